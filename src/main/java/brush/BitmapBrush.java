/*
 * Stamps a tinted texture along a stroke. Each point is built in a scratch bitmap from five
 * randomly rotated copies of the texture. That bitmap is then drawn onto the canvas once per
 * rotational-symmetry step, plus a flipped copy at width - x and mirror and grid copies as the
 * stroke's record asks. The scratch bitmap is cleared after every point, and it and the flipped
 * copy are recycled when the end-of-stroke x of -1000 arrives.
 */
package brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;
import com.ixtafen.magicdoodle.utils.BitmapColorUtils;
import com.ixtafen.magicdoodle.utils.BitmapUtils;

import java.util.Random;

public class BitmapBrush extends BitmapBrush2{
    Bitmap bitmapCache;
    private Bitmap brushBitmap;
    private Canvas brushCanvas;

    public BitmapBrush(Context context, BrushStroke<BrushRecord> stroke) {
        super(context, stroke);
        if(brushBitmap == null) {
            // The scratch surface is sized from the texture before the texture is tinted below;
            // every stamp is composed here before it reaches the real canvas.
            brushBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            brushCanvas = new Canvas(brushBitmap);
        }
        dstRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        srcRect = new Rect();
        // drawBitmap receives dstRect as its source and srcRect as its destination. The whole
        // texture is therefore scaled into a 2*halfW by 2*halfH box centred on (halfWidth,
        // halfWidth), the same pivot the rotations in drawPoint use.
        srcRect.set((int)(halfWidth - halfW), (int)(halfWidth - halfH), (int)(halfWidth + halfW), (int)(halfWidth + halfH));
        sourceBitmap = BitmapColorUtils.fillBitmapColor(sourceBitmap, getColor());
    }

    @Override
    protected int getBitmapResId() {
        return R.drawable.fenbi;
    }

    @Override
    protected float getScale() {
        return .6f;
    }


    @Override
    protected void drawPoint(Canvas canvas, Canvas updateCanvas, float x, float y, double r) {
        brushMatrix.setTranslate(x-halfW, y- halfW);
        if(isStartOfStroke() && anchorX == -1f) {
            anchorX = getHost().action.points.get(0).getX();
            anchorY = getHost().action.points.get(0).getY();
        }

        for(int b=0; b<5; b++) {
            brushCanvas.save();
            // Seeding with the truncated x*y times the layer number makes the five angles repeat
            // for the same point, so replaying a stroke gives the same texture; e.g. x=10.5, y=4
            // gives seeds 42, 84, 126, 168, 210.
            Random ranRotate = new Random((int)(x * y) * (b + 1));
            int rotate = ranRotate.nextInt(360);
            brushCanvas.rotate(rotate, halfWidth, halfWidth);
            brushCanvas.drawBitmap(sourceBitmap, dstRect, srcRect, null);
            brushCanvas.restore();
        }
        if(isSymmetric()) {
            rightMatrix.setTranslate(canvas.getWidth()-x-halfW, y- halfW);
            if(isMirrored()) {
                mirrorMatrixLeft.setTranslate(Math.abs(canvas.getWidth()/2 - x - halfW), y - halfW);
                mirrorMatrixRight.setTranslate((x-halfW < canvas.getWidth()/2? x-halfW:canvas.getWidth() - x - halfW) + canvas.getWidth()/2, y - halfW);
            }
            // This copy is what gets drawn at rightMatrix and, when mirrored, at mirrorMatrixLeft.
            bitmapCache = BitmapUtils.flipHorizontally(brushBitmap);
        }
        if(isGridY()) {
            // Picks which of four bands the stamp's top edge lies in; with height 1600 and y -
            // halfW = 900 this is 900 / 400 = 2, so the loop below adds copies 800 and 400 px up
            // and 400 px down.
            rowSlot = (int) ((y-halfW) / (canvas.getHeight() / 4));
        }
        if(isGridX()) {
            colSlot = (int) ((x-halfW) / (canvas.getWidth() / 3));
            colSlot2 = (int) ((y-halfW) / (canvas.getHeight() / 3));
        }

        boolean tag = bitmapCache != null;
        for (int a = 0; a < getSymmetryCount(); a++) {
            canvas.save();
            // With a symmetry count of 4 the copies turn by 0, 90, 180 and 270 degrees.
            canvas.rotate(360 / (float) getSymmetryCount() * a, isStartOfStroke()?anchorX:getCenterX(), isStartOfStroke()?anchorY:getCenterY());

            brushMatrix.setTranslate(x-halfW, y- halfW);
            canvas.drawBitmap(brushBitmap, brushMatrix, null);
            if(isMirrored()) {
                    canvas.drawBitmap(brushBitmap, mirrorMatrixRight, null);
            }

            // The x == -1000 test keeps grid copies out of the end-of-stroke call.
            if(rowSlot != -1 && x != -1000f) {
                for(int i=0; i<4; i++) {
                    if(rowSlot != i) {
                        brushMatrix.setTranslate(x - halfW, y - halfW + (i - rowSlot) * (canvas.getHeight() / 4));
                        canvas.drawBitmap(brushBitmap, brushMatrix, null);
                    }
                }
            }
            if(colSlot != -1 && x != -1000f) {
                for(int i=0; i<3; i++) {
                    for(int j=0; j<3; j++) {
                        if(colSlot != i || colSlot2 != j) {
                            brushMatrix.setTranslate(x - halfW + (i - colSlot) * (canvas.getWidth() / 3),
                                    y - halfW + (j - colSlot2) * (canvas.getHeight() / 3));
                            canvas.drawBitmap(brushBitmap, brushMatrix, null);
                        }
                    }
                }
            }
            if(tag) {
                canvas.drawBitmap(bitmapCache, rightMatrix, getHost().paint);
                if(isMirrored()) {
                    canvas.drawBitmap(bitmapCache, mirrorMatrixLeft, getHost().paint);
                }
            }
            canvas.restore();
        }

        getHost().updateExtent(x, y, halfW);

        //清空画布
        brushCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // An x of -1000 is the end-of-stroke call from StrokeBrush.drawAll; both bitmaps are
        // recycled here, so this brush cannot stamp again afterwards.
        if(x==-1000f) {
            if(brushBitmap != null && !brushBitmap.isRecycled()) {
                brushBitmap.recycle();
            }
            if(bitmapCache != null && !bitmapCache.isRecycled()) {
                bitmapCache.recycle();
            }
        }
    }

    @Override
    public float getSpacing() {
        // Truncated to whole pixels, e.g. strokeWidth 2.5 gives 7; StrokeBrush.drawInterpolated
        // only stamps once the pen has moved this far.
        return (int)(3f*strokeWidth);
    }
}
