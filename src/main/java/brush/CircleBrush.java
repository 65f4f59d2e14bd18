/*
 * Draws a fixed-size round dot at each interpolated point, repeated for every rotational-symmetry
 * step and for the mirror, width - x, four-band and three-by-three grid copies the record enables.
 * The radius is fixed at construction and returned from getRadius, so the base class uses it for
 * extents too.
 */
package brush;

import android.content.Context;
import android.graphics.Canvas;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;

import app.device.AppSettings;

public class CircleBrush extends StrokeBrush<BrushRecord,BrushStroke<BrushRecord>> {

    private float radius;
    private float anchorX = -1f, anchorY = -1f;
    private float lastX=-1f, lastY=-1f;
    private int rowIndex=-1, colIndex=-1, gridIndex=-1;
    public CircleBrush(Context context,BrushStroke<BrushRecord> stroke) {
        super(stroke);
        // In preset mode the radius scales with AppSettings.scale, 1x when scaleMode is 13 and
        // 1.5x otherwise; outside preset mode it is one dp in pixels.
        if(AppSettings.presetMode) {
            if(AppSettings.scaleMode == 13) {
                radius = 1f*AppSettings.scale;
            }else {
                radius = 1.5f*AppSettings.scale;
            }
        }else {
            radius = context.getResources().getDimension(R.dimen.dimen_1dp);
        }

    }

    /**
     * Returning false makes StrokeBrush.drawAll skip drawDots, so strokes of fewer than three
     * points leave no mark.
     */
    @Override
    public boolean isDrawEnabled() {
        return false;
    }

    @Override
    protected void drawPoint(Canvas canvas, Canvas updateCanvas, float x, float y, double r) {
        // Captured once per brush: the stroke's first point becomes the rotation pivot when
        // isStartOfStroke is set; -1 means not yet captured.
        if(isStartOfStroke() && anchorX == -1f) {
            anchorX = getHost().action.points.get(0).getX();
            anchorY = getHost().action.points.get(0).getY();
        }
        //grid4
        if(isGridY() && x >= 0f) {
            // Guarded by x >= 0 so the end-of-stroke call at (-1000, 1000) leaves the last real
            // indices in place.
            rowIndex = (int) (y / (canvas.getHeight() / 4));
        }
        //grid9
        if(isGridX() && x >= 0f) {
            colIndex = (int) (x / (canvas.getWidth() / 3));
            gridIndex = (int) (y / (canvas.getHeight() / 3));
        }
        getHost().updateExtent(x, y, radius);
        for (int a = 0; a < getSymmetryCount(); a++) {
            canvas.save();
            canvas.rotate(360 / (float) getSymmetryCount() * a, isStartOfStroke()?anchorX:getCenterX(), isStartOfStroke()?anchorY:getCenterY());
            canvas.drawCircle(x, y, radius, getHost().paint);
            if (isMirrored()) {
                // Mirror copy for width 1000: x = 200 maps to 700, and x = 800 maps to 700 as
                // well.
                canvas.drawCircle(x<canvas.getWidth()/2? canvas.getWidth()/2 + x:canvas.getWidth()-x + canvas.getWidth()/2, y, radius, getHost().paint);
            }
            if(rowIndex != -1 && x != -1000f) {
                for(int i=0; i<4; i++) {
                    if(rowIndex != i)
                        canvas.drawCircle(x, y+(i - rowIndex) * (canvas.getHeight() / 4), radius, getHost().paint);
                }
            }
            if(colIndex != -1 && x != -1000f) {
                for(int i=0; i<3; i++) {
                    for(int j=0; j<3; j++) {
                        if(colIndex != i || gridIndex != j) {
                            canvas.drawCircle(x + (i - colIndex) * (canvas.getWidth() / 3),
                                    y + (j - gridIndex) * (canvas.getHeight() / 3), radius, getHost().paint);
                        }
                    }
                }
            }
            if(isSymmetric()) {
                canvas.drawCircle(canvas.getWidth() - x, y, radius, getHost().paint);
                if(isMirrored()) {
                    // With width 1000, x = 200 gives |500 - 200| = 300.
                    canvas.drawCircle(Math.abs(canvas.getWidth()/2 - x), y, radius, getHost().paint);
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
