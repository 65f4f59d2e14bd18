/*
 * Overlay view that shows a working layer, either view-sized or 720 wide and scaled to the view
 * width as oldWork selects. Above it sits an optional mask bitmap fitted to the view width, with a
 * thin black outline around the view. Layout changes rebuild the layers empty rather than copying
 * old content, and recompute the mask placement. While animating or invalidateWithoutStop is set,
 * each onDraw posts another invalidate, giving a redraw loop that runs until both are false.
 * recycleBitmaps ends that loop and nulls both layers, and onDraw skips them when scaledBitmap is
 * null.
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
import android.graphics.Rect;
import android.view.View;

import app.device.DeviceEnv;

/**
 * 绘画层view
 */

public class PaintingTempView extends View {

    private Bitmap scaledBitmap;
    private Bitmap viewBitmap;
    private Canvas scaledCanvas;
    private Canvas viewCanvas;
    /**
     * Optional overlay set through setMaskBitmap; null hides it.
     */
    private Bitmap maskBitmap;

    private final Matrix drawMatrix = new Matrix();
    private final Matrix maskMatrix = new Matrix();
    private final Paint maskPaint = new Paint();
    /**
     * Outline of the whole view, set to 0, 0, width, height on layout.
     */
    private final Rect maskRect = new Rect();

    /**
     * Turns on anti-aliasing and bitmap filtering so the scaled mask is drawn smoothly.
     */
    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    Context context;
    float scale;

    public PaintingTempView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        invalidateWithoutStop = false;
        initLayoutListener();
        maskPaint.setColor(Color.BLACK);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeWidth(DeviceEnv.INSTANCE.getDensity());
    }

    private void initLayoutListener() {
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            layoutViews(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
    }

    private void layoutViews(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero or negative sizes leave all state unchanged, so the division by scale below never
        // sees a zero width.
        if (right - left <= 0 || bottom - top <= 0) {
            return;
        }
        if (viewBitmap == null || viewBitmap.getWidth() != right - left || viewBitmap.getHeight() != bottom - top) {
            // Rebuilt empty; anything drawn on the old layer is lost.
            viewBitmap = Bitmap.createBitmap(right - left
                    , bottom - top
                    , Bitmap.Config.ARGB_4444);
            viewCanvas = new Canvas(viewBitmap);
        }

        scale = (right - left) / 720f;

        if (scaledBitmap == null
                || scaledBitmap.getWidth() != 720
                || scaledBitmap.getHeight() != (int) ((bottom - top) / scale)) {
            scaledBitmap = Bitmap.createBitmap(720
                    ,
                    (int) ((bottom - top) / scale)
                    , Bitmap.Config.ARGB_4444);
            scaledCanvas = new Canvas(scaledBitmap);
            updateDrawMatrix();

            int width = right - left;
            int height = bottom - top;

            maskRect.set(0, 0, width, height);

            if (maskBitmap != null) {
                updateMaskMatrix(maskBitmap, width, height);
            }
        }
    }


    private void updateMaskMatrix(Bitmap maskBitmap, int width, int height) {
        // A zero width means the view has not been laid out yet; layoutViews sets the matrix
        // later.
        if (width == 0) {
            return;
        }
        float ratio_width = width / (float) maskBitmap.getWidth();
        maskMatrix.setScale(ratio_width, ratio_width);
        // Fits the mask width to the view width and centres it: a 540x540 mask on a 1080x1920 view
        // scales by 2 to 1080x1080 and shifts down (1920 - 1080) / 2 = 420.
        maskMatrix.postTranslate(0, (height - maskBitmap.getHeight() * width / (float) maskBitmap.getWidth()) / 2f);
    }

    private void updateDrawMatrix() {
        drawMatrix.setScale(scale, scale, 0, 0);
    }

    /**
     * Also stops animating and drops the layers, so no frame draws the recycled ones.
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

    public void drawMask(Canvas canvas) {
        if (maskBitmap != null) {
            canvas.drawRect(maskRect, maskPaint);
            // The filter stays set on the caller's canvas after this call.
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(maskBitmap, maskMatrix, null);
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

    public Bitmap getMaskBitmap() {
        return maskBitmap;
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
        // Guards against the layers being null before layout or after recycleBitmaps; both are
        // created and cleared together.
        if (scaledBitmap != null) {
            if (oldWork == 0) {
                canvas.drawBitmap(viewBitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(scaledBitmap, drawMatrix, null);
            }
        }
        if (maskBitmap != null) {
            canvas.drawRect(maskRect, maskPaint);
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(maskBitmap, maskMatrix, null);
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
     * Starts the redraw loop at once when turned on; turning it off lets the loop end on the next
     * frame unless animating is set.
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

    public void setMaskBitmap(Bitmap bitmap) {
        this.maskBitmap = bitmap;
        // Uses the current size, so a call before layout leaves the matrix for layoutViews to
        // compute.
        updateMaskMatrix(bitmap, getWidth(), getHeight());
    }
}
