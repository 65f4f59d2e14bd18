/*
 * Holds a single transparent bitmap the size of the view, which callers draw into through
 * getCanvas and onDraw copies to the screen unscaled. Each layout change that alters the size
 * replaces the bitmap and its canvas, centring the old content in the new one.
 */
package com.ixtafen.magicdoodle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.drawapp.magicdoodle.R;

/**
 * 绘画层view
 */

public class PaintingSpiroView extends View {


    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private Bitmap pendingBitmap;

    public PaintingSpiroView(Context context) {
        super(context);
        // Configured as a white stroke 4dp wide.
        paint = new Paint();
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dimen_4dp));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        initLayoutListener();
    }

    private void initLayoutListener() {
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            layoutBitmap(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
    }

    private void layoutBitmap(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Rebuilds only when the size changed; a zero-wide or zero-high layout keeps the existing
        // bitmap.
        if (bitmap == null || bitmap.getWidth() != right - left || bitmap.getHeight() != bottom - top) {
            Bitmap oldBitmap = bitmap;
            int width = right - left;
            int height = bottom - top;
            if (width <= 0 || height <= 0) {
                return;
            }
            bitmap = Bitmap.createBitmap(
                    width
                    ,
                    height
                    , Bitmap.Config.ARGB_4444);
            canvas = new Canvas(bitmap);

            if(oldBitmap != null){
                // Centres old content: shrinking from 1080 to 1000 wide draws it at x -40,
                // cropping 40 pixels on each side.
                canvas.drawBitmap(oldBitmap, (width - oldBitmap.getWidth()) / 2f, (height - oldBitmap.getHeight()) / 2f, null);
            }

            if (pendingBitmap != null) {
                canvas.drawBitmap(pendingBitmap, 0, 0, null);
                pendingBitmap = null;
            }
        }
    }

    /**
     * Null until the first layout with a positive size; getCanvas likewise.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap,0, 0, null);
    }
}
