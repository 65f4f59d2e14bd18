/*
 * Stamps the brush bitmap turned a further 2 degrees at each point, so the mark spins along the
 * stroke. Each drawPoint call renders the tinted full-size source, scaled down and rotated, onto
 * an offscreen bitmap. It then places copies of that bitmap with the base brush's mirror, grid and
 * symmetry logic and clears the offscreen bitmap. Passing -1000 as x recycles the offscreen and
 * mirrored bitmaps.
 */
package brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;
import com.ixtafen.magicdoodle.utils.BitmapColorUtils;
import com.ixtafen.magicdoodle.utils.BitmapUtils;

@SuppressWarnings("ALL")
public class RotatingBrush extends BitmapBrush2 {


    private Bitmap spinBitmap;
    private Canvas spinCanvas;
    @SuppressWarnings("FieldCanBeLocal")
    private Matrix spinMatrix = new Matrix();
    private int angle = 0;

    Bitmap rotatedMirror;

    public RotatingBrush(Context context, BrushStroke<BrushRecord> stroke) {
        super(context, stroke);
        // spinBitmap has no initializer, so the offscreen bitmap is created here, sized like
        // scaledBitmap.
        if (spinBitmap == null) {
            spinBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            spinCanvas = new Canvas(spinBitmap);
        }
        // The full-size source is tinted because each point draws from it rather than from
        // scaledBitmap.
        sourceBitmap = BitmapColorUtils.fillBitmapColor(sourceBitmap, getColor());
        // Drawing the source through this scale shrinks it by half; a 100-pixel source becomes 50
        // pixels, matching scaledBitmap when that size came from the source.
        spinMatrix.postScale(getScale(), getScale());
    }

    @Override
    protected int getBitmapResId() {
        return R.drawable.jiaochaxian;
    }

    @Override
    protected float getScale() {
        return 0.5f;
    }

    @Override
    public boolean isDrawEnabled() {
        return false;
    }


    @Override
    protected void drawPoint(Canvas canvas, Canvas previewCanvas, float currentX, float currentY, double pressure) {
        // translate matrix to current coordinates
        brushMatrix.setTranslate(currentX - halfW, currentY - halfH);

        // Here the anchor is re-read on every call while the stroke is starting.
        if (isStartOfStroke()) {
            anchorX = getHost().action.points.get(0).getX();
            anchorY = getHost().action.points.get(0).getY();
        }

        spinCanvas.save();
        // After 45 points the bitmap has turned 90 degrees; the rotation pivots on the scaled
        // bitmap's center.
        angle = angle + 2;
        spinCanvas.rotate(angle, halfW, halfH);
        spinCanvas.drawBitmap(sourceBitmap, spinMatrix, null);
        spinCanvas.restore();

        if (isSymmetric()) {
            rightMatrix.setTranslate(canvas.getWidth() - currentX - halfW, currentY - halfH);
            if (isMirrored()) {
                mirrorMatrixLeft.setTranslate(Math.abs(canvas.getWidth() / 2 - currentX - halfW), currentY - halfH);
                mirrorMatrixRight.setTranslate((currentX - halfW < canvas.getWidth() / 2 ? currentX - halfW : canvas.getWidth() - currentX - halfW) + canvas.getWidth() / 2, currentY - halfH);
            }
            // Rebuilt on every call because the rotated bitmap changes with each point.
            rotatedMirror = BitmapUtils.flipHorizontally(spinBitmap);
        }

        if (isGridY()) {
            // Here the band uses halfH, the vertical half size.
            rowSlot = (int) ((currentY - halfH) / (canvas.getHeight() / 4));
        }
        if (isGridX()) {
            colSlot = (int) ((currentX - halfW) / (canvas.getWidth() / 3));
            colSlot2 = (int) ((currentY - halfH) / (canvas.getHeight() / 3));
        }
        // draw bitmap in every slice of symmetry
        boolean hasM = rotatedMirror != null;

        for (int i = 0; i < getSymmetryCount(); i++) {
            canvas.save();
            canvas.rotate(360f / getSymmetryCount() * i, (isStartOfStroke()?anchorX:getCenterX()), (isStartOfStroke()?anchorY: getCenterY()));
            brushMatrix.setTranslate(currentX - halfW, currentY - halfH);
            canvas.drawBitmap(spinBitmap, brushMatrix, null);
            // draw mirrors part
            if (isMirrored()) {
                canvas.drawBitmap(spinBitmap, mirrorMatrixRight, null);
            }

            if (rowSlot!=-1&&currentX!=-1000){
                for (int k = 0; k < 4; k++) {
                    if (rowSlot != k) {
                        brushMatrix.setTranslate(currentX - halfW, currentY - halfH + (k - rowSlot) * (canvas.getHeight() / 4));
                        canvas.drawBitmap(spinBitmap, brushMatrix, null);
                    }
                }
            }

            if (colSlot!=-1&&currentX!=-1000){
                for (int k = 0; k < 3; k++) {
                    for (int i2 = 0; i2 < 3; i2++) {
                        if (colSlot != k || colSlot2 != i2) {
                            brushMatrix.setTranslate(currentX - halfW + (k - colSlot) * (canvas.getWidth() / 3), currentY - halfH + (i2 - colSlot2) * (canvas.getHeight() / 3));
                            canvas.drawBitmap(spinBitmap, brushMatrix, null);
                        }
                    }
                }
            }
            // draw mirror itself
            if (hasM) {
                canvas.drawBitmap(rotatedMirror, rightMatrix, getHost().paint);
                // draw mirrors part
                if (isMirrored()) {
                    canvas.drawBitmap(rotatedMirror, mirrorMatrixLeft, getHost().paint);
                }
            }

            canvas.restore();
        }

        // The extent uses halfWidth, which is half of the unscaled source width.
        getHost().updateExtent(currentX, currentY, halfWidth);
        // Clearing leaves the offscreen bitmap empty, so the next point draws a single rotated
        // image instead of overlaying the previous angle.
        spinCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (currentX == -1000f) {
            if (spinBitmap != null && !spinBitmap.isRecycled())
                spinBitmap.recycle();
            if (rotatedMirror != null && !rotatedMirror.isRecycled())
                rotatedMirror.recycle();
        }

    }

    @Override
    public float getSpacing() {
        // strokeWidth is 1dp in pixels, truncated before tripling; at 2.75 pixels per dp that
        // gives 2 * 3 = 6.
        return ((int) strokeWidth) * 3;
    }
}
