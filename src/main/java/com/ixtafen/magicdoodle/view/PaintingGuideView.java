/*
 * Draws dashed guide lines: either one vertical or horizontal centre line, or a spoke from the top
 * centre to the middle repeated by rotating the canvas about the view centre. The guide type
 * chooses the line and the number of copies, and setGuideBitmap changes it and redraws. A
 * display-sized off-screen bitmap is made after the first layout and cleared on each draw, while
 * the lines themselves go onto the canvas passed to onDraw.
 */
package com.ixtafen.magicdoodle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Draws reference guide lines that help align drawings.
 */
public class PaintingGuideView extends View {
    /**
     * One Paint, reconfigured on every draw.
     */
    Paint paint = new Paint();
    private int backgroundColor;
    /**
     * Type 0, the default, draws no lines even though the guide starts visible.
     */
    private int guideType = 0;
    private boolean guideVisible = true;
    private Bitmap guideBitmap;
    private Canvas guideCanvas;

    public PaintingGuideView(Context context) {
        super(context);
        setupGuideBitmap(context);
    }

    /**
     * Creates the guide bitmap once the view size is known.
     */
    private void setupGuideBitmap(final Context context) {
        // The listener removes itself after the first layout, so the bitmap is created once, sized
        // to the display rather than to the view.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                guideBitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics().widthPixels,
                        context.getResources().getDisplayMetrics().heightPixels,
                        Bitmap.Config.ARGB_4444);
                guideCanvas = new Canvas(guideBitmap);
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Stores the background color used when rendering the guide.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Only stores the value; unlike View.setBackgroundColor it does not change what the view
        // draws.
        this.backgroundColor = backgroundColor;
    }

    /**
     * Toggles guide visibility and selects the guide style to render.
     */
    public void setGuideBitmap(boolean show, int guideType) {
        guideVisible = show;
        this.guideType = guideType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (guideVisible) {
            drawGuide(canvas, 0, 0, getWidth(), getHeight(), guideType);
        } else {
            // A hidden guide draws nothing on the view's canvas.
            guideCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
    }

    private void drawGuide(Canvas canvas, float cx, float cy,
                           float mWidth, float mHeight, int guideType) {

        guideCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#4Dffffff"));
        paint.setStrokeWidth(4f);
        //画虚线
        DashPathEffect effects = new DashPathEffect(new float[]{10, 5}, 0);
        // Dashes 10 px long with 5 px gaps, starting at phase 0.
        paint.setPathEffect(effects);
        Path path = new Path();
        // Saving lets restore undo the rotations below so later drawing is not rotated.
        canvas.save();
        switch (guideType) {
            // Type 1 is a full-height vertical centre line, type 2 a full-width horizontal one.
            case 1:
                path.moveTo(mWidth / 2, cy);
                path.lineTo(mWidth / 2, mHeight);
                canvas.drawPath(path, paint);
                break;
            case 2:
                path.moveTo(cx, mHeight / 2);
                path.lineTo(mWidth, mHeight / 2);
                canvas.drawPath(path, paint);
                break;
            // Spoke types draw one spoke, then rotate and redraw it; types 3 and 6 give 4 spokes
            // 90 degrees apart, types 4 and 5 give 6 at 60 degrees.
            case 3:
            case 6:
                path.moveTo(mWidth / 2, cy);
                path.lineTo(mWidth / 2, mHeight / 2);
                canvas.drawPath(path, paint);
                for (int i = 0; i < 3; i++) {
                    canvas.rotate(90.0f, getWidth() / 2, getHeight() / 2);
                    canvas.drawPath(path, paint);
                }
                break;
            case 4:
            case 5:
                path.moveTo(mWidth / 2, cy);
                path.lineTo(mWidth / 2, mHeight / 2);
                canvas.drawPath(path, paint);
                for (int i = 0; i < 5; i++) {
                    canvas.rotate(60.0f, getWidth() / 2, getHeight() / 2);
                    canvas.drawPath(path, paint);
                }
                break;
            // Type 7 gives 8 spokes at 45 degrees, types 8 and 9 give 10 at 36, types 10 and 11
            // give 12 at 30.
            case 7:
                path.moveTo(mWidth / 2, cy);
                path.lineTo(mWidth / 2, mHeight / 2);
                canvas.drawPath(path, paint);
                for (int i = 0; i < 7; i++) {
                    canvas.rotate(45.0f, getWidth() / 2, getHeight() / 2);
                    canvas.drawPath(path, paint);
                }
                break;
            case 8:
            case 9:
                path.moveTo(mWidth / 2, cy);
                path.lineTo(mWidth / 2, mHeight / 2);
                canvas.drawPath(path, paint);
                for (int i = 0; i < 9; i++) {
                    canvas.rotate(36.0f, getWidth() / 2, getHeight() / 2);
                    canvas.drawPath(path, paint);
                }
                break;
            case 10:
            case 11:
                path.moveTo(mWidth / 2, cy);
                path.lineTo(mWidth / 2, mHeight / 2);
                canvas.drawPath(path, paint);
                for (int i = 0; i < 11; i++) {
                    canvas.rotate(30.0f, getWidth() / 2, getHeight() / 2);
                    canvas.drawPath(path, paint);
                }
                break;
            // Seventeen 20-degree turns reach 340 degrees, giving 18 spokes.
            case 12:
            case 13:
            case 14:
            case 15:
                path.moveTo(mWidth / 2, cy);
                path.lineTo(mWidth / 2, mHeight / 2);
                canvas.drawPath(path, paint);
                for (int i = 0; i < 17; i++) {
                    canvas.rotate(20.0f, getWidth() / 2, getHeight() / 2);
                    canvas.drawPath(path, paint);
                }
                break;
            // Any other type draws nothing.
            default:
                break;
        }
        canvas.restore();
        path.close();
    }
}
