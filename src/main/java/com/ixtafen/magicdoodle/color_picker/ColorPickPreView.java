/*
 * Draws a horizontal pill split down the middle, with the previous colour on the left half and the
 * current colour on the right half. The view redraws whenever a setter changes a colour. A very
 * light colour gets a thin grey rim one density unit wide so its edge stays visible.
 */
package com.ixtafen.magicdoodle.color_picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class ColorPickPreView extends View {

    private int curColor;
    private int preColor;

    /**
     * Display density truncated to whole pixels, used as the rim width; 2.625 becomes 2.
     */
    private int density;

    private Paint paint;

    public ColorPickPreView(Context context) {
        this(context, null);
    }

    public ColorPickPreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        density = (int) displayMetrics.density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each end cap is a circle whose radius is half the height, and a rectangle fills the
        // space from the cap to the middle.
        float r = getHeight() / 2.0f;
        // Computes an integer weighted brightness of R, G and B in 0..255, rounded by the +50.
        // White gives (7650 + 15045 + 2805 + 50) / 100 = 255. That is above 217, so grey is drawn
        // first and the colour is inset by density on top.
        if ((30 * Color.red(preColor) + 59 * Color.green(preColor) + 11 * Color.blue(preColor) + 50) / 100 > 217) {
            paint.setColor(0xffd9d9d9);
            canvas.drawCircle(r, r, r, paint);
            canvas.drawRect(r, 0, getWidth() / 2.0f, getHeight(), paint);
            paint.setColor(preColor);
            canvas.drawCircle(r, r, r - density, paint);
            canvas.drawRect(r, density, getWidth() / 2.0f, getHeight() - density, paint);
        } else {
            paint.setColor(preColor);
            canvas.drawCircle(r, r, r, paint);
            canvas.drawRect(r, 0, getWidth() / 2.0f, getHeight(), paint);
        }

        if ((30 * Color.red(curColor) + 59 * Color.green(curColor) + 11 * Color.blue(curColor) + 50) / 100 > 217) {
            paint.setColor(0xffd9d9d9);
            canvas.drawCircle(getWidth() - r, r, r, paint);
            canvas.drawRect(getWidth() / 2.0f, 0, getWidth() - r, getHeight(), paint);
            paint.setColor(curColor);
            canvas.drawCircle(getWidth() - r, r, r - density, paint);
            canvas.drawRect(getWidth() / 2.0f, density, getWidth() - r, getHeight() - density, paint);
        } else {
            paint.setColor(curColor);
            canvas.drawCircle(getWidth() - r, r, r, paint);
            canvas.drawRect(getWidth() / 2.0f, 0, getWidth() - r, getHeight(), paint);
        }
    }

    public void setCurColor(int curColor) {
        this.curColor = curColor;
        invalidate();
    }

    public void setPreColor(int preColor) {
        // Sets both halves to the same colour, so the split shows only after a later setCurColor.
        this.preColor = this.curColor = preColor;
        invalidate();
    }

}
