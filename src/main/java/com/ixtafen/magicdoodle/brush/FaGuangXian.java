/*
 * Draws a glowing line: drawAt stamps a translucent radial glow in the current color on one call
 * in seven and queues every touch point. White dots of radius lineWidth are drawn for queued
 * points once the pen has moved more than pointSpacing beyond them. When the first point's
 * coordinates sum to zero, drawBase draws all remaining dots and empties the queue. drawDefault
 * marks a single point with a stacked glow and a dot. Each shape is repeated per brush copy by
 * rotating about centerX, centerY, and is reflected across the vertical center line when mirrored.
 */
package com.ixtafen.magicdoodle.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BaseAction;
import com.ixtafen.magicdoodle.bean.Point;

import java.util.ArrayList;
import java.util.List;

import brush.BaseBrush;

/**
 * @Describe 发光线笔刷
 */

public class FaGuangXian extends BaseBrush<BaseAction>{

    private float lineWidth;
    private float glowRadius;
    private float pointSpacing;
    /**
     * Runs 0 to 6 in drawAt; the glow is drawn only while it is 0.
     */
    private int stepCount;
    private List<Point> points;
    private Paint paint;

    public FaGuangXian(Context context) {
        super(context);
        stepCount = 0;
        lineWidth = context.getResources().getDimension(R.dimen.dimen_1dp);
        points = new ArrayList<>();
        glowRadius = context.getResources().getDimension(R.dimen.dimen_10dp);
        pointSpacing = context.getResources().getDimension(R.dimen.dimen_10dp);
    }

    @Override
    protected void drawDefault(Canvas canvas) {
        float cx = getPoint(0).getX(), cy = getPoint(0).getY();
        for (int i = 0; i < getBrushCount(); i++) {
            canvas.save();
            canvas.rotate(360f / getBrushCount() * i, centerX, centerY);
            // Uses the current color's RGB with alpha 0x88 at the center, 0x44 at 20% of
            // glowRadius and 0 at the edge; the loop below draws it three times so the translucent
            // layers stack.
            RadialGradient rg = new RadialGradient(cx, cy, glowRadius, new int[]{getColor() & 0xffffff | 0x88000000, getColor() & 0xffffff | 0x44000000, getColor() & 0xffffff | 0}, new float[]{0, 0.2f, 1}, Shader.TileMode.CLAMP);
            paint.setShader(rg);
            for (int j = 0; j < 3; j++) {
                canvas.drawCircle(cx, cy, glowRadius, paint);
            }
            if (isMirrored()) {
                paint.setShader(new RadialGradient(canvas.getWidth() - cx, cy, glowRadius, new int[]{getColor() & 0xffffff | 0x88000000, getColor() & 0xffffff | 0x44000000, getColor() & 0xffffff | 0}, new float[]{0, 0.2f, 1}, Shader.TileMode.CLAMP));
                for (int j = 0; j < 3; j++) {
                    canvas.drawCircle(canvas.getWidth() - cx, cy, glowRadius, paint);
                }
            }
            canvas.restore();

        }

        // Dots come in a second pass after all glow copies, so no rotated glow is painted over a
        // dot.
        for (int i = 0; i < getBrushCount(); i++) {
            canvas.save();
            canvas.rotate(360f / getBrushCount() * i, centerX, centerY);
            canvas.drawCircle(cx, cy, lineWidth, fillPaint);
            if (isMirrored()) {
                canvas.drawCircle(canvas.getWidth() - cx, cy, lineWidth, fillPaint);
            }
            canvas.restore();
        }


        onDrawEnd(cx, cy, glowRadius);

    }

    @Override
    protected void drawBase(Canvas canvas) {
        super.drawBase(canvas);
        // Every queued dot is drawn here regardless of distance, then the queue is emptied so the
        // next stroke starts with none.
        if (getFirstPoint(0).getX() + getFirstPoint(0).getY() == 0) {
            for (int i = 0; i < points.size(); i++) {
                for (int j = 0; j < getBrushCount(); j++) {
                    canvas.save();
                    canvas.rotate(360f / getBrushCount() * j, centerX, centerY);
                    canvas.drawCircle(points.get(i).getX(), points.get(i).getY(), lineWidth, fillPaint);
                    if (isMirrored()) {
                        canvas.drawCircle(canvas.getWidth() - points.get(i).getX(), points.get(i).getY(), lineWidth, fillPaint);
                    }
                    canvas.restore();
                }
            }
            points.clear();
        }
    }

    @Override
    public void drawAt(Canvas canvas, float x, float y) {
        if (stepCount == 0) {
            for (int i = 0; i < getBrushCount(); i++) {
                canvas.save();
                canvas.rotate(360f / getBrushCount() * i, centerX, centerY);
                RadialGradient rg = new RadialGradient(x, y, glowRadius, new int[]{getColor() & 0xffffff | 0x88000000, getColor() & 0xffffff | 0x44000000, getColor() & 0xffffff | 0}, new float[]{0, 0.2f, 1}, Shader.TileMode.CLAMP);
                paint.setShader(rg);
                canvas.drawCircle(x, y, glowRadius, paint);
                if (isMirrored()) {
                    paint.setShader(new RadialGradient(canvas.getWidth() - x, y, glowRadius, new int[]{getColor() & 0xffffff | 0x88000000, getColor() & 0xffffff | 0x44000000, getColor() & 0xffffff | 0}, new float[]{0, 0.2f, 1}, Shader.TileMode.CLAMP));
                    canvas.drawCircle(canvas.getWidth() - x, y, glowRadius, paint);
                }
                canvas.restore();
            }
        }

        if (points == null) {
            points = new ArrayList<>();
        }
        points.add(new Point(x, y));
        // Ends as the index of the last point drawn, or -1 when none qualified, which leaves the
        // removal loop empty.
        int k = -1;
        for (int j = 0; j < points.size(); j++) {
            Point point=points.get(j);
            if (point != null) {
                // The scan stops at the first point still within pointSpacing, so only a leading
                // run of the queue is drawn; null entries are passed over without ending it.
                if (getDistance(point.getX(), point.getY(), x, y) > pointSpacing) {
                    for (int i = 0; i < getBrushCount(); i++) {
                        canvas.save();
                        canvas.rotate(360f / getBrushCount() * i, centerX, centerY);
                        canvas.drawCircle(point.getX(), point.getY(), lineWidth, fillPaint);
                        if (isMirrored()) {
                            canvas.drawCircle(canvas.getWidth() - point.getX(), point.getY(), lineWidth, fillPaint);
                        }
                        canvas.restore();
                    }
                    k = j;
                } else {
                    break;
                }
            }
        }

        // Walks from k down to 0 so indices not yet removed keep their positions.
        for (int i = k; i >= 0 ; i--) {
            try {
                points.remove(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // At 5 the increment gives 6, and 6 > 5 resets to 0, so the sequence runs 0 through 6 and
        // the glow appears once per seven calls.
        stepCount = stepCount > 5 ? 0 : ++stepCount;

        onDrawEnd(x, y, glowRadius);
    }

    @Override
    protected void init() {
        super.init();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // The red is not seen on glows, because a shader is set before each glow draw and supplies
        // the color.
        paint.setColor(Color.RED);
    }

    @Override
    public void setColor(int color) {
        // Does not call super.setColor, so fillPaint keeps the white set in init.
        colorPaint.setColor(color);
    }
}
