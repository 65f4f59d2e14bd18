/*
 * Paints a solid background color on screen and keeps an offscreen bitmap of the view's size
 * filled with the same color, so other code can read the background as pixels through
 * getBackgroundBitmap.
 */
package com.ixtafen.magicdoodle.Coloring.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class ColoringBackgroundView extends View {
    private int backgroundColor = Color.WHITE;
    Bitmap backgroundBitmap;
    Canvas backgroundCanvas;

    public ColoringBackgroundView(Context context) {
        super(context);

        setupLayoutListener();
    }

    private void setupLayoutListener() {
        addOnLayoutChangeListener((v,l,t,r,b,oldl,oldt,oldr,oldb)->updateBackgroundBitmap(v,l,t,r,b,oldl,oldt,oldr,oldb));
    }

    /**
     * Rebuilds only for a non-empty size that differs from the current bitmap; a new bitmap starts
     * filled with the current color.
     */
    private void updateBackgroundBitmap(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
        if (r - l > 0 && b - t > 0 && (backgroundBitmap == null ||
                (backgroundBitmap.getWidth() != r - l || backgroundBitmap.getHeight() != b - t))) {
            backgroundBitmap = Bitmap.createBitmap(r - l, b - t, Bitmap.Config.ARGB_8888);
            backgroundCanvas = new Canvas(backgroundBitmap);
            backgroundCanvas.drawColor(backgroundColor);
        }
    }

    public void recycleBitmap() {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
    }

    /**
     * Unlike setBackgroundColor, this also repaints the offscreen bitmap, when it exists, and
     * redraws the view.
     */
    public void setBackground(int color) {
        backgroundColor = color;
        if (backgroundCanvas != null) {
            backgroundCanvas.drawColor(color);
        }
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }
}
