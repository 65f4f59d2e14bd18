/*
 * Draws a symmetric dotted stroke in which every point is repeated in getSymmetryCount() rotated
 * copies. Each copy can be folded into the right half (isMirrored), reflected horizontally
 * (isSymmetric) and tiled across four bands and a 3×3 grid. Every disc goes onto the main canvas
 * at full scale, and drawingOverlay is never drawn on. setupPaint must run before drawing, because
 * it builds the glow colours. drawDots paints one point with a tripled soft glow and its dot.
 * drawPoint paints a single glow every 7th call and queues points, drawing a point's dot once the
 * pointer is more than minDistance away or the stroke is finished.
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
 * 对称点笔刷
 */
class SymmetryDotBrush extends StrokeBrush<BrushRecord, BrushStroke<BrushRecord>> {

    /**
     * dotRadius sizes the solid dots. gradRadius is the glow radius and is also used as
     * minDistance, the distance the pointer must move past a queued point before its dot is drawn.
     */
    private float dotRadius, gradRadius, minDistance;

    // 待绘制的点
    private ArrayList<Point> points = new ArrayList<>();

    /**
     * Fill paint for the glow discs only; its shader is swapped before each disc, while dots use
     * the host paint.
     */
    private Paint paint = new Paint();

    /**
     * Cycles 0..6, advanced once per drawPoint call, so the glow is drawn on the first call and
     * every 7th after.
     */
    private int phase = 0;

    /**
     * Built in setupPaint; null until then.
     */
    private int[] colors;
    /**
     * Glow alpha is full at the centre, reaches the second colour at 20% of the radius and is
     * transparent at the rim.
     */
    private float[] stops = new float[]{
            0.0f,
            0.2f,
            1.0f
    };

    /**
     * Pivot from the stroke's first point; -1 means unset, and once set it is kept for the life of
     * this object.
     */
    private float anchorX = -1, anchorY = -1;
    private float tempX = -1, tempY = -1;
    /**
     * -1 means not yet computed. The drawing blocks test only this value, not isGridX/isGridY, so
     * once it is set the grid copies are drawn on later calls as well.
     */
    private int quarterRow = -1;
    private int thirdCol = -1;
    private int thirdRow = -1;


    /**
     * Preset mode scales with AppSettings.scale: scale 2 gives a dot of 3 and a glow radius and
     * minDistance of 20. Otherwise getDimension keeps the fractional pixel values of 1dp and 10dp.
     */
    public SymmetryDotBrush(Context context, BrushStroke<BrushRecord> action) {
        super(action);

        if (AppSettings.presetMode) {
            dotRadius = 1.5f * AppSettings.scale;
            gradRadius = minDistance = 10 * AppSettings.scale;
        } else {
            dotRadius = context.getResources().getDimension(R.dimen.dimen_1dp);
            gradRadius = minDistance = context.getResources().getDimension(R.dimen.dimen_10dp);
        }


        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * After the base setup, sets the given paint to opaque white and builds colors from
     * getColor()'s RGB with fixed alphas: 120, 43, 0 in compact mode, 136, 68, 0 otherwise.
     */
    @Override
    protected void setupPaint(Paint paint) {
        super.setupPaint(paint);
        paint.setColor(0xFFFFFFFF);

        int color = getColor();
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        if (AppSettings.isCompact) {
            colors = new int[]{
                    Color.argb(120, red, green, blue),
                    Color.argb(43, red, green, blue),
                    Color.argb(0, red, green, blue)
            };
        } else {
            colors = new int[]{
                    Color.argb(136, red, green, blue),
                    Color.argb(68, red, green, blue),
                    Color.argb(0, red, green, blue)
            };
        }
    }

    @Override
    public boolean isDrawEnabled() {
        return false;
    }

    /**
     * Draws the host's last point with all copies: a glow loop first, then a dot loop, so no later
     * glow covers an earlier dot. Each glow position is painted three times to stack its alpha.
     * Grid indices are recomputed here on each call without the non-negative x check used in
     * drawPoint.
     */
    @Override
    protected void drawDots(Canvas canvas, Canvas drawingOverlay, double dt) {
        float x = getHost().last.getX();
        float y = getHost().last.getY();

        if (isStartOfStroke() && anchorX == -1) {
            // 以笔画的第一个点作为旋转中心
            anchorX = getHost().action.points.get(0).getX();
            // Captured once from action.points[0] and reused while anchorX is not -1.
            anchorY = getHost().action.points.get(0).getY();
        }

        if (isGridY()) {
            quarterRow = (int) (y / (canvas.getHeight() / 4));
        }
        if (isGridX()) {
            // Both width and height are divided as ints here: width 1000 gives 333, so x = 700 →
            // column 2.
            thirdCol = (int) (x / (canvas.getWidth() / 3));
            thirdRow = (int) (y / (canvas.getHeight() / 3));
        }

        // 背景
        for (int i = 0; i < getSymmetryCount(); i++) {
            canvas.save();
            // Pivot is the stroke's first point while isStartOfStroke() holds, otherwise the
            // canvas centre; copy i turns by 360/n·i degrees.
            canvas.rotate(360F / getSymmetryCount() * i, isStartOfStroke() ? anchorX : getCenterX(), isStartOfStroke() ? anchorY : getCenterY());

            paint.setShader(new RadialGradient(x, y, gradRadius, colors, stops, Shader.TileMode.CLAMP));
            for (int k = 0; k <= 2; k++) {
                canvas.drawCircle(x, y, gradRadius, paint);
            }

            if (isMirrored()) {
                // Folds into the right half: width 400, x = 100 → 300, and x = 300 → 400 − 300 +
                // 200 = 300.
                if (x < canvas.getWidth() / 2) {
                    tempX = x + canvas.getWidth() / 2;
                } else {
                    tempX = canvas.getWidth() - x + canvas.getWidth() / 2;
                }

                paint.setShader(new RadialGradient(tempX, y, gradRadius, colors, stops, Shader.TileMode.CLAMP));
                for (int k = 0; k <= 2; k++) {
                    canvas.drawCircle(tempX, y, gradRadius, paint);
                }
            }

            // Copies into the other three bands unless x is -1000: height 800 in band 1 gives
            // offsets −200, +200 and +400.
            if (quarterRow != -1 && x != -1000) {
                for (int j = 0; j < 4; j++) {
                    if (quarterRow == j) {
                        continue;
                    }
                    tempY = y + (j - quarterRow) * (canvas.getHeight() / 4);

                    paint.setShader(new RadialGradient(x, tempY, gradRadius, colors, stops, Shader.TileMode.CLAMP));
                    for (int k = 0; k <= 2; k++) {
                        canvas.drawCircle(x, tempY, gradRadius, paint);
                    }
                }
            }

            // Copies into the other eight cells of the 3×3 grid, shifted by whole cell sizes.
            if (thirdCol != -1 && x != -1000) {
                for (int k = 0; k < 3; k++) {
                    for (int j = 0; j < 3; j++) {
                        if (thirdCol == k && thirdRow == j) {
                            continue;
                        }
                        tempX = x + (k - thirdCol) * (canvas.getWidth() / 3);
                        tempY = y + (j - thirdRow) * (canvas.getHeight() / 3);

                        paint.setShader(new RadialGradient(tempX, tempY, gradRadius, colors, stops, Shader.TileMode.CLAMP));
                        for (int k2 = 0; k2 <= 2; k2++) {
                            canvas.drawCircle(tempX, tempY, gradRadius, paint);
                        }
                    }
                }
            }

            if (isSymmetric()) {
                paint.setShader(new RadialGradient(canvas.getWidth() - x, y, gradRadius, colors, stops, Shader.TileMode.CLAMP));
                for (int k = 0; k <= 2; k++) {
                    canvas.drawCircle(canvas.getWidth() - x, y, gradRadius, paint);
                }

                if (isMirrored()) {
                    // With both reflection and fold, the copy sits at x's distance from the centre
                    // line: width 400, x = 300 → 100.
                    tempX = Math.abs(canvas.getWidth() / 2 - x);

                    paint.setShader(new RadialGradient(tempX, y, gradRadius, colors, stops, Shader.TileMode.CLAMP));
                    for (int k = 0; k <= 2; k++) {
                        canvas.drawCircle(tempX, y, gradRadius, paint);
                    }
                }
            }
            canvas.restore();
        }

        for (int i = 0; i < getSymmetryCount(); i++) {
            canvas.save();
            canvas.rotate(360F / getSymmetryCount() * i, isStartOfStroke() ? anchorX : getCenterX(), isStartOfStroke() ? anchorY : getCenterY());
            // 绘制前景颜色
            canvas.drawCircle(x, y, dotRadius, getHost().paint);

            if (isMirrored()) {
                float mx;
                if (x < canvas.getWidth() / 2) {
                    mx = x + canvas.getWidth() / 2;
                } else {
                    mx = canvas.getWidth() - x + canvas.getWidth() / 2;
                }

                canvas.drawCircle(mx, y, dotRadius, getHost().paint);
            }

            if (quarterRow != -1 && x != -1000) {
                for (int j = 0; j < 4; j++) {
                    if (quarterRow == j) {
                        continue;
                    }
                    canvas.drawCircle(x, y + (j - quarterRow) * (canvas.getHeight() / 4), dotRadius, getHost().paint);
                }
            }

            if (thirdCol != -1 && x != -1000) {
                for (int k = 0; k < 3; k++) {
                    for (int j = 0; j < 3; j++) {
                        if (thirdCol == k && thirdRow == j) {
                            continue;
                        }
                        canvas.drawCircle(x + (k - thirdCol) * (canvas.getWidth() / 3), y + (j - thirdRow) * (canvas.getHeight() / 3), dotRadius, getHost().paint);
                    }
                }
            }

            if (isSymmetric()) {
                canvas.drawCircle(canvas.getWidth() - x, y, dotRadius, getHost().paint);

                if (isMirrored()) {
                    float dx = Math.abs(canvas.getWidth() / 2 - x);
                    canvas.drawCircle(dx, y, dotRadius, getHost().paint);
                }
            }
            canvas.restore();
        }
        // gradRadius is the widest disc drawn, so the host extent grows by it.
        getHost().updateExtent(x, y, gradRadius);
    }

    /**
     * Handles each interpolated point in order. Grid indices update only for non-negative x, a
     * single glow per position is painted every 7th call, then the point is queued and the queue
     * is drained.
     */
    @Override
    protected void drawPoint(Canvas canvas, Canvas drawingOverlay, float x, float y, double dt) {
        if (isStartOfStroke() && anchorX == -1) {
            // 以笔画的第一个点作为旋转中心
            anchorX = getHost().action.points.get(0).getX();
            anchorY = getHost().action.points.get(0).getY();
        }

        if (isGridY() && x >= 0) {
            // Band from y and the int-divided height: height 1000, y = 620 → 2.48 → band 2.
            quarterRow = (int) (y / (canvas.getHeight() / 4));
        }
        if (isGridX() && x >= 0) {
            thirdCol = (int) (x / (canvas.getWidth() / 3));
            thirdRow = (int) (y / (canvas.getHeight() / 3));
        }

        // 光晕（每 7 次调用绘制一次）
        if (phase == 0) {
            // Glow pass, run when phase is 0; each position is drawn once, not three times as in
            // drawDots.
            for (int i = 0; i < getSymmetryCount(); i++) {
                canvas.save();
                canvas.rotate(360F / getSymmetryCount() * i, isStartOfStroke() ? anchorX : getCenterX(), isStartOfStroke() ? anchorY : getCenterY());

                paint.setShader(new RadialGradient(x, y, gradRadius, colors, stops, Shader.TileMode.CLAMP));
                canvas.drawCircle(x, y, gradRadius, paint);

                if (isMirrored()) {
                    if (x < canvas.getWidth() / 2) {
                        tempX = x + canvas.getWidth() / 2;
                    } else {
                        tempX = canvas.getWidth() - x + canvas.getWidth() / 2;
                    }

                    paint.setShader(new RadialGradient(tempX, y, gradRadius, colors, stops, Shader.TileMode.CLAMP));
                    canvas.drawCircle(tempX, y, gradRadius, paint);
                }

                if (quarterRow != -1 && x != -1000) {
                    for (int j = 0; j < 4; j++) {
                        if (quarterRow == j) {
                            continue;
                        }
                        tempY = y + (j - quarterRow) * (canvas.getHeight() / 4);

                        paint.setShader(new RadialGradient(x, tempY, gradRadius, colors, stops, Shader.TileMode.CLAMP));
                        canvas.drawCircle(x, tempY, gradRadius, paint);
                    }
                }

                if (thirdCol != -1 && x != -1000) {
                    for (int k = 0; k < 3; k++) {
                        for (int j = 0; j < 3; j++) {
                            if (thirdCol == k && thirdRow == j) {
                                continue;
                            }
                            tempX = x + (k - thirdCol) * (canvas.getWidth() / 3);
                            tempY = y + (j - thirdRow) * (canvas.getHeight() / 3);

                            paint.setShader(new RadialGradient(tempX, tempY, gradRadius, colors, stops, Shader.TileMode.CLAMP));
                            canvas.drawCircle(tempX, tempY, gradRadius, paint);
                        }
                    }
                }

                if (isSymmetric()) {
                    paint.setShader(new RadialGradient(canvas.getWidth() - x, y, gradRadius, colors, stops, Shader.TileMode.CLAMP));
                    canvas.drawCircle(canvas.getWidth() - x, y, gradRadius, paint);

                    if (isMirrored()) {
                        tempX = Math.abs(canvas.getWidth() / 2 - x);

                        paint.setShader(new RadialGradient(tempX, y, gradRadius, colors, stops, Shader.TileMode.CLAMP));
                        canvas.drawCircle(tempX, y, gradRadius, paint);
                    }
                }
                canvas.restore();
            }
        }

        // Queued points are drawn only when they lie more than minDistance from a later position,
        // or when the host is finished.
        points.add(new Point(x, y));

        // 绘制前景颜色点：只绘制离当前位置足够远的点（笔画结束时全部绘制）
        int count = -1;
        for (int k = 0; k < points.size(); k++) {
            Point point = points.get(k);

            // The queue is in stroke order, so draining stops at the first point still within
            // minDistance. After getHost().finished the check is skipped and the whole queue, this
            // point included, is drawn.
            if (!getHost().finished && point.distance(x, y) <= minDistance) {
                break;
            }

            for (int i = 0; i < getSymmetryCount(); i++) {
                canvas.save();
                // Dots use the host paint at full scale, with the same pivot choice as the glow.
                canvas.rotate(360F / getSymmetryCount() * i, isStartOfStroke() ? anchorX : getCenterX(), isStartOfStroke() ? anchorY : getCenterY());
                canvas.drawCircle(point.getX(), point.getY(), dotRadius, getHost().paint);

                if (isMirrored()) {
                    float px;
                    // Same fold as the glow: width 400, x = 100 or x = 300 → 300.
                    if (point.getX() < canvas.getWidth() / 2) {
                        px = point.getX();
                    } else {
                        px = canvas.getWidth() - point.getX();
                    }
                    canvas.drawCircle(px + (canvas.getWidth() / 2), point.getY(), dotRadius, getHost().paint);
                }

                if (quarterRow != -1 && point.getX() != -1000) {
                    // A point's own band is used when its x is non-negative, otherwise the last
                    // stored band.
                    int pRow = point.getX() >= 0 ? (int) (point.getY() / (canvas.getHeight() / 4)) : quarterRow;
                    for (int j = 0; j < 4; j++) {
                        if (pRow == j) {
                            continue;
                        }
                        canvas.drawCircle(point.getX(), point.getY() + (j - pRow) * (canvas.getHeight() / 4), dotRadius, getHost().paint);
                    }
                }

                if (thirdCol != -1 && point.getX() != -1000) {
                    int pCol = point.getX() >= 0 ? (int) (point.getX() / (canvas.getWidth() / 3)) : thirdCol;
                    int pRow3 = point.getX() >= 0 ? (int) (point.getY() / (canvas.getHeight() / 3)) : thirdRow;
                    for (int k2 = 0; k2 < 3; k2++) {
                        for (int j = 0; j < 3; j++) {
                            if (pCol == k2 && pRow3 == j) {
                                continue;
                            }
                            canvas.drawCircle(point.getX() + (k2 - pCol) * (canvas.getWidth() / 3), point.getY() + (j - pRow3) * (canvas.getHeight() / 3), dotRadius, getHost().paint);
                        }
                    }
                }

                if (isSymmetric()) {
                    canvas.drawCircle(canvas.getWidth() - point.getX(), point.getY(), dotRadius, getHost().paint);

                    if (isMirrored()) {
                        float dx = Math.abs(canvas.getWidth() / 2 - point.getX());
                        canvas.drawCircle(dx, point.getY(), dotRadius, getHost().paint);
                    }
                }
                canvas.restore();
            }
            // Ends as the index of the last drawn point, or -1 when none was drawn.
            count = k;
        }

        // Removing from the highest index down keeps the lower indices valid, clearing exactly the
        // drawn prefix.
        for (int i = count; i >= 0; i--) {
            try {
                points.remove(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        phase = phase > 5 ? 0 : phase + 1;
        getHost().updateExtent(x, y, gradRadius);
    }
}
