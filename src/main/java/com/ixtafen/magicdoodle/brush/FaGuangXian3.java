/*
 * Draws a glowing line: each drawAt paints a white dot of radius lineWidth at the touch point and,
 * on one call in seven, two overlapping translucent glow circles in the current color beneath it.
 * drawDefault marks a single point with a three-times stacked glow and a dot. Each shape is
 * repeated per brush copy by rotating about centerX, centerY, and is reflected across the vertical
 * center line when mirrored; drawBase only delegates to the base class.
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

import brush.BaseBrush;

/**
 * @Describe 发光线笔刷
 */

public class FaGuangXian3 extends BaseBrush<BaseAction> {

    private float lineWidth;
    private float glowRadius;
    /**
     * Radius of the second glow circle; the gradient it is filled with still ends at glowRadius.
     */
    private float outerGlowRadius;
    private float pointSpacing;
    private int stepCount;
    private Paint glowPaint;

    public FaGuangXian3(Context context) {
        super(context);
        stepCount = 0;
        lineWidth = context.getResources().getDimension(R.dimen.dimen_1dp);
        glowRadius = context.getResources().getDimension(R.dimen.dimen_10dp);
        outerGlowRadius = context.getResources().getDimension(R.dimen.dimen_20dp);
        pointSpacing = context.getResources().getDimension(R.dimen.dimen_10dp);
    }

    @Override
    protected void drawDefault(Canvas canvas) {
        float cx = getPoint(0).getX(), cy = getPoint(0).getY();
        for (int i = 0; i < getBrushCount(); i++) {
            canvas.save();
            canvas.rotate(360f / getBrushCount() * i, centerX, centerY);
            // Alpha is 0x88 at the center, 0x44 at 20% of glowRadius and 0 at the edge, over the
            // color's RGB; the three draws below stack the translucent layers.
            RadialGradient radialGradient = new RadialGradient(cx, cy, glowRadius, new int[]{getColor() & 0xffffff | 0x88000000, getColor() & 0xffffff | 0x44000000, getColor() & 0xffffff | 0}, new float[]{0, 0.2f, 1}, Shader.TileMode.CLAMP);
            glowPaint.setShader(radialGradient);
            for (int j = 0; j < 3; j++) {
                canvas.drawCircle(cx, cy, glowRadius, glowPaint);
            }
            if (isMirrored()) {
                glowPaint.setShader(new RadialGradient(canvas.getWidth() - cx, cy, glowRadius, new int[]{getColor() & 0xffffff | 0x88000000, getColor() & 0xffffff | 0x44000000, getColor() & 0xffffff | 0}, new float[]{0, 0.2f, 1}, Shader.TileMode.CLAMP));
                for (int j = 0; j < 3; j++) {
                    canvas.drawCircle(canvas.getWidth() - cx, cy, glowRadius, glowPaint);
                }
            }
            canvas.restore();

        }

        // Dots are drawn after every glow copy, so no rotated glow covers them.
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
    }

    @Override
    public void drawAt(Canvas canvas, float x, float y) {
        if (stepCount == 0) {
            for (int i = 0; i < getBrushCount(); i++) {
                canvas.save();
                canvas.rotate(360f / getBrushCount() * i, centerX, centerY);
                RadialGradient radialGradient = new RadialGradient(x, y, glowRadius, new int[]{getColor() & 0xffffff | 0x88000000, getColor() & 0xffffff | 0x44000000, getColor() & 0xffffff | 0}, new float[]{0, 0.2f, 1}, Shader.TileMode.CLAMP);
                glowPaint.setShader(radialGradient);
                canvas.drawCircle(x, y, glowRadius, glowPaint);
                // Uses the same shader with CLAMP: past glowRadius the last, fully transparent
                // color repeats. This larger circle therefore adds nothing outside glowRadius and
                // doubles the glow inside it.
                canvas.drawCircle(x, y, outerGlowRadius, glowPaint);
                if (isMirrored()) {
                    glowPaint.setShader(new RadialGradient(canvas.getWidth() - x, y, glowRadius, new int[]{getColor() & 0xffffff | 0x88000000, getColor() & 0xffffff | 0x44000000, getColor() & 0xffffff | 0}, new float[]{0, 0.2f, 1}, Shader.TileMode.CLAMP));
                    canvas.drawCircle(canvas.getWidth() - x, y, glowRadius, glowPaint);
                    canvas.drawCircle(canvas.getWidth() - x, y, outerGlowRadius, glowPaint);
                }
                canvas.restore();
            }
        }

        for (int i = 0; i < getBrushCount(); i++) {
            canvas.save();
            canvas.rotate(360f / getBrushCount() * i, centerX, centerY);
            // The dot is drawn on every call and after the glow, so it sits on top.
            canvas.drawCircle(x, y, lineWidth, fillPaint);
            if (isMirrored()) {
                canvas.drawCircle(canvas.getWidth() - x, y, lineWidth, fillPaint);
            }
            canvas.restore();
        }

        // 5 steps to 6, and 6 > 5 resets to 0, so the sequence 0 through 6 repeats and glows
        // appear once per seven calls.
        stepCount = stepCount > 5 ? 0 : ++stepCount;

        onDrawEnd(x, y, glowRadius);
    }

    @Override
    protected void init() {
        super.init();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        glowPaint = new Paint();
        glowPaint.setStyle(Paint.Style.FILL);
        // Red is not seen on glows because a shader supplies the color before each draw.
        glowPaint.setColor(Color.RED);
    }

    @Override
    public void setColor(int color) {
        // Does not call super.setColor, so fillPaint keeps the white set in init.
        colorPaint.setColor(color);
    }
}
