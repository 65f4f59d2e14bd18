/*
 * Same redraw loop as PaintingTempView, but at half resolution and with no mask. The view-sized
 * layer is half the view's width and height, and the fixed-width layer is 360 wide instead of 720.
 * onDraw doubles whichever layer oldWork selects, so either covers the full view. Layout changes
 * rebuild the layers empty, and recycleBitmaps stops the loop and nulls both layers.
 */
package com.ixtafen.magicdoodle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.view.View;

import app.device.DeviceEnv;

/**
 * 绘画层view
 */

public class PaintingTempView2 extends View {

    private Bitmap viewBitmap;
    private Bitmap scaledBitmap;
    private Canvas viewCanvas;
    private Canvas scaledCanvas;
    private final Matrix scaleMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final Paint paint = new Paint();

    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    Context context;
    float scale;

    public PaintingTempView2(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        invalidateWithoutStop = false;
        initLayoutListener();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DeviceEnv.INSTANCE.getDensity());
    }

    private void initLayoutListener() {
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            layoutViews(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
    }

    private void layoutViews(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Under 2 pixels a half size would be 0, which createBitmap rejects.
        if (right - left < 2 || bottom - top < 2) {
            return;
        }
        // Integer division here matches the int cast of the * 0.5 product below, so an odd width
        // such as 1081 gives 540 both times and does not rebuild.
        if (viewBitmap == null ||viewBitmap.getWidth() != (right - left) / 2 || viewBitmap.getHeight() != (bottom - top) / 2) {
            viewBitmap = Bitmap.createBitmap((int) ((right - left) * 0.5)
                    , (int) ((bottom - top) * 0.5)
                    , Bitmap.Config.ARGB_4444);
            viewCanvas = new Canvas(viewBitmap);
        }

        scale = (right - left) / 720f;

        // For a 1080x1920 view: scale 1.5, and 1920 / 1.5 = 1280, halved to a 360x640 layer;
        // onDraw enlarges it by 2 * 1.5 = 3 to 1080x1920.
        if (scaledBitmap == null
                || scaledBitmap.getWidth() != 360
                || scaledBitmap.getHeight() != (int) ((bottom - top) / scale * 0.5)) {
            scaledBitmap = Bitmap.createBitmap(360
                    ,
                    (int) ((bottom - top) / scale * 0.5)
                    , Bitmap.Config.ARGB_4444);
            scaledCanvas = new Canvas(scaledBitmap);
        }
    }

    /**
     * Stops the redraw loop before the layers are dropped.
     */
    public void recycleBitmaps() {
        animating = false;
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (viewBitmap != null) {
            viewBitmap.recycle();
            viewBitmap = null;
        }
    }

    public void clearCanvases() {
        if (scaledCanvas != null) {
            scaledCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        if (viewCanvas != null) {
            viewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        postInvalidate();
    }

    /**
     * Draws nothing; this view has no mask.
     */
    public void drawMask(Canvas canvas) {
    }

    // 0 selects the half view-sized layer, anything else the 360-wide layer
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

    boolean animating;
    private boolean invalidateWithoutStop;

    public void startAnimating() {
        animating = true;
        postInvalidate();
    }

    public void stopAnimating() {
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scaledBitmap != null) {
            if (oldWork == 0) {
                // A 540x960 layer from a 1080x1920 view doubles back to full size.
                drawMatrix.setScale(2f,2f,0, 0);
                canvas.drawBitmap(viewBitmap, drawMatrix, null);
            } else {
                drawMatrix.setScale(2*scale, 2*scale, 0, 0);
                canvas.drawBitmap(scaledBitmap, drawMatrix, null);
            }
        }
        // Each frame posts the next while either flag is set.
        if (animating || invalidateWithoutStop) {
            postInvalidate();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    int oldWork;

    /**
     * Starts the redraw loop at once when turned on; turning it off ends it on the next frame
     * unless animating is set.
     */
    public void setInvalidateWithoutStop(boolean invalidateWithoutStop) {
        this.invalidateWithoutStop = invalidateWithoutStop;
        if (invalidateWithoutStop) {
            postInvalidate();
        }
    }

    public void setIsOldWork(int isOldWork) {
        this.oldWork = isOldWork;
    }

}
