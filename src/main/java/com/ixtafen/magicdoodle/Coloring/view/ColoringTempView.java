/*
 * Provides the surface for strokes plus an optional outline mask shown on top. Strokes go into
 * mainBitmap through getCanvas; in compose mode the drawing shows only where freeMaskBitmap has
 * alpha, by drawing that mask and then the drawing with SRC_IN inside a layer. maskBitmap is
 * scaled to the view width and drawn last with a border, and in main-only mode scratchBitmap is
 * stamped into the drawing each frame. Frames repeat while requestRedraw or
 * setInvalidateWithoutStop(true) keeps a flag set.
 */
package com.ixtafen.magicdoodle.Coloring.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.view.View;

import app.device.DeviceEnv;

public class ColoringTempView extends View {

    private Bitmap mainBitmap, composedBitmap, freeMaskBitmap, maskBitmap,scratchBitmap;
    private Canvas mainCanvas, layerCanvas;
    private boolean enabled = true;
    private boolean drawMainOnly = true;
    private boolean composeLayers;
    /**
     * Marks composedBitmap as current; getBitmap sets it and only setInvalidateWithoutStop(false)
     * clears it.
     */
    private boolean composed;
    private boolean invalidateWithoutStop;
    private boolean needsRedraw;
    int saveLayerCount;
    int drawSaveCount;

    private final Matrix maskMatrix = new Matrix();
    private final Paint outlinePaint = new Paint();
    private final Rect maskBounds = new Rect();
    /**
     * Clears no paint flags and forces bitmap filtering and anti-aliasing, so the scaled mask is
     * drawn smoothed.
     */
    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    float maskScale;
    Xfermode srcInXfermode;
    Paint layerPaint =new Paint();
    Context context;

    public ColoringTempView(Context context) {
        super(context);
        this.context=context;
        init();
    }


    private void init() {
        invalidateWithoutStop=false;
        addOnLayoutChangeListener((v,l,t,r,b,oldl,oldt,oldr,oldb)->updateLayers(v,l,t,r,b,oldl,oldt,oldr,oldb));
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DeviceEnv.INSTANCE.getDensity());

        srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        layerPaint.setAntiAlias(true);
        layerPaint.setDither(true);
        layerPaint.setStrokeJoin(Paint.Join.ROUND);
        layerPaint.setStrokeCap(Paint.Cap.ROUND);
        layerPaint.setStyle(Paint.Style.FILL);
        layerPaint.setFilterBitmap(false);
    }

    private void updateLayers(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
        if (r - l <= 0 || b - t <= 0) return;
        // A size change replaces the drawing and free-mask bitmaps with empty ones; nothing from
        // the old ones is carried over.
        if (mainBitmap == null ||
                (mainBitmap.getWidth() != r - l || mainBitmap.getHeight() != b - t)) {
            int width = r - l, height = b - t;
            mainBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mainCanvas = new Canvas(mainBitmap);
            maskBounds.set(0,0,width, height);

            composedBitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            freeMaskBitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            layerCanvas=new Canvas(composedBitmap);
            // Opens an offscreen layer on the composed canvas; getBitmap's SRC_IN step runs inside
            // it and restores to this count.
            saveLayerCount = layerCanvas.saveLayer(0, 0, layerCanvas.getWidth(), layerCanvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

            // A mask set before the view had a size was not scaled then, so its matrix is set now.
            if(maskBitmap != null) {
                scaleMaskMatrix(maskBitmap, width, height);
            }
        }
    }

    private void scaleMaskMatrix(Bitmap maskBitmap, int canvasWidth, int canvasHeight) {
        // Skips a zero width, as before the first layout. The mask's width is fitted to the
        // canvas: a 500-pixel mask on a 1000-pixel view gives 2.0, used on both axes so height
        // follows width.
        if(canvasWidth == 0) return;
        maskScale =(float) canvasWidth / maskBitmap.getWidth();
        maskMatrix.setScale(maskScale, maskScale);
    }

    public void recycleBitmaps() {
        // Turns off the requestRedraw flag before the bitmaps are recycled.
        needsRedraw=false;
        if (mainBitmap != null) {
            mainBitmap.recycle();
        }
        if(composedBitmap!=null&&!composedBitmap.isRecycled()){
            composedBitmap.recycle();
        }
        if(freeMaskBitmap!=null&&!freeMaskBitmap.isRecycled()){
            freeMaskBitmap.recycle();
        }
        if(maskBitmap!=null&&!maskBitmap.isRecycled()){
            maskBitmap.recycle();
        }
        if(scratchBitmap!=null&&!scratchBitmap.isRecycled()){
            scratchBitmap.recycle();
        }
    }

    public void clearBitmaps() {
        if(mainCanvas!=null)
            mainCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if(layerCanvas!=null)
            layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if(freeMaskBitmap!=null)
            freeMaskBitmap.eraseColor(Color.TRANSPARENT);
        if(scratchBitmap!=null)
            scratchBitmap.eraseColor(Color.TRANSPARENT);
        postInvalidate();
    }

    public void drawMask(Canvas canvas) {
        if(maskBitmap != null) {
            canvas.drawRect(maskBounds, outlinePaint);
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(maskBitmap, maskMatrix, null);
        }
    }

    public void requestRedraw() {
        needsRedraw = true;
        postInvalidate();
    }

    public Bitmap getBitmap() {
        // In main-only mode, or when composing is off, the raw drawing is returned.
        if (drawMainOnly || !composeLayers)
            return mainBitmap;

        // Otherwise the drawing is clipped to the free mask once and cached: the mask goes in
        // first, then SRC_IN keeps drawing pixels only where the mask has alpha. Later calls reuse
        // the result until the flag is cleared.
        if (!composed) {
            layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            layerCanvas.drawBitmap(freeMaskBitmap, 0, 0, layerPaint);
            layerPaint.setXfermode(srcInXfermode);
            layerCanvas.drawBitmap(mainBitmap, 0, 0, layerPaint);
            layerPaint.setXfermode(null);
            layerCanvas.restoreToCount(saveLayerCount);
            composed = true;
        }
        return composedBitmap;
    }

    public Canvas getCanvas() {
        return mainCanvas;
    }

    public Canvas getCanvas2(){
        return layerCanvas;
    }

    public Bitmap getFreeMaskBitmap() {
        return freeMaskBitmap;
    }

    public Bitmap getMaskBitmap(){return maskBitmap;}

    @Override
    public Matrix getMatrix(){return maskMatrix;}

    public Bitmap getbitmap(){return scratchBitmap;}

    public void stopRedraw() {
        this.needsRedraw = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mainBitmap != null) {
            // In main-only mode scratchBitmap is drawn into mainBitmap through the mask matrix on
            // every frame, so its content becomes part of the drawing.
            if(drawMainOnly && scratchBitmap!=null){
                mainCanvas.drawBitmap(scratchBitmap,maskMatrix,null);
            }
            if(drawMainOnly || !composeLayers) {
                canvas.drawBitmap(mainBitmap, 0, 0, null);
            }else{
                // Same clipping as getBitmap, done live in a layer of the screen canvas, leaving
                // the cached composedBitmap untouched.
                drawSaveCount =canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(freeMaskBitmap, 0, 0, layerPaint);
                layerPaint.setXfermode(srcInXfermode);
                canvas.drawBitmap(mainBitmap, 0, 0, layerPaint);
                layerPaint.setXfermode(null);
                canvas.restoreToCount(drawSaveCount);

            }


        }
        // The mask and a one-density-pixel border around the view are drawn last, above the
        // drawing.
        if (maskBitmap!=null) {
            canvas.drawRect(maskBounds, outlinePaint);
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(maskBitmap, maskMatrix, null);
        }
        // Schedules the next frame while either flag is set, redrawing continuously until
        // stopRedraw or setInvalidateWithoutStop(false).
        if (needsRedraw || invalidateWithoutStop){
            postInvalidate();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Turning it on starts continuous redraw; turning it off also marks the composed result stale
     * so the next getBitmap recomposes.
     */
    public void setInvalidateWithoutStop(boolean allowInterrupt) {
        invalidateWithoutStop=allowInterrupt;
        if(allowInterrupt){
            postInvalidate();
        }else{
            composed = false;
        }
    }

    /**
     * Expects a non-null bitmap. A fresh transparent scratch bitmap of its size replaces the old
     * one; before layout the width is 0 and scaling waits for updateLayers.
     */
    public void setMaskBitmap(Bitmap bitmap) {
        maskBitmap = bitmap;
        scratchBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        scaleMaskMatrix(bitmap, getWidth(), getHeight());
    }

    public void setMode(boolean drawMainOnly, boolean composeLayers) {
        this.drawMainOnly = drawMainOnly;
        this.composeLayers = composeLayers;
    }

}
