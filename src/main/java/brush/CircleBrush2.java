/*
 * Draws a filled circle of fixed radius at each point, shifting the paint hue as the stroke grows.
 * Each circle is repeated across symmetry slices, mirror positions and grid cells.
 * drawInterpolated sets the host paint color before handing off to the base interpolation, and
 * drawPoint draws every copy with that paint.
 */
package brush;

import android.content.Context;
import android.graphics.Canvas;

import app.device.AppSettings;
import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;
import com.ixtafen.magicdoodle.utils.BitmapColorUtils;

public class CircleBrush2 extends StrokeBrush<BrushRecord, BrushStroke<BrushRecord>> {

    private float radius;

    private float startX = -1, startY = -1, lastX = -1, lastY = -1;

    private int mirrorRow = -1,mirrorCol = -1, mirrorCol2 = -1;


    public CircleBrush2(Context context, BrushStroke<BrushRecord> record) {
        super(record);
        // The radius is 2 density units, taken either from AppSettings.density or from the 2dp
        // dimension resource.
        if (AppSettings.useDensityScale) {
            radius = 2 * AppSettings.density;
        } else {
            radius = context.getResources().getDimension(R.dimen.dimen_2dp);
        }
    }

    @Override
    public boolean isDrawEnabled() {
        return false;
    }


    @Override
    protected void drawInterpolated(Canvas canvas, Canvas previewCanvas) {
        // The hue moves by 10 per recorded point after the first, so a stroke with five points
        // passes 40.
        getHost().paint.setColor(BitmapColorUtils.shiftHue(getColor(), (doodle.points.size()-1) * 10));
        super.drawInterpolated(canvas, previewCanvas);
    }


    @Override
    protected void drawPoint(Canvas canvas, Canvas previewCanvas, float currentX, float currentY, double pressure) {
        if (isStartOfStroke() && startX == -1) {
            startX = getHost().action.points.get(0).getX();
            startY = getHost().action.points.get(0).getY();
        }

        // Cells here use the raw point with no radius offset, and only a non-negative x updates
        // them; once set, the cells keep being used for later points.
        if (isGridY() && currentX >= 0) {
            mirrorRow = (int) (currentY / (canvas.getHeight() / 4));
        }
        if (isGridX() && currentX >= 0) {
            mirrorCol = (int) (currentX / (canvas.getWidth() / 3));
            mirrorCol2 = (int) (currentY / (canvas.getHeight() / 3));
        }
        getHost().updateExtent(currentX, currentY, radius);
        for (int i = 0; i < getSymmetryCount(); i++) {
            canvas.save();
            canvas.rotate(360f / getSymmetryCount() * i, (isStartOfStroke()?startX:getCenterX()), (isStartOfStroke()?startY: getCenterY()));
            canvas.drawCircle(currentX, currentY, radius, getHost().paint);

            if (isMirrored()) {
                // For width 1000, both x 300 and x 700 map to 800, so this mirror copy always
                // lands in the right half.
                canvas.drawCircle(currentX < canvas.getWidth() / 2 ? canvas.getWidth() / 2 + currentX : canvas.getWidth() - currentX + canvas.getWidth() / 2, currentY, radius, getHost().paint);
            }

            if (mirrorRow!=-1&&currentX!=-1000){
                for (int k = 0; k < 4; k++) {
                    if (mirrorRow != k)
                        canvas.drawCircle(currentX, currentY + (k - mirrorRow) * (canvas.getHeight() / 4), radius, getHost().paint);
                }
            }

            if (mirrorCol!=-1&&currentX!=-1000){
                for (int k = 0; k < 3; k++) {
                    for (int i2 = 0; i2 < 3; i2++) {
                        if (mirrorCol != k || mirrorCol2 != i2)
                            canvas.drawCircle(currentX + (k - mirrorCol) * (canvas.getWidth() / 3), currentY + (i2 - mirrorCol2) * (canvas.getHeight() / 3), radius, getHost().paint);
                    }
                }
            }

            if (isSymmetric()) {
                canvas.drawCircle(canvas.getWidth() - currentX, currentY, radius, getHost().paint);
                if (isMirrored()) {
                    // The second mirror copy sits at |500 - x| for width 1000, so x 300 gives 200.
                    canvas.drawCircle(Math.abs(canvas.getWidth() / 2 - currentX), currentY, radius, getHost().paint);
                }
            }
            canvas.restore();
        }

    }

    @Override
    public float getRadius() {
        return radius;
    }

}
