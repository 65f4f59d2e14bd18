/*
 * Stamps a speckled texture at getPoint(0), built from three randomly rotated, tinted copies of
 * the yishubi drawable. On each call, drawPoint composes the layers on an offscreen canvas and
 * places the composite with the same mirror, grid and symmetry logic as the base brush. It then
 * clears the offscreen canvas for the next call. The rotations and tint are seeded from the
 * point's coordinates, so a given point gives the same pattern each time. Passing -1000 as x
 * recycles the bitmaps this brush allocated.
 */
package brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;
import com.ixtafen.magicdoodle.bean.Point;
import com.ixtafen.magicdoodle.utils.BitmapColorUtils;
import com.ixtafen.magicdoodle.utils.BitmapUtils;

import java.util.Random;

public class RandomPixelBrush extends BitmapBrush2 {

    private Bitmap spinBitmap;
    private Canvas spinCanvas;
    @SuppressWarnings("FieldCanBeLocal")
    private Matrix spinMatrix = new Matrix();

    /**
     * Buffer of one int per pixel of the drawable, passed to every tintBitmap call.
     */
    private int[] pixelColors;

    private Bitmap pixelBitmap;
    private float pixelWidth, spinSize;

    private int seed;

    Bitmap mirrorBitmap2;

    public RandomPixelBrush(Context context, BrushStroke<BrushRecord> stroke) {
        super(context, stroke);
        pixelBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yishubi);
        // spinBitmap has no initializer, so construction creates an offscreen bitmap and canvas
        // the size of the drawable here.
        if (spinBitmap == null) {
            spinBitmap = Bitmap.createBitmap(pixelBitmap.getWidth(), pixelBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            spinCanvas = new Canvas(spinBitmap);
        }
        pixelColors = new int[pixelBitmap.getWidth() * pixelBitmap.getHeight()];
        pixelBitmap = BitmapColorUtils.tintBitmap(pixelBitmap, seed, 0, pixelColors);
        // The same full-drawable rectangle serves as both source and destination when layering, so
        // each layer is drawn at its own size.
        dstRect = new Rect(0, 0, pixelBitmap.getWidth(), pixelBitmap.getHeight());
        srcRect = new Rect();
        pixelWidth = pixelBitmap.getWidth();
        spinSize = spinBitmap.getWidth();
        seed = getColor();
        stroke.spareF = new Point();
    }

    @Override
    protected int getBitmapResId() {
        return R.drawable.yishubi;
    }

    @Override
    protected void drawInterpolated(Canvas canvas, Canvas previewCanvas) {
        // Interpolation is replaced by a single drawPoint call at x 0, because drawPoint takes its
        // position from getPoint(0) rather than from its arguments.
        drawPoint(canvas, previewCanvas, 0, 0, 0);
    }

    @Override
    protected void drawPoint(Canvas canvas, Canvas previewCanvas, float currentX, float currentY, double pressure) {

        // Nothing is drawn once isClosed reports true, but the -1000 cleanup below still runs.
        if(!isClosed()){
            float canX = getPoint(0).getX();
            float canY = getPoint(0).getY();
            getHost().updateExtent(canX, canY, pixelWidth);
            for (int i = 0; i < 3; i++) {
                spinCanvas.save();
                // Each layer's angle comes from a Random seeded by the integer product of the
                // coordinates times the layer number; at (10, 20) the seeds are 200, 400 and 600.
                spinCanvas.rotate(new Random((int) (canX * canY) * (i + 1)).nextInt(360), spinSize / 2, spinSize / 2);
                spinCanvas.drawBitmap(BitmapColorUtils.tintBitmap(pixelBitmap, seed, (int) (canX * canY), pixelColors), dstRect, dstRect, null);
                spinCanvas.restore();
            }

            // translate matrix to current coordinates
            spinMatrix.setTranslate(canX - spinSize / 2, canY - spinSize / 2);

            if (isStartOfStroke()) {
                anchorX = getHost().action.points.get(0).getX();
                anchorY = getHost().action.points.get(0).getY();
            }

            if (isSymmetric()) {
                rightMatrix.setTranslate(canvas.getWidth() - canX - spinSize / 2, canY - spinSize / 2);
                if (isMirrored()) {
                    mirrorMatrixLeft.setTranslate(Math.abs(canvas.getWidth() / 2 - canX - spinSize / 2), canY - spinSize / 2);
                    mirrorMatrixRight.setTranslate((canX - spinSize / 2 < canvas.getWidth() / 2 ? canX - spinSize / 2 : canvas.getWidth() - canX - spinSize / 2) + canvas.getWidth() / 2, canY - spinSize / 2);
                }
                // Unlike the base brush, the flipped copy is rebuilt on every call, because the
                // composite changes per point.
                mirrorBitmap2 = BitmapUtils.flipHorizontally(spinBitmap);
            }

            if (isGridY()) {
                // Cells are computed from the composite's top-left corner: bands are a quarter of
                // the height, and grid cells a third of each side.
                rowSlot = (int) ((canY - spinSize / 2) / (canvas.getHeight() / 4));
            }
            if (isGridX()) {
                colSlot = (int) ((canX - spinSize / 2) / (canvas.getWidth() / 3));
                colSlot2 = (int) ((canY - spinSize / 2) / (canvas.getHeight() / 3));
            }

            // draw bitmap in every slice of symmetry
            boolean hasM = mirrorBitmap2 != null;

            for (int i = 0; i < getSymmetryCount(); i++) {
                canvas.save();
                canvas.rotate(360f / getSymmetryCount() * i, (isStartOfStroke()?anchorX:getCenterX()), (isStartOfStroke()?anchorY: getCenterY()));
                spinMatrix.setTranslate(canX - spinSize / 2, canY - spinSize / 2);
                canvas.drawBitmap(spinBitmap, spinMatrix, null);
                // draw mirrors part
                if (isMirrored()) {
                    canvas.drawBitmap(spinBitmap, mirrorMatrixRight, null);
                }

                // Grid copies depend only on a stored cell, which stays set once computed.
                if (rowSlot != -1 && currentX != -1000) {
                    for (int k = 0; k < 4; k++) {
                        if (rowSlot != k) {
                            spinMatrix.setTranslate(canX - spinSize / 2, canY - spinSize / 2 + (k - rowSlot) * (canvas.getHeight() / 4));
                            canvas.drawBitmap(spinBitmap, spinMatrix, null);
                        }
                    }
                }

                if (colSlot != -1 && currentX != -1000) {
                    for (int k = 0; k < 3; k++) {
                        for (int i2 = 0; i2 < 3; i2++) {
                            if (colSlot != k || colSlot2 != i2) {
                                spinMatrix.setTranslate(canX - spinSize / 2 + (k - colSlot) * (canvas.getWidth() / 3), canY - spinSize / 2 + (i2 - colSlot2) * (canvas.getHeight() / 3));
                                canvas.drawBitmap(spinBitmap, spinMatrix, null);
                            }
                        }
                    }
                }
                // draw mirror itself
                if (hasM) {
                    canvas.drawBitmap(mirrorBitmap2, rightMatrix, getHost().paint);
                    // draw mirrors part
                    if (isMirrored()) {
                        canvas.drawBitmap(mirrorBitmap2, mirrorMatrixLeft, getHost().paint);
                    }
                }
                canvas.restore();
            }
            getHost().spareF = getPoint(0);

            // Clearing the offscreen canvas keeps the next call's three layers from piling onto
            // this one.
            spinCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        }
        // Cleanup runs whenever x is -1000, after any drawing above.
        if (currentX == -1000f) {
            if (spinBitmap != null && !spinBitmap.isRecycled())
                spinBitmap.recycle();
            if (mirrorBitmap2 != null && !mirrorBitmap2.isRecycled())
                mirrorBitmap2.recycle();
            if (pixelBitmap != null && !pixelBitmap.isRecycled())
                pixelBitmap.recycle();
        }

    }

}
