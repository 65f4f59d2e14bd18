/*
 * Same two-layer painting view as PaintingMainView: a view-sized layer and a 720-wide layer shown
 * scaled to the view width, chosen by oldWork. Here the view-sized layer is rebuilt before the
 * 720-wide one on each layout change. Rebuilt layers keep the old content centred, and a bitmap
 * passed in before layout is held in pendingBitmap and drawn onto both layers when they are next
 * rebuilt. drawBitmapDoubled draws a bitmap at twice its size, so a half-size source such as a
 * PaintingTempView2 layer covers the full layer.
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

public class PaintingMainView2 extends View {

    private Bitmap viewBitmap;
    private Bitmap scaledBitmap;
    private Canvas viewCanvas;
    private Canvas scaledCanvas;
    private Bitmap pendingBitmap;

    /**
     * Fixed 2x scale about the origin, used only by drawBitmapDoubled.
     */
    private final Matrix doubleMatrix = new Matrix();
    /**
     * Fit-to-width matrix for the 720-wide layer, set by drawBitmap and the pending replay; it
     * keeps its last value between calls.
     */
    private final Matrix scaleMatrix = new Matrix();
    /**
     * Maps the 720-wide layer onto the view in onDraw.
     */
    private final Matrix drawMatrix = new Matrix();
    float scale;

    public PaintingMainView2(Context context) {
        super(context);
        initLayoutListener();
    }

    private void initLayoutListener() {
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            layoutBitmaps(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
    }

    private void layoutBitmaps(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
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
                // Uses scaleMatrix as last set, which is the identity until drawBitmap or the
                // replay below has run.
                viewCanvas.drawBitmap(pendingBitmap, scaleMatrix, null);
            }
        }

        // Positive here: the block above either returned on a non-positive width or found a bitmap
        // of matching, positive width, so no zero-scale check is needed below.
        scale = (right - left) / 720f;

        if (scaledBitmap == null
                || scaledBitmap.getWidth() != 720
                || scaledBitmap.getHeight() != (bottom - top) / scale) {

            Bitmap oldScaledBitmap = scaledBitmap;
            int layoutHeight = (int) ((bottom - top) / scale);
            // With a 1080x1920 view, layoutHeight is 1920 / 1.5 = 1280.
            if (layoutHeight <= 0) {
                return;
            }
            scaledBitmap = Bitmap.createBitmap(720
                    ,
                    layoutHeight
                    , Bitmap.Config.ARGB_4444);
            scaledCanvas = new Canvas(scaledBitmap);

            if (oldScaledBitmap != null) {
                scaledCanvas.drawBitmap(oldScaledBitmap, (720 - oldScaledBitmap.getWidth()) / 2f, (layoutHeight - oldScaledBitmap.getHeight()) / 2f, null);
            }

            if (pendingBitmap != null) {
                float ratio_width = 720 / (float) pendingBitmap.getWidth();
                scaleMatrix.setScale(ratio_width, ratio_width);
                scaleMatrix.postTranslate(0, (scaledBitmap.getHeight() - pendingBitmap.getHeight() * 720 / (float) pendingBitmap.getWidth()) / 2f);
                scaledCanvas.drawBitmap(pendingBitmap, scaleMatrix, null);
                // Cleared only after both layers got it; a return above keeps it for a later
                // layout.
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
        if (scaledCanvas != null) {
            scaledCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        if (viewCanvas != null) {
            viewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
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
        // one, becomes the pending bitmap.
        if (bitmap != null && !bitmap.isRecycled() && scaledCanvas != null) {
            if (oldWork == 0) {
                viewCanvas.drawBitmap(bitmap, 0, 0, null);
            } else {
                float ratio_width = 720 / (float) bitmap.getWidth();
                scaleMatrix.setScale(ratio_width, ratio_width);
                // Centres vertically: a 1440x1440 bitmap scales by 0.5 to 720x720 and shifts down
                // (1280 - 720) / 2 = 280 on a 1280-high layer.
                scaleMatrix.postTranslate(0, (scaledBitmap.getHeight() - bitmap.getHeight() * 720 / (float) bitmap.getWidth()) / 2f);
                scaledCanvas.drawBitmap(bitmap, scaleMatrix, null);
            }
            postInvalidate();
        } else {
            pendingBitmap = bitmap;
        }
    }

    public void drawBitmapDoubled(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled() && scaledCanvas != null) {
            // A 360x640 source drawn here covers 720x1280 of the target layer.
            doubleMatrix.setScale(2f, 2f, 0, 0);
            if (oldWork == 0) {
                viewCanvas.drawBitmap(bitmap, doubleMatrix, null);
            } else {
                scaledCanvas.drawBitmap(bitmap, doubleMatrix, null);
            }
            postInvalidate();
        } else {
            pendingBitmap = bitmap;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0);
        if (oldWork == 0) {
            canvas.drawBitmap(viewBitmap, 0, 0, null);
        } else {
            // Recomputed from scale on every frame, so it matches the latest layout.
            drawMatrix.setScale(scale, scale, 0, 0);
            canvas.drawBitmap(scaledBitmap, drawMatrix, null);
        }
    }

    /**
     * 0 picks the view-sized layer in every drawing method and onDraw; defaults to 0.
     */
    int oldWork;

    public void setIsOldWork(int isOldWork) {
        this.oldWork = isOldWork;
    }
}
