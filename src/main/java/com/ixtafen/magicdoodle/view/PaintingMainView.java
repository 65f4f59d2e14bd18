/*
 * Keeps two drawing layers for a painting and shows the one oldWork selects: a bitmap the size of
 * the view, or one 720 pixels wide whose height follows the view's aspect ratio, which onDraw
 * scales to the view width. Each layout change rebuilds any layer whose size no longer matches and
 * centres the old content in it. Callers draw through getCanvas or drawBitmap. A bitmap passed to
 * drawBitmap before layout waits in pendingBitmap and is painted onto both layers at the next
 * rebuild.
 */
package com.ixtafen.magicdoodle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.view.View;

/**
 * 绘画层view
 */

public class PaintingMainView  extends View {

    private Bitmap scaledBitmap;
    private Bitmap viewBitmap;
    private Canvas scaledCanvas;
    private Canvas viewCanvas;

    /**
     * Cleared only once the view-sized layer has been rebuilt with it.
     */
    private Bitmap pendingBitmap;

    private final Matrix pendingMatrix = new Matrix();
    private final Matrix scaleMatrix = new Matrix();

    float scale = 0;

    public PaintingMainView(Context context) {
        super(context);
        initLayoutListener();
    }

    private void initLayoutListener() {
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            layoutBitmaps(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
    }

    private void layoutBitmaps(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // For a 1080x1920 view, scale is 1.5, so the 720-wide layer is 720x1280 and scaleMatrix
        // enlarges it back to 1080x1920.
        scale = (right - left) / 720f;
        scaleMatrix.setScale(scale, scale);

        if (scaledBitmap == null || scaledBitmap.getWidth() != 720 || scaledBitmap.getHeight() != (bottom - top) / scale) {

            Bitmap oldScaledBitmap = scaledBitmap;
            int layoutHeight = (int) ((bottom - top) / scale);
            // scale is checked too: a zero width gives scale 0, and a positive height divided by
            // it is infinity, which the int cast turns into a huge height. Returning here skips
            // the view-sized layer as well.
            if (layoutHeight <= 0 || scale <= 0) {
                return;
            }
            scaledBitmap = Bitmap.createBitmap(720
                    ,
                    layoutHeight
                    , Bitmap.Config.ARGB_4444);
            scaledCanvas = new Canvas(scaledBitmap);

            if (oldScaledBitmap != null) {
                // A 720x1000 old layer lands at y 140 in a 720x1280 one.
                scaledCanvas.drawBitmap(oldScaledBitmap, (720 - oldScaledBitmap.getWidth()) / 2f, (layoutHeight - oldScaledBitmap.getHeight()) / 2f, null);
            }

            if (pendingBitmap != null) {
                float ratio_width = 720 / (float) pendingBitmap.getWidth();
                pendingMatrix.setScale(ratio_width, ratio_width);
                // Fits the bitmap to width 720 and centres it vertically: a 1080x1080 bitmap
                // scales by 2/3 to 720x720 and moves down (1280 - 720) / 2 = 280.
                pendingMatrix.postTranslate(0, (scaledBitmap.getHeight() - pendingBitmap.getHeight() * 720 / (float) pendingBitmap.getWidth()) / 2f);
                scaledCanvas.drawBitmap(pendingBitmap, pendingMatrix, null);
            }
        }

        if (viewBitmap == null || viewBitmap.getWidth() != right - left || viewBitmap.getHeight() != bottom - top) {
            Bitmap oldViewBitmap = viewBitmap;
            int width = right - left;
            int height = bottom - top;
            if (width <= 0 || height <= 0) {
                return;
            }
            viewBitmap = Bitmap.createBitmap(width
                    ,
                    height
                    , Bitmap.Config.ARGB_4444);
            viewCanvas = new Canvas(viewBitmap);

            if (oldViewBitmap != null) {
                viewCanvas.drawBitmap(oldViewBitmap, (width - oldViewBitmap.getWidth()) / 2f, (height - oldViewBitmap.getHeight()) / 2f, null);
            }

            if (pendingBitmap != null) {
                viewCanvas.drawBitmap(pendingBitmap, 0, 0, null);
                pendingBitmap = null;
            }
        }

    }

    public void recycleBitmaps() {
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
        }
        if (viewBitmap != null) {
            viewBitmap.recycle();
        }
    }

    public void clearCanvases() {
        // Does not invalidate, so the screen shows the old image until the next redraw.
        if (viewCanvas != null) {
            viewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        if (scaledCanvas != null) {
            scaledCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
    }

    // 0 selects the view-sized layer, anything else the 720-wide layer
    public Bitmap getBitmap(int oldWorkEnum) {
        if (oldWorkEnum == 0) {
            return viewBitmap;
        } else {
            return scaledBitmap;
        }
    }

    public Canvas getCanvas(int oldWorkEnum) {
        if (oldWorkEnum == 0) {
            return viewCanvas;
        } else {
            return scaledCanvas;
        }
    }

    public void drawBitmap(Bitmap bitmap) {
        // A non-null scaledCanvas marks that layout has run; otherwise the argument, even a null
        // one, replaces any pending bitmap.
        if (bitmap != null && !bitmap.isRecycled() && scaledCanvas != null) {
            if (oldWork == 0) {
                viewCanvas.drawBitmap(bitmap, 0, 0, null);
            } else {
                float ratio_width = 720 / (float) bitmap.getWidth();
                pendingMatrix.setScale(ratio_width, ratio_width);
                pendingMatrix.postTranslate(0, (scaledBitmap.getHeight() - bitmap.getHeight() * 720 / (float) bitmap.getWidth()) / 2f);
                scaledCanvas.drawBitmap(bitmap, pendingMatrix, null);
            }
            postInvalidate();
        } else {
            pendingBitmap = bitmap;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(oldWork == 0){
            canvas.drawBitmap(viewBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(scaledBitmap, scaleMatrix, null);
        }
    }

    /**
     * 0 picks the view-sized layer in drawBitmap and onDraw, anything else the 720-wide one;
     * defaults to 0.
     */
    int oldWork;
    public void setIsOldWork(int isOldWork){
        this.oldWork = isOldWork;
    }
}
