/*
 * Stamps a bitmap brush image whose drawable id comes from the subclass. Each drawAt call draws
 * the image as a square centered on the touch point, once per brush copy, by rotating the canvas
 * about centerX, centerY. When mirroring is on, it also draws a horizontally flipped copy at the
 * reflected x. mirrorRect and mirrorBitmap are created only by setMirrored(true), and setColor
 * rebuilds the flipped copy so it carries the new color.
 */
package com.ixtafen.magicdoodle.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BaseAction;
import com.ixtafen.magicdoodle.utils.BitmapColorUtils;
import com.ixtafen.magicdoodle.utils.BitmapUtils;

import brush.BaseBrush;

public abstract class BaseImgBrush extends BaseBrush<BaseAction> {

    protected Bitmap brushBitmap;
    protected Bitmap mirrorBitmap;
    protected Rect srcRect;
    protected Rect dstRect;
    protected Rect mirrorRect;
    protected float sizeUnit;
    protected int halfSize;

    public BaseImgBrush(Context context) {
        super(context);
        brushBitmap = BitmapFactory.decodeResource(context.getResources(), getBrushResId());
        srcRect = new Rect(0, 0, brushBitmap.getWidth(), brushBitmap.getHeight());
        dstRect = new Rect();
        // Half the bitmap width; with scale 3/4, a 64 px wide image gives a 24 px half side.
        halfSize = brushBitmap.getWidth() / 2;
        sizeUnit = context.getResources().getDimension(R.dimen.dimen_1dp);
    }

    protected abstract int getBrushResId();

    protected float getScale() {
        return 3 / 4f;
    }

    @Override
    protected void drawDefault(Canvas canvas) {
        drawAt(canvas, getPoint(0).getX(), getPoint(0).getY());
    }

    @Override
    public void drawAt(Canvas canvas, float x, float y) {
        // Each edge is truncated to int on its own; halfSize 32 with scale 3/4 gives (x−24, y−24,
        // x+24, y+24).
        dstRect.set((int) (x - halfSize * getScale()), (int) (y - halfSize * getScale()),
                (int) (x + halfSize * getScale()), (int) (y + halfSize * getScale()));
        if (isMirrored()) {
            // The square is placed at x reflected across the canvas's vertical center: width 1080
            // and x 100 put it at 980.
            mirrorRect.set((int) (canvas.getWidth() - x - halfSize *getScale()), (int) (y - halfSize * getScale()),
                    (int) (canvas.getWidth() - x + halfSize *getScale()), (int) (y + halfSize * getScale()));
        }
        for (int i = 0; i < getBrushCount(); i++) {
            canvas.save();
            // Four copies rotate by 0, 90, 180 and 270 degrees; save and restore keep each
            // rotation from adding to the next.
            canvas.rotate(360f / getBrushCount() * i, centerX, centerY);
            canvas.drawBitmap(brushBitmap, srcRect, dstRect, null);
            if (isMirrored()) {
                canvas.drawBitmap(mirrorBitmap, srcRect, mirrorRect, fillPaint);
            }
            canvas.restore();
        }
        onDrawEnd(x, y, (int) (halfSize * getScale()));
    }

    @Override
    protected int getStepCount() {
        return 2;
    }

    @Override
    public boolean isContinuous() {
        return true;
    }

    @Override
    public void setMirrored(boolean mirrored) {
        super.setMirrored(mirrored);
        if (mirrored) {
            mirrorRect = new Rect();
            mirrorBitmap = BitmapUtils.flipHorizontally(brushBitmap);
        }
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        brushBitmap = BitmapColorUtils.fillBitmapColor(brushBitmap, color);
        if (isMirrored()) {
            mirrorBitmap = BitmapUtils.flipHorizontally(brushBitmap);
        }
    }
}
