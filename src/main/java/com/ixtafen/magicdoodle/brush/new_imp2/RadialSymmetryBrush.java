/*
 * Draws a kaleidoscope-like stroke in which each point is repeated in getSymmetryCount() rotated
 * copies. Each copy can also be reflected horizontally (isSymmetric), folded into the right half
 * (isMirrored) and tiled across four bands or a 3×3 grid (isGridY, isGridX). setupPaint must run
 * before drawing, because it builds the two gradient colour arrays from the brush colour.
 * drawPoint paints soft gradient discs onto drawingOverlay at half coordinates, the background
 * every 17th call and the halo every 7th. It paints solid dots on the main canvas, holding each
 * point in a queue until the pointer has moved more than minDistance away. drawDots is a separate
 * single-point path that draws halo and dot straight onto the canvas.
 */
package com.ixtafen.magicdoodle.brush.new_imp2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.Point;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;

import brush.StrokeBrush;
import app.device.AppSettings;

import java.util.ArrayList;

/**
 * 径向对称笔刷
 */
class RadialSymmetryBrush extends StrokeBrush<BrushRecord, BrushStroke<BrushRecord>> {

    /**
     * Radii in pixels: small for the solid dots, mid for the halo, large for the background glow.
     * minDistance is how far the pointer must move past a queued point before that point's dot is
     * drawn.
     */
    private float smallRadius, midRadius, largeRadius, minDistance;

    // 待绘制的点
    private ArrayList<Point> points = new ArrayList<>();

    /**
     * Fill paint used only for the gradient discs; its shader is replaced before every disc, while
     * the solid dots use the host's paint.
     */
    private Paint paint = new Paint();

    /**
     * Advanced once per drawPoint call, phase cycles 0..6 and step cycles 0..16. So the halo is
     * drawn on the first call and every 7th after, and the background on the first call and every
     * 17th after.
     */
    private int phase = 0;
    /**
     * Static, so one value is shared by every instance; it is set only in preset mode and read
     * only in the constructor.
     */
    private static float unit;
    private int step = 0;

    private int[] outerColors;
    /**
     * Halo gradient stops: alpha 96 at the centre, 6 at 70% of the radius, 0 at the rim, all in
     * the brush colour.
     */
    private float[] outerStops = new float[]{
            0.0f,
            0.7f,
            1.0f
    };

    private int[] innerColors;
    /**
     * Background gradient stops: a flat alpha of 17 out to 30% of the radius, then fading to 0 at
     * the rim.
     */
    private float[] innerStops = new float[]{
            0.0f,
            0.3f,
            1.0f
    };

    /**
     * Rotation pivot taken from the stroke's first point. -1 means not yet set, and once set it is
     * kept for the life of this brush object because nothing resets it.
     */
    private float anchorX = -1, anchorY = -1;
    /**
     * Scratch coordinates for reflected and tiled copies, overwritten before each use.
     */
    private float tempX = -1, tempY = -1;
    /**
     * For the latest point with non-negative x: band 0..3 and cell column/row 0..2 when it lies
     * inside the canvas. Each is -1 until isGridY/isGridX first sets it, and the grid copies are
     * skipped while it is -1.
     */
    private int quarterRow = -1;
    private int thirdCol = -1;
    private int thirdRow = -1;


    /**
     * In preset mode the sizes scale linearly with AppSettings.scale: scale 3 gives radii 6, 18
     * and 54 and minDistance 30. Otherwise they come from dp resources rounded to whole pixels,
     * with a smaller mid and large radius in compact mode.
     */
    public RadialSymmetryBrush(Context context, BrushStroke<BrushRecord> action) {
        super(action);

        if (AppSettings.presetMode) {
            unit = AppSettings.scale;
            smallRadius = unit * 2;
            midRadius = unit * 6;
            largeRadius = unit * 18;
            minDistance = unit * 10;
        } else {
            if (AppSettings.isCompact) {
                smallRadius = context.getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
                midRadius = context.getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
                largeRadius = context.getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
            } else {
                smallRadius = context.getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
                midRadius = context.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
                largeRadius = context.getResources().getDimensionPixelSize(R.dimen.dimen_18dp);
            }
            minDistance = context.getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
        }


        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * After the base setup, sets the given paint to opaque white and derives both gradient arrays
     * from getColor(), keeping its RGB and replacing its alpha. The arrays stay null until this
     * runs, so it has to precede any drawing.
     */
    @Override
    protected void setupPaint(Paint paint) {
        super.setupPaint(paint);
        paint.setColor(0xFFFFFFFF);

        int color = getColor();
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        outerColors = new int[]{
                Color.argb(96, red, green, blue),
                Color.argb(6, red, green, blue),
                Color.argb(0, red, green, blue)
        };
        innerColors = new int[]{
                Color.argb(17, red, green, blue),
                Color.argb(17, red, green, blue),
                Color.argb(0, red, green, blue)
        };
    }

    @Override
    public boolean isDrawEnabled() {
        return false;
    }

    /**
     * Draws only the host's last point. The first loop draws every rotated (and, if symmetric,
     * reflected) halo, and the second draws every solid dot, so no later halo covers an earlier
     * dot. Rotation here is always about the canvas centre, never the stroke anchor, and no fold
     * or grid copies are made.
     */
    @Override
    protected void drawDots(Canvas canvas, Canvas drawingOverlay, double dt) {
        float x = getHost().last.getX();
        float y = getHost().last.getY();

        for (int i = 0; i < getSymmetryCount(); i++) {
            canvas.save();
            // Copy i is turned by 360/n·i degrees; with n = 6 that is 0, 60, …, 300.
            canvas.rotate(360F / getSymmetryCount() * i, getCenterX(), getCenterY());

            // 绘制背景效果
            paint.setShader(new RadialGradient(x, y, midRadius, outerColors, outerStops, Shader.TileMode.CLAMP));
            // The same translucent disc is painted three times (k = 0, 1, 2) so its alpha stacks
            // into a stronger glow.
            for (int k = 0; k <= 2; k++) {
                canvas.drawCircle(x, y, midRadius, paint);
            }

            if (isSymmetric()) {
                // Reflection across the vertical centre line: x = 100 on a 400-px canvas gives
                // 300.
                paint.setShader(new RadialGradient(canvas.getWidth() - x, y, midRadius, outerColors, outerStops, Shader.TileMode.CLAMP));
                for (int k = 0; k <= 2; k++) {
                    canvas.drawCircle(canvas.getWidth() - x, y, midRadius, paint);
                }
            }
            canvas.restore();
        }

        for (int i = 0; i < getSymmetryCount(); i++) {
            canvas.save();
            canvas.rotate(360F / getSymmetryCount() * i, getCenterX(), getCenterY());
            // 绘制前景颜色
            canvas.drawCircle(x, y, smallRadius, getHost().paint);

            if (isSymmetric()) {
                canvas.drawCircle(canvas.getWidth() - x, y, smallRadius, getHost().paint);
            }
            canvas.restore();
        }
        // largeRadius covers every disc this brush draws, so the extent is grown by it.
        getHost().updateExtent(x, y, largeRadius);
    }

    /**
     * Handles each interpolated point in order: optional background and halo on drawingOverlay,
     * then queueing the point, then solid dots for queued points the pointer has left behind. The
     * pivot is the stroke's first point while isStartOfStroke() holds, otherwise the canvas
     * centre.
     */
    @Override
    protected void drawPoint(Canvas canvas, Canvas drawingOverlay, float x, float y, double dt) {
        if (isStartOfStroke() && anchorX == -1) {
            // 以笔画的第一个点作为旋转中心
            anchorX = getHost().action.points.get(0).getX();
            // Captured once from action.points[0]; later calls, and later strokes on this object,
            // reuse it while anchorX is not -1.
            anchorY = getHost().action.points.get(0).getY();
        }

        // Band index on the full-size canvas, with the height divided as an int: height 1000 gives
        // bands of 250, so y = 620 → 2. A negative x keeps the previous band.
        if (isGridY() && x >= 0) {
            quarterRow = (int) (y / (canvas.getHeight() / 4));
        }
        if (isGridX() && x >= 0) {
            // Column uses a float divisor, row an int one: width 900, height 1200, point (650,
            // 500) → column 2, row 1.
            thirdCol = (int) (x / ((float) canvas.getWidth() / 3));
            thirdRow = (int) (y / (canvas.getHeight() / 3));
        }

        // 背景
        if (step == 0) {
            // Background pass, run when step is 0. The point and the pivot are both scaled by 0.5
            // before drawing on drawingOverlay, while the band and cell indices still come from
            // the full-size canvas.
            for (int i = 0; i < getSymmetryCount(); i++) {
                drawingOverlay.save();
                drawingOverlay.rotate(360F / getSymmetryCount() * i, (isStartOfStroke() ? anchorX : getCenterX()) * 0.5f, (isStartOfStroke() ? anchorY : getCenterY()) * 0.5f);

                float hx = x * 0.5f;
                float hy = y * 0.5f;

                paint.setShader(new RadialGradient(hx, hy, largeRadius, innerColors, innerStops, Shader.TileMode.CLAMP));
                drawingOverlay.drawCircle(hx, hy, largeRadius, paint);

                if (isMirrored()) {
                    // Folds into the right half: with overlay width 400, hx = 100 → 300, and hx =
                    // 300 → 400 − 300 + 200 = 300.
                    if (hx < drawingOverlay.getWidth() / 2) {
                        tempX = hx + drawingOverlay.getWidth() / 2;
                    } else {
                        tempX = drawingOverlay.getWidth() - hx + drawingOverlay.getWidth() / 2;
                    }

                    paint.setShader(new RadialGradient(tempX, hy, largeRadius, innerColors, innerStops, Shader.TileMode.CLAMP));
                    drawingOverlay.drawCircle(tempX, hy, largeRadius, paint);
                }

                // Copies the disc into the other three bands, skipped when x is -1000: with height
                // 1000 and band 2, the offsets are −500, −250 and +250.
                if (isGridY() && quarterRow != -1 && x != -1000) {
                    for (int j = 0; j < 4; j++) {
                        if (quarterRow == j) {
                            continue;
                        }
                        tempY = hy + (j - quarterRow) * (drawingOverlay.getHeight() / 4);

                        paint.setShader(new RadialGradient(hx, tempY, largeRadius, innerColors, innerStops, Shader.TileMode.CLAMP));
                        drawingOverlay.drawCircle(hx, tempY, largeRadius, paint);
                    }
                }

                // Copies the disc into the other eight cells of the 3×3 grid, shifted by whole
                // cell sizes.
                if (isGridX() && thirdCol != -1 && x != -1000) {
                    for (int k = 0; k < 3; k++) {
                        for (int j = 0; j < 3; j++) {
                            if (thirdCol == k && thirdRow == j) {
                                continue;
                            }
                            tempX = hx + (k - thirdCol) * (drawingOverlay.getWidth() / 3);
                            tempY = hy + (j - thirdRow) * (drawingOverlay.getHeight() / 3);

                            paint.setShader(new RadialGradient(tempX, tempY, largeRadius, innerColors, innerStops, Shader.TileMode.CLAMP));
                            drawingOverlay.drawCircle(tempX, tempY, largeRadius, paint);
                        }
                    }
                }

                if (isSymmetric()) {
                    paint.setShader(new RadialGradient(drawingOverlay.getWidth() - hx, hy, largeRadius, innerColors, innerStops, Shader.TileMode.CLAMP));
                    drawingOverlay.drawCircle(drawingOverlay.getWidth() - hx, hy, largeRadius, paint);

                    if (isMirrored()) {
                        // With both reflection and fold, the disc goes at hx's distance from the
                        // centre line: width 400, hx = 300 → 100.
                        tempX = Math.abs(drawingOverlay.getWidth() / 2 - hx);

                        paint.setShader(new RadialGradient(tempX, hy, largeRadius, innerColors, innerStops, Shader.TileMode.CLAMP));
                        drawingOverlay.drawCircle(tempX, hy, largeRadius, paint);
                    }
                }
                drawingOverlay.restore();
            }
        }

        // 光晕（每 7 次调用绘制一次）
        if (phase == 0) {
            // Halo pass, run when phase is 0, with the same layout as the background but the mid
            // radius and the halo gradient.
            for (int i = 0; i < getSymmetryCount(); i++) {
                drawingOverlay.save();
                drawingOverlay.rotate(360F / getSymmetryCount() * i, (isStartOfStroke() ? anchorX : getCenterX()) * 0.5f, (isStartOfStroke() ? anchorY : getCenterY()) * 0.5f);

                float hx = x * 0.5f;
                float hy = y * 0.5f;

                paint.setShader(new RadialGradient(hx, hy, midRadius, outerColors, outerStops, Shader.TileMode.CLAMP));
                drawingOverlay.drawCircle(hx, hy, midRadius, paint);

                if (isMirrored()) {
                    if (hx < drawingOverlay.getWidth() / 2) {
                        tempX = hx + drawingOverlay.getWidth() / 2;
                    } else {
                        tempX = drawingOverlay.getWidth() - hx + drawingOverlay.getWidth() / 2;
                    }

                    paint.setShader(new RadialGradient(tempX, hy, midRadius, outerColors, outerStops, Shader.TileMode.CLAMP));
                    drawingOverlay.drawCircle(tempX, hy, midRadius, paint);
                }

                if (isGridY() && quarterRow != -1 && x != -1000) {
                    for (int j = 0; j < 4; j++) {
                        if (quarterRow == j) {
                            continue;
                        }
                        tempY = hy + (j - quarterRow) * (drawingOverlay.getHeight() / 4);

                        paint.setShader(new RadialGradient(hx, tempY, midRadius, outerColors, outerStops, Shader.TileMode.CLAMP));
                        drawingOverlay.drawCircle(hx, tempY, midRadius, paint);
                    }
                }

                if (isGridX() && thirdCol != -1 && x != -1000) {
                    for (int k = 0; k < 3; k++) {
                        for (int j = 0; j < 3; j++) {
                            if (thirdCol == k && thirdRow == j) {
                                continue;
                            }
                            tempX = hx + (k - thirdCol) * (drawingOverlay.getWidth() / 3);
                            tempY = hy + (j - thirdRow) * (drawingOverlay.getHeight() / 3);

                            paint.setShader(new RadialGradient(tempX, tempY, midRadius, outerColors, outerStops, Shader.TileMode.CLAMP));
                            drawingOverlay.drawCircle(tempX, tempY, midRadius, paint);
                        }
                    }
                }

                if (isSymmetric()) {
                    paint.setShader(new RadialGradient(drawingOverlay.getWidth() - hx, hy, midRadius, outerColors, outerStops, Shader.TileMode.CLAMP));
                    drawingOverlay.drawCircle(drawingOverlay.getWidth() - hx, hy, midRadius, paint);

                    if (isMirrored()) {
                        tempX = Math.abs(drawingOverlay.getWidth() / 2 - hx);

                        paint.setShader(new RadialGradient(tempX, hy, midRadius, outerColors, outerStops, Shader.TileMode.CLAMP));
                        drawingOverlay.drawCircle(tempX, hy, midRadius, paint);
                    }
                }
                drawingOverlay.restore();
            }
        }

        // Queued points wait here until the pointer is more than minDistance away from them, or
        // until the host reports the stroke finished.
        points.add(new Point(x, y));

        // 绘制前景颜色点：只绘制离当前位置足够远的点（笔画结束时全部绘制）
        int count = -1;
        for (int k = 0; k < points.size(); k++) {
            Point point = points.get(k);

            // The queue is in stroke order, so draining stops at the first point still within
            // minDistance. Once getHost().finished is set this check is skipped and every queued
            // point, this one included, is drawn.
            if (!getHost().finished && point.distance(x, y) <= minDistance) {
                break;
            }

            for (int i = 0; i < getSymmetryCount(); i++) {
                canvas.save();
                // Dots are drawn at full scale on the main canvas with the host paint, turned
                // about the same pivot choice as the overlay passes.
                canvas.rotate(360F / getSymmetryCount() * i, isStartOfStroke() ? anchorX : getCenterX(), isStartOfStroke() ? anchorY : getCenterY());
                canvas.drawCircle(point.getX(), point.getY(), smallRadius, getHost().paint);

                if (isMirrored()) {
                    float px;
                    // Same fold as the overlay passes: width 400, x = 100 or x = 300 → 300.
                    if (point.getX() < canvas.getWidth() / 2) {
                        px = point.getX();
                    } else {
                        px = canvas.getWidth() - point.getX();
                    }
                    canvas.drawCircle(px + (canvas.getWidth() / 2), point.getY(), smallRadius, getHost().paint);
                }

                if (isGridY() && quarterRow != -1 && point.getX() != -1000) {
                    // A point's own band is used when its x is non-negative, otherwise the last
                    // band stored in quarterRow.
                    int pointRow = point.getX() >= 0 ? (int) (point.getY() / (canvas.getHeight() / 4)) : quarterRow;
                    for (int j = 0; j < 4; j++) {
                        if (pointRow == j) {
                            continue;
                        }
                        canvas.drawCircle(point.getX(), point.getY() + (j - pointRow) * (canvas.getHeight() / 4), smallRadius, getHost().paint);
                    }
                }

                if (isGridX() && thirdCol != -1 && point.getX() != -1000) {
                    int pointCol = point.getX() >= 0 ? (int) (point.getX() / ((float) canvas.getWidth() / 3)) : thirdCol;
                    int pointRow3 = point.getX() >= 0 ? (int) (point.getY() / (canvas.getHeight() / 3)) : thirdRow;
                    for (int k2 = 0; k2 < 3; k2++) {
                        for (int j = 0; j < 3; j++) {
                            if (pointCol == k2 && pointRow3 == j) {
                                continue;
                            }

                            canvas.drawCircle(point.getX() + (k2 - pointCol) * (canvas.getWidth() / 3), point.getY() + (j - pointRow3) * (canvas.getHeight() / 3), smallRadius, getHost().paint);
                        }
                    }
                }

                if (isSymmetric()) {
                    canvas.drawCircle(canvas.getWidth() - point.getX(), point.getY(), smallRadius, getHost().paint);

                    if (isMirrored()) {
                        float dx = Math.abs(canvas.getWidth() / 2 - point.getX());
                        canvas.drawCircle(dx, point.getY(), smallRadius, getHost().paint);
                    }
                }
                canvas.restore();
            }
            // Ends as the index of the last drawn point, or -1 when nothing was drawn.
            count = k;
        }

        // Removing from the highest index down keeps the lower indices valid, so exactly the drawn
        // prefix of the queue is cleared.
        for (int i = count; i >= 0; i--) {
            try {
                points.remove(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        phase = phase > 5 ? 0 : phase + 1;

        step = step > 15 ? 0 : step + 1;

        getHost().updateExtent(x, y, largeRadius);
    }

    /**
     * Constant spacing; unlike the radii it does not depend on scale or dimension resources.
     */
    @Override
    public float getSpacing() {
        return 1.5f;
    }
}
