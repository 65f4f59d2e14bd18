/*
 * Stamps a tinted bitmap at each stroke point and repeats it across rotational symmetry slices,
 * horizontal mirror copies and repeating grid cells. The constructor decodes the drawable named by
 * getBitmapResId, scales it and tints it with the brush color; when the brush is symmetric it also
 * builds a flipped copy. setupPaint re-tints after color changes. drawPoint computes the placement
 * matrices and grid cells for the current point, draws every copy once per symmetry slice, then
 * widens the host's extent. Subclasses supply the drawable and may override the scale, spacing and
 * drawPoint, reusing the protected matrices and slot fields.
 */
package brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import app.device.AppSettings;
import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;
import com.ixtafen.magicdoodle.utils.BitmapColorUtils;
import com.ixtafen.magicdoodle.utils.BitmapUtils;

public abstract class BitmapBrush2 extends StrokeBrush<BrushRecord, BrushStroke<BrushRecord>> {

    /**
     * Half of the scaled bitmap's width and height, used to center each stamp on the touch point.
     */
    protected float halfW;
    protected float halfH;
    protected float strokeWidth;
    protected int halfWidth;
    @SuppressWarnings("FieldCanBeLocal")
    protected Matrix brushMatrix = new Matrix();
    protected Matrix mirrorMatrixLeft;
    protected Matrix rightMatrix;
    protected Rect srcRect, dstRect;
    Bitmap sourceBitmap;
    private boolean ready = false;
    protected Bitmap scaledBitmap;
    protected Bitmap mirrorBitmap;

    /**
     * Grid cell of the current point: rowSlot is one of four horizontal bands, and colSlot and
     * colSlot2 are the column and row in a 3x3 grid; -1 means not yet computed.
     */
    protected int rowSlot = -1, colSlot = -1, colSlot2 = -1;
    protected float anchorX = -1;
    protected float anchorY = -1;
    private int size;


    protected Matrix mirrorMatrixRight;

    public BitmapBrush2(Context context, BrushStroke<BrushRecord> record){
        super(record);
        rightMatrix = new Matrix();
        mirrorMatrixLeft = new Matrix();
        mirrorMatrixRight = new Matrix();

        // getBitmapResId runs here, before the size branch below, so a subclass that sets
        // AppSettings.usePenSize inside it decides which setting the size comes from.
        sourceBitmap = BitmapFactory.decodeResource(context.getResources(), getBitmapResId());
        strokeWidth = context.getResources().getDimension(R.dimen.dimen_1dp);

        halfWidth = sourceBitmap.getWidth() / 2;
        float scale = getScale();

        if (scale != 1f) {
            // With density scaling the bitmap becomes a square of size times scale; for example, a
            // pen size of 0 falls back to 58 and gives 29x29 at scale 0.5. Otherwise the source
            // keeps its aspect ratio, so 200x120 becomes 100x60.
            if (AppSettings.useDensityScale) {
                if(AppSettings.usePenSize){
                    size = AppSettings.penSize!=0?AppSettings.penSize:58;
                }else{
                    size = AppSettings.defaultSize!=0?AppSettings.defaultSize:100;
                }
                scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, Math.round(size * scale), Math.round(size * scale), true);
            } else {
                scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, Math.round(sourceBitmap.getWidth() * scale), Math.round(sourceBitmap.getHeight() * scale), true);
            }
        } else {
            scaledBitmap = sourceBitmap;
        }

        halfW = (float) scaledBitmap.getWidth() / 2;
        halfH = (float) scaledBitmap.getHeight() / 2;

        scaledBitmap = BitmapColorUtils.fillBitmapColor(scaledBitmap, getColor());

        if (isSymmetric()) {
            mirrorBitmap = BitmapUtils.flipHorizontally(scaledBitmap);
        }
        // ready stays false until here, so a setupPaint call made before scaledBitmap exists skips
        // the tint.
        ready = true;

    }

    // making sure to tint bitmap after color change
    @Override
    protected void setupPaint(Paint paint) {
        // Each call re-tints scaledBitmap and rebuilds the mirror from it, so both keep the same
        // color.
        if (ready) {
            scaledBitmap = BitmapColorUtils.fillBitmapColor(scaledBitmap, getColor());
            if (isSymmetric()) {
                mirrorBitmap = BitmapUtils.flipHorizontally(scaledBitmap);
            }
        }
    }

    protected float getScale() {
        return 0.5f;
    }


    @Override
    public boolean isDrawEnabled() {
        return true;
    }

    @Override
    protected void drawDots(Canvas canvas, Canvas previewCanvas,
                            double pressureFrom) {
        drawPoint(canvas, previewCanvas, getHost().last.getX(), getHost().last.getY(), pressureFrom);
    }

    @Override
    protected void drawPoint(Canvas canvas, Canvas previewCanvas, float currentX, float currentY, double pressure) {
        // translate matrix to current coordinates
        brushMatrix.setTranslate(currentX - halfW, currentY - halfH);

        if (isStartOfStroke() && anchorX == -1) {
            anchorX = getHost().action.points.get(0).getX();
            anchorY = getHost().action.points.get(0).getY();
        }

        if (isSymmetric()) {
            rightMatrix.setTranslate(canvas.getWidth() - currentX - halfW, currentY - halfH);
            if (isMirrored()) {
                // For width 1000, currentX 200 and halfW 14.5, the left edge is 185.5, which is
                // under 500. mirrorMatrixRight therefore places the stamp at 685.5, and
                // mirrorMatrixLeft places it at |500 - 200 - 14.5| = 285.5.
                mirrorMatrixLeft.setTranslate(Math.abs(canvas.getWidth() / 2 - currentX - halfW), currentY - halfH);
                mirrorMatrixRight.setTranslate((currentX - halfW < canvas.getWidth() / 2 ? currentX - halfW : canvas.getWidth() - currentX - halfW) + canvas.getWidth() / 2, currentY - halfH);
            }
        }

        if (isGridY()) {
            // Band height is integer-divided; for height 1600 and currentY - halfW of 900, the
            // band is 900/400 = 2, so copies go into bands 0, 1 and 3, shifted by (k - 2) * 400.
            rowSlot = (int) ((currentY - halfW) / (canvas.getHeight() / 4));
        }
        if (isGridX()) {
            colSlot = (int) ((currentX - halfW) / (canvas.getWidth() / 3));
            colSlot2 = (int) ((currentY - halfW) / (canvas.getHeight() / 3));
        }

        // draw bitmap in every slice of symmetry
        boolean hasM = mirrorBitmap != null;

        for (int i = 0; i < getSymmetryCount(); i++) {
            canvas.save();
            // Each slice turns the canvas by 360/n times i. The pivot is the stroke's first point
            // while the stroke is starting, and the shared center otherwise; save and restore keep
            // the rotations from stacking.
            canvas.rotate(360f / getSymmetryCount() * i, (isStartOfStroke()?anchorX:getCenterX()), (isStartOfStroke()?anchorY: getCenterY()));
            // Reset here because the grid loops below move brushMatrix for their copies, and the
            // next slice must start from the point itself.
            brushMatrix.setTranslate(currentX - halfW, currentY - halfH);
            canvas.drawBitmap(scaledBitmap, brushMatrix, null);
            // draw mirrors part
            if (isMirrored()) {
                canvas.drawBitmap(scaledBitmap, mirrorMatrixRight, null);
            }

            if (isGridY()&&rowSlot!=-1&&currentX!=-1000){
                for (int k = 0; k < 4; k++) {
                    if (rowSlot != k) {
                        brushMatrix.setTranslate(currentX - halfW, currentY - halfH + (k - rowSlot) * (canvas.getHeight() / 4));
                        canvas.drawBitmap(scaledBitmap, brushMatrix, null);
                    }
                }
            }

            if (isGridX()&&colSlot!=-1&&currentX!=-1000){
                for (int k = 0; k < 3; k++) {
                    for (int i2 = 0; i2 < 3; i2++) {
                        if (colSlot != k || colSlot2 != i2) {
                            brushMatrix.setTranslate(currentX - halfW + (k - colSlot) * (canvas.getWidth() / 3), currentY - halfH + (i2 - colSlot2) * (canvas.getHeight() / 3));
                            canvas.drawBitmap(scaledBitmap, brushMatrix, null);
                        }
                    }
                }
            }
            // draw mirror itself
            if (hasM) {
                canvas.drawBitmap(mirrorBitmap, rightMatrix, getHost().paint);
                // draw mirrors part
                if (isMirrored()) {
                    canvas.drawBitmap(mirrorBitmap, mirrorMatrixLeft, getHost().paint);
                }
            }

            canvas.restore();
        }
        getHost().updateExtent(currentX, currentY, halfW);

    }


    @Override
    public float getSpacing() {
        return 2;
    }

    abstract protected int getBitmapResId();
}
