/*
 * Keeps an off-screen ARGB_4444 bitmap the size of the view and draws it as the view's content. A
 * layout listener rebuilds it on each size change, filled with backgroundColor. setBackground
 * paints a solid colour into it; setBackgroundBitmap clears it and stores a copy of the given
 * bitmap, which setmBitmap centres onto it on every onDraw. onDraw and setBackgroundBitmap both
 * rely on a first non-empty layout having created the bitmap and canvas.
 */
package com.ixtafen.magicdoodle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

public class PaintingBackgroundView extends View {
    Bitmap backgroundBitmap;
    Bitmap overlayBitmap;
    Canvas backgroundCanvas;
    private int backgroundColor = Color.BLACK;
    private boolean isColorBackground = true;


    public PaintingBackgroundView(Context context) {
        super(context);
        addLayoutListener();
    }

    private void addLayoutListener() {
        PaintingBackgroundView view = this;
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                view.onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    }

    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Whenever the layout size is non-empty and no longer matches, the bitmap is rebuilt and filled with
        // backgroundColor. ARGB_4444 halves memory compared with ARGB_8888 at reduced colour
        // precision.
        if ((right - left) > 0 && (bottom - top) > 0
                && (backgroundBitmap == null || backgroundBitmap.getWidth() != (right - left) || backgroundBitmap.getHeight() != (bottom - top))) {
            backgroundBitmap = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_4444);
            backgroundCanvas = new Canvas(backgroundBitmap);
            backgroundCanvas.drawColor(backgroundColor);
        }
    }

    /**
     * The fields still refer to the recycled bitmaps afterwards, so the view should not draw after
     * this.
     */
    public void recycleBitmaps() {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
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
        // The overlay is redrawn into the backing bitmap each frame; with a colour background this
        // step draws nothing.
        setmBitmap(backgroundCanvas, getWidth(), getHeight());
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
    }

    public void setBackground(int color) {
        backgroundColor = color;
        if (backgroundCanvas != null) {
            backgroundCanvas.drawColor(color);
        }
        isColorBackground = true;
        invalidate();
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        // CLEAR leaves the bitmap fully transparent, so areas the overlay does not cover show
        // whatever is behind the view.
        backgroundCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        overlayBitmap = Bitmap.createBitmap(bitmap);
        isColorBackground = false;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }


    public void setmBitmap(Canvas canvas, int width, int height) {
        if (!isColorBackground) {
            // Integer halves centre the overlay; a larger overlay is cut equally on both sides,
            // e.g. 1200 wide in a 1000-wide view starts at x = −100.
            backgroundCanvas.drawBitmap(overlayBitmap, (width - overlayBitmap.getWidth()) / 2, (height - overlayBitmap.getHeight()) / 2, null);
        }
    }
}
