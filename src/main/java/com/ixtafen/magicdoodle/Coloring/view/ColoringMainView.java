/*
 * Holds a drawing in a base bitmap and, when a texture filter is chosen, blends a tiled texture
 * over it for display and export. Three same-sized bitmaps are rebuilt on each layout size change:
 * base receives drawing through getCanvas and drawBitmapOnBase, overlay holds the texture, and
 * result composes white, base and overlay with the filter's blend mode. setFilterBitmap draws into
 * the overlay canvas, so it needs the first layout to have run.
 */
package com.ixtafen.magicdoodle.Coloring.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.view.View;

public class ColoringMainView extends View {
    /**
     * pendingBitmap holds an image given to drawBitmapOnBase before the base canvas exists; the
     * next rebuild paints it onto the base.
     */
    private Bitmap baseBitmap, overlayBitmap, resultBitmap,pendingBitmap;
    private Canvas baseCanvas, overlayCanvas, resultCanvas;
    private Paint drawPaint = new Paint();
    private Paint bitmapPaint = new Paint();
    private BitmapShader filterShader;
    /**
     * 0 means no filter; any other value turns on composing in onDraw.
     */
    int filterStyle = 0;

    Xfermode blendXfermode;
    /**
     * Save count from opening the offscreen layer on resultCanvas; each composition restores to
     * it.
     */
    int layerSaveCount;

    public ColoringMainView(Context context) {
        super(context);

        initPaints();
    }

    private void initPaints() {
        addOnLayoutChangeListener((v,l,t,r,b,oldl,oldt,oldr,oldb)->updateLayerBitmaps(v,l,t,r,b,oldl,oldt,oldr,oldb));

        drawPaint.setColor(Color.WHITE);
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setFilterBitmap(false);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setFilterBitmap(false);
    }

    private void updateLayerBitmaps(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
        // Runs on first layout and on each size change; an unchanged size keeps all bitmaps and
        // their pixels.
        if (baseBitmap == null ||
                (baseBitmap.getWidth() != r - l || baseBitmap.getHeight() != b - t)) {
            
            //transfer previous stored base bitmap into new canvas
            Bitmap lastBitmap = baseBitmap;

            int width = r - l, height = b - t;
            if (width > 0 && height > 0) {
                baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                baseCanvas = new Canvas(baseBitmap);

                overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                overlayCanvas = new Canvas(overlayBitmap);
                // A filter chosen before this rebuild is re-applied to the fresh, empty overlay by
                // filling it with the tiled texture.
                if (filterStyle != 0 && filterShader != null) {
                    drawPaint.setShader(filterShader);
                    overlayCanvas.drawRect(0, 0, width, height, drawPaint);
                    drawPaint.setShader(null);
                }

                resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                resultCanvas = new Canvas(resultBitmap);
                // Opens an offscreen layer over the whole result canvas so blending happens inside
                // it.
                layerSaveCount = resultCanvas.saveLayer(0, 0, baseCanvas.getWidth(), baseCanvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

                if (lastBitmap != null) {
                    // The old drawing is centered on the new base: going from 800x600 to 1000x700
                    // draws it at (100, 50); a smaller view gives negative offsets that crop it
                    // evenly.
                    baseCanvas.drawBitmap(lastBitmap,
                            (width - lastBitmap.getWidth()) / 2f, (height - lastBitmap.getHeight()) / 2f, null);
                }
                // Drawn after the old base, so a pending image covers it; clearing it means it is
                // applied once.
                if (pendingBitmap != null) {
                    baseCanvas.drawBitmap(pendingBitmap,
                            0, 0, null);
                    pendingBitmap = null;
                }
            }
        }
    }

    public void recycleBitmaps() {
        if (baseBitmap != null) {
            baseBitmap.recycle();
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            overlayBitmap.recycle();
        }
        if(pendingBitmap!=null&& !pendingBitmap.isRecycled()){
            pendingBitmap.recycle();
        }
    }

    public void clearCanvases() {
        // Clears drawing and composed output but leaves the overlay, so the current filter texture
        // stays.
        if(baseCanvas!=null)
            baseCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if(resultCanvas!=null)
            resultCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    /**
     * Without a filter, returns the base bitmap object itself, so later drawing changes it. With
     * one, recomposes from scratch: clear, fill white so transparent areas blend against white,
     * draw the base, then the overlay with the filter's blend mode.
     */
    public Bitmap getComposedBitmap(boolean hasFilter){
        if(!hasFilter) {
            return baseBitmap;
        }

            resultCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            resultCanvas.drawColor(Color.WHITE);
            resultCanvas.drawBitmap(baseBitmap, 0, 0, drawPaint);
            drawPaint.setXfermode(blendXfermode);
            resultCanvas.drawBitmap(overlayBitmap, 0, 0, drawPaint);
            drawPaint.setXfermode(null);
            resultCanvas.restoreToCount(layerSaveCount);
            return resultBitmap;

    }

    /**
     * Draws at once only when the bitmap is usable and the base canvas exists; otherwise the
     * argument replaces pendingBitmap for the next rebuild.
     */
    public void drawBitmapOnBase(Bitmap bitmap){
        if(bitmap!=null&&!bitmap.isRecycled()&&baseCanvas!=null){
            baseCanvas.drawBitmap(bitmap,0,0,bitmapPaint);
            postInvalidate();
        }else{
            pendingBitmap=bitmap;
        }
    }

    public Canvas getCanvas() {
        return baseCanvas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Expects layout to have created the bitmaps. With a filter, the result is recomposed
        // every frame over a white backdrop before the overlay is blended in.
        if(filterStyle !=0){
            resultCanvas.drawColor(Color.WHITE);
            resultCanvas.drawBitmap(baseBitmap, 0, 0, drawPaint);
            if(overlayBitmap!=null && filterStyle!=0){
                drawPaint.setXfermode(blendXfermode);
                resultCanvas.drawBitmap(overlayBitmap, 0,0 ,drawPaint);
                drawPaint.setXfermode(null);
            }
            resultCanvas.restoreToCount(layerSaveCount);
            canvas.drawBitmap(resultBitmap, 0, 0, null);
        }else{
            canvas.drawBitmap(baseBitmap, 0, 0, null);
        }
    }

    public void setFilterBitmap(int resId,int filter){
        // Repeated calls with the current filter value do nothing.
        if(filterStyle !=filter) {
            filterShader = new BitmapShader(
                    BitmapFactory.decodeResource(getResources(), resId),
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            drawPaint.setShader(filterShader);
            // Filter 0 empties the overlay; any other value fills the view area with the repeating
            // texture.
            if(filter==0){
                overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }else{
                overlayCanvas.drawRect(0, 0, getWidth(), getHeight(), drawPaint);
            }
            drawPaint.setShader(null);

            // Values above 5 multiply the texture into the drawing, 2 and 3 use overlay, and
            // everything else, such as 0, 1, 4, 5 and negatives, uses lighten.
            if(filter>5){
                blendXfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
            }else if(filter==2){
                blendXfermode = new PorterDuffXfermode(PorterDuff.Mode.OVERLAY);
            }else if(filter==3){
                blendXfermode = new PorterDuffXfermode(PorterDuff.Mode.OVERLAY);
            }else{
                blendXfermode = new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);
            }
            filterStyle =filter;
            // Wipes the old composition so the next onDraw builds it with the new overlay and
            // blend mode.
            resultCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            postInvalidate();

        }
    }
}
