/*
 * Draws a glowing dotted stroke: each drawAt paints a translucent radial glow in the current color
 * at the touch point. The white center dots are queued in points and drawn only once the pen is
 * more than pointSpacing away from them. draw sets the rotation center and runs the base drawing.
 * Then, when the first point's coordinates sum to zero, it either marks a single point through
 * drawDefault or draws every queued dot and drops the list. Each shape is repeated per brush copy
 * by rotating about centerX, centerY, and is reflected across the vertical center line when
 * mirrored.
 */
package com.ixtafen.magicdoodle.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.drawapp.magicdoodle.R;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.magicdoodle.bean.BaseAction;
import com.ixtafen.magicdoodle.bean.Point;

import java.util.ArrayList;
import java.util.List;

import brush.BaseBrush;

public class FaGuangDian extends BaseBrush<BaseAction> {

    private float dotRadius;
    private float glowRadius;
    private float pointSpacing;
    private float strokeSize;
    /**
     * Counts drawAt calls since a position was last queued; it resets at 2, so every second call
     * adds a dot position.
     */
    private int pendingCount = 0;

    private Paint glowPaint;
    // Points still waiting to get their dot drawn
    private List<Point> points;

    public FaGuangDian(Context context) {
        super(context);
        dotRadius = context.getResources().getDimension(R.dimen.dimen_2dp);
        glowRadius = context.getResources().getDimension(R.dimen.dimen_10dp);
        pointSpacing = context.getResources().getDimension(R.dimen.dimen_10dp);
        strokeSize = context.getResources().getDimension(R.dimen.dimen_3dp);
    }

    @Override
    public void draw(Canvas canvas) {
        // Integer division: a width of 1080 gives 540.
        centerX = canvas.getWidth() / 2;
        // Vertical center leaves out the ad area
        centerY = (canvas.getHeight() -  AdManager.builder.getBannerHeight(context)) / 2;
        // points is set to null after the end-of-stroke flush below, so it is recreated on the
        // next draw.
        if (points == null) {
            points = new ArrayList<>();
        }
        super.drawBase(canvas);
        // With no queued positions, this draws a single-point mark; otherwise it draws every
        // remaining dot whatever its distance from the pen and releases the list.
        if (getFirstPoint(0).getX() + getFirstPoint(0).getY() == 0) {
            if (points.size() == 0) {
                drawDefault(canvas);
            } else {
                for (int i = 0; i < points.size(); i++) {
                    for (int j = 0; j < getBrushCount(); j++) {
                        canvas.save();
                        canvas.rotate(360f / getBrushCount() * j, centerX, centerY);
                        canvas.drawCircle(points.get(i).getX(), points.get(i).getY(), dotRadius, fillPaint);
                        if (isMirrored()) {
                            canvas.drawCircle(canvas.getWidth() - points.get(i).getX(), points.get(i).getY(), dotRadius, fillPaint);
                        }
                        canvas.restore();
                    }
                }
                points = null;
            }
        }
    }

    @Override
    protected void drawDefault(Canvas canvas) {
        float startX = getPoint(0).getX(), startY = getPoint(0).getY();
        for (int i = 0; i < getBrushCount(); i++) {
            canvas.save();
            canvas.rotate(360f / getBrushCount() * i, centerX, centerY);

            // Keeps the color's RGB and replaces its alpha: 0x88 at the center, 0x44 at 20% of
            // glowRadius, and transparent at the edge. The same circle is drawn three times so the
            // translucent layers stack into a denser glow.
            glowPaint.setShader(new RadialGradient(startX, startY, glowRadius, new int[]{getColor() & 0xffffff | 0x88000000, getColor() & 0xffffff | 0x44000000, getColor() & 0xffffff | 0}, new float[]{0, 0.2f, 1}, Shader.TileMode.CLAMP));
            for (int j = 0; j < 3; j++) {
                canvas.drawCircle(startX, startY, glowRadius, glowPaint);
            }
            canvas.drawCircle(startX, startY, dotRadius, fillPaint);
            if (isMirrored()) {
                glowPaint.setShader(new RadialGradient(canvas.getWidth() - startX, startY, glowRadius, new int[]{getColor() & 0xffffff | 0x88000000, getColor() & 0xffffff | 0x44000000, getColor() & 0xffffff | 0}, new float[]{0, 0.2f, 1}, Shader.TileMode.CLAMP));
                for (int j = 0; j < 3; j++) {
                    canvas.drawCircle(canvas.getWidth() - startX, startY, glowRadius, glowPaint);
                }
                canvas.drawCircle(canvas.getWidth() - startX, startY, dotRadius, fillPaint);
            }
            canvas.restore();
        }
        onDrawEnd(startX, startY, glowRadius);
    }

    @Override
    public void drawAt(Canvas canvas, float x, float y) {
        for (int j = 0; j < getBrushCount(); j++) {
            canvas.save();
            canvas.rotate(360f / getBrushCount() * j, centerX, centerY);
            // A new gradient centered on (x, y) is built on each call because a RadialGradient's
            // center is fixed when it is constructed.
            RadialGradient radialGradient = new RadialGradient(x, y, glowRadius, new int[]{getColor() & 0xffffff | 0x88000000, getColor() & 0xffffff | 0x44000000, getColor() & 0xffffff | 0}, new float[]{0, 0.2f, 1}, Shader.TileMode.CLAMP);
            glowPaint.setShader(radialGradient);
            canvas.drawCircle(x, y, glowRadius, glowPaint);
            if (isMirrored()) {
                glowPaint.setShader(new RadialGradient(canvas.getWidth() - x, y, glowRadius, new int[]{getColor() & 0xffffff | 0x88000000, getColor() & 0xffffff | 0x44000000, getColor() & 0xffffff | 0}, new float[]{0, 0.2f, 1}, Shader.TileMode.CLAMP));
                canvas.drawCircle(canvas.getWidth() - x, y, glowRadius, glowPaint);
            }
            canvas.restore();
        }
        pendingCount++;
        if (pendingCount == 2) {
            // Positions are truncated to int when queued.
            points.add(new Point((int) x, (int) y));
            int j = 0;
            // Draw the dots of points far enough behind the current position, then drop them
            for (int i = 0; i < points.size(); i++) {
                Point point = points.get(i);
                // Queued positions are kept in insertion order, so the scan stops at the first one
                // still within pointSpacing of the pen; the position just added sits at the pen
                // itself.
                if (getDistance(point.getX(), point.getY(), x, y) > pointSpacing) {

                    for (int k = 0; k < getBrushCount(); k++) {
                        canvas.save();
                        canvas.rotate(360f / getBrushCount() * k, centerX, centerY);
                        canvas.drawCircle(point.getX(), point.getY(), dotRadius, fillPaint);
                        if (isMirrored()) {
                            canvas.drawCircle(canvas.getWidth() - point.getX(), point.getY(), dotRadius, fillPaint);
                        }
                        canvas.restore();
                    }
                    j++;
                } else {
                    break;
                }
            }
            // Removes the j drawn entries from the back toward index 0 so the indices still to
            // remove do not shift. For example, distances 25, 15 and 8 with spacing 10 draw and
            // remove the first two.
            for (int k = j-1; k >= 0; k--) {
                points.remove(k);
            }
            pendingCount = 0;
        }

        onDrawEnd(x, y, glowRadius);
    }

    @Override
    protected int getStepCount() {
        // Pixel size of dimen_3dp truncated to int, e.g. 7.875 becomes 7.
        return (int) strokeSize;
    }

    @Override
    protected void init() {
        super.init();
        // Center dots are drawn with fillPaint, which stays white because setColor below does not
        // touch it.
        fillPaint.setColor(Color.WHITE);
        glowPaint = new Paint();
        glowPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setColor(int color) {
        // Does not call super.setColor, so only colorPaint changes.
        colorPaint.setColor(color);
    }
}
