/*
 * Paints each interpolated point as a soft halo, a radial gradient from the stroke colour to
 * transparent. Small solid dots in the white host paint trail behind and appear once the pen has
 * moved trailDistance past them. drawPoint buffers every second point in trail and flushes the far
 * ones. drawInterpolated flushes the rest when the latest point's coordinates sum to zero, and
 * drawDots covers strokes too short to interpolate. Every halo and dot is repeated for rotational
 * symmetry, width - x, mirror and grid copies.
 */
package brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;
import com.ixtafen.magicdoodle.bean.Point;

import app.device.AppSettings;

import java.util.ArrayList;

public class GradientBrush extends StrokeBrush<BrushRecord, BrushStroke<BrushRecord>> {

    /**
     * Points waiting for their solid dot, oldest first; drawPoint removes them from the front once
     * drawn.
     */
    private ArrayList<Point> trail;
    private float radius;
    /**
     * How far the pen must move past a buffered point before its dot is drawn; it equals the halo
     * radius.
     */
    private float trailDistance;
    private float dotRadius;
    /**
     * Kept apart from the host paint so its shader can change per halo without touching the dot
     * colour.
     */
    private Paint paint;
    /**
     * Counts drawPoint calls up to 2, so only every second point joins the trail.
     */
    private int strokeCount = 0;
    private int[] gradientColors;
    /**
     * Stops for gradientColors: full tint at the centre, the second colour at 20% of the radius,
     * clear at the edge.
     */
    private float[] gradientStops = new float[]{0f, .2f, 1f};
    private float spacing;
    private float anchorX = -1f, anchorY = -1f;
    private float lastX=-1f, lastY=-1f;
    private int rowIndex=-1, colIndex=-1, gridIndex=-1;

    public GradientBrush(Context context,BrushStroke<BrushRecord> stroke) {
        super(stroke);
        trail = new ArrayList<>();
        paint = new Paint();

        if(AppSettings.presetMode) {
            dotRadius = 2f * AppSettings.scale;
            trailDistance = radius = 10f * AppSettings.scale;
            spacing = 3f * AppSettings.scale;
        }else {
            dotRadius = context.getResources().getDimension(R.dimen.dimen_2dp);
            trailDistance = radius = context.getResources().getDimension(R.dimen.dimen_10dp);
            spacing = context.getResources().getDimension(R.dimen.dimen_3dp);
        }



        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Runs from the StrokeBrush constructor through bind, before this class's field initializers.
     * gradientColors must therefore stay without an initializer, or the array built here would be
     * reset to null.
     */
    @Override
    protected void setupPaint(Paint paint) {
        super.setupPaint(paint);
        // Replaces the stroke colour set by super, so the trailing dots are white while the halos
        // carry the colour.
        paint.setColor(Color.WHITE);
        int color = getColor();
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Alpha 0x88, 0x44 and 0 over the same RGB; e.g. red 0xFF0000 gives 0x88FF0000, 0x44FF0000
        // and 0x00FF0000.
        gradientColors = new int[]{Color.argb(0x88, r, g, b), Color.argb(0x44, r, g, b), Color.argb(0, r, g, b)};

    }

    /**
     * Used by drawAll when a stroke has fewer than three points: halo and dot at the last point,
     * rotated about the canvas centre.
     */
    @Override
    protected void drawDots(Canvas canvas, Canvas updateCanvas, double t) {
        float x, y;
        x = getHost().last.getX();
        y = getHost().last.getY();
        for (int a = 0; a < getSymmetryCount(); a++) {
            canvas.save();
            canvas.rotate(360 / (float) getSymmetryCount() * a, getCenterX(), getCenterY());
            paint.setShader(new RadialGradient(x, y, radius, gradientColors, gradientStops, Shader.TileMode.CLAMP));
            // Three overlapping draws (i = 0, 1, 2) stack the translucent halo into a denser mark.
            for (int i = 0; i <= 2; i++)
                canvas.drawCircle(x, y, radius, paint);
            if(isSymmetric()) {
                paint.setShader(new RadialGradient(canvas.getWidth() - x, y, radius, gradientColors, gradientStops, Shader.TileMode.CLAMP));
                for (int i = 0; i <= 2; i++)
                    canvas.drawCircle(canvas.getWidth() - x, y, radius, paint);
            }
            canvas.restore();
        }

        // Dots go in a second pass so they sit on top of every halo.
        for (int a = 0; a < getSymmetryCount(); a++) {
            canvas.save();
            canvas.rotate(360 / (float) getSymmetryCount() * a, getCenterX(), getCenterY());
            canvas.drawCircle(x, y, dotRadius, getHost().paint);
            if(isSymmetric())
                canvas.drawCircle(canvas.getWidth() - x, y, dotRadius, getHost().paint);

            canvas.restore();
        }

        getHost().updateExtent(x, y, radius);
    }

    /**
     * After the base class interpolates the segment, a latest point whose coordinates sum to zero
     * (the test isClosed uses) flushes every remaining trail dot regardless of distance and
     * empties the buffer.
     */
    @Override
    protected void drawInterpolated(Canvas canvas, Canvas updateCanvas) {
        super.drawInterpolated(canvas, updateCanvas);
        if (getHost().last.getX() + getHost().last.getY() == 0) {
            for (Point p : trail) {
                for (int a = 0; a < getSymmetryCount(); a++) {
                    canvas.save();
                    canvas.rotate(360 / (float) getSymmetryCount() * a, getCenterX(), getCenterY());
                    canvas.drawCircle(p.getX(), p.getY(), dotRadius, getHost().paint);
                    if(isSymmetric())
                        canvas.drawCircle(canvas.getWidth() - p.getX(), p.getY(), dotRadius, getHost().paint);

                    canvas.restore();
                }
            }
            trail.clear();
        }
    }

    @Override
    protected void drawPoint(Canvas canvas, Canvas updateCanvas, float x, float y, double r) {
        if(isStartOfStroke() && anchorX == -1f) {
            anchorX = getHost().action.points.get(0).getX();
            anchorY = getHost().action.points.get(0).getY();
        }
        //grid4
        if(isGridY() && x >= 0f) {
            rowIndex = (int) (y / (canvas.getHeight() / 4));
        }
        //grid9
        if(isGridX() && x >= 0f) {
            colIndex = (int) (x / (canvas.getWidth() / 3));
            gridIndex = (int) (y / (canvas.getHeight() / 3));
        }
        for (int a = 0; a < getSymmetryCount(); a++) {
            canvas.save();
            canvas.rotate(360 / (float) getSymmetryCount() * a, isStartOfStroke()?anchorX:getCenterX(), isStartOfStroke()?anchorY:getCenterY());
            // A new shader is built per circle because the gradient centre is in absolute canvas
            // coordinates, so one shader cannot serve circles at other positions.
            paint.setShader(new RadialGradient(x, y, radius, gradientColors, gradientStops, Shader.TileMode.CLAMP));
            canvas.drawCircle(x, y, radius, paint);
            if (isMirrored()) {
                // lastX and lastY only carry each copy's position to its shader and circle.
                lastX = x<canvas.getWidth()/2? canvas.getWidth()/2 + x:canvas.getWidth()-x + canvas.getWidth()/2;
                paint.setShader(new RadialGradient(lastX, y, radius, gradientColors, gradientStops, Shader.TileMode.CLAMP));
                canvas.drawCircle(lastX, y, radius, paint);
            }
            if(rowIndex != -1 && x != -1000f) {
                for(int i=0; i<4; i++) {
                    if(rowIndex != i) {
                        lastY = y+(i - rowIndex) * (canvas.getHeight() / 4);
                        paint.setShader(new RadialGradient(x, lastY, radius, gradientColors, gradientStops, Shader.TileMode.CLAMP));
                        canvas.drawCircle(x, lastY, radius, paint);
                    }
                }
            }
            if(colIndex != -1 && x != -1000f) {
                for(int i=0; i<3; i++) {
                    for(int j=0; j<3; j++) {
                        if(colIndex != i || gridIndex != j) {
                            lastX = x + (i - colIndex) * (canvas.getWidth() / 3);
                            lastY = y + (j - gridIndex) * (canvas.getHeight() / 3);
                            paint.setShader(new RadialGradient(lastX, lastY, radius, gradientColors, gradientStops, Shader.TileMode.CLAMP));
                            canvas.drawCircle(lastX, lastY, radius, paint);
                        }
                    }
                }
            }
            if(isSymmetric()) {
                paint.setShader(new RadialGradient(canvas.getWidth() - x, y, radius, gradientColors, gradientStops, Shader.TileMode.CLAMP));
                canvas.drawCircle(canvas.getWidth() - x, y, radius, paint);
                if(isMirrored()) {
                    lastX = Math.abs(canvas.getWidth()/2 - x);
                    paint.setShader(new RadialGradient(lastX, y, radius, gradientColors, gradientStops, Shader.TileMode.CLAMP));
                    canvas.drawCircle(lastX, y, radius, paint);
                }
            }
            canvas.restore();
        }
        // E.g. with points A, B, C, D arriving, strokeCount reaches 2 at B and D, so only B and D
        // are buffered.
        if (++strokeCount == 2) {
            trail.add(new Point(x, y));
            int m=0;
            for (Point p : trail) {
                // Dots are drawn oldest first until the first point still within trailDistance;
                // once the host is finished none are held back.
                if (!getHost().finished && p.distance(x, y) <= trailDistance)
                    break;
                for (int a = 0; a < getSymmetryCount(); a++) {
                    canvas.save();
                    canvas.rotate(360 / (float) getSymmetryCount() * a, isStartOfStroke()?anchorX:getCenterX(),  isStartOfStroke()?anchorY:getCenterY());
                    canvas.drawCircle(p.getX(), p.getY(), dotRadius, getHost().paint);
                    if(isMirrored()) {
                        canvas.drawCircle((p.getX()<canvas.getWidth()/2? p.getX():canvas.getWidth()-p.getX()) + canvas.getWidth()/2, p.getY(), dotRadius, getHost().paint);
                    }
                    if(rowIndex != -1 && p.getX() != -1000f) {
                        for(int i=0; i<4; i++) {
                            if(rowIndex != i)
                                canvas.drawCircle(p.getX(), p.getY()+(i - rowIndex) * (canvas.getHeight() / 4), dotRadius, getHost().paint);
                        }
                    }
                    if(colIndex != -1 && p.getX() != -1000f) {
                        for(int i=0; i<3; i++) {
                            for(int j=0; j<3; j++) {
                                if(colIndex != i || gridIndex != j) {
                                    canvas.drawCircle(p.getX() + (i - colIndex) * (canvas.getWidth() / 3),
                                            p.getY() + (j - gridIndex) * (canvas.getHeight() / 3), dotRadius, getHost().paint);
                                }
                            }
                        }
                    }
                    if(isSymmetric()) {
                        canvas.drawCircle(canvas.getWidth() - p.getX(), p.getY(), dotRadius, getHost().paint);
                        if(isMirrored()) {
                            canvas.drawCircle(Math.abs(canvas.getWidth()/2 - p.getX()), p.getY(), dotRadius, getHost().paint);
                        }
                    }
                    canvas.restore();
                }
                // m counts the dots drawn, which are always the first m entries of trail.
                m++;
            }
            m--;
            // Removing from index m-1 down to 0 keeps lower indices valid; e.g. four buffered
            // points where the third is near give m = 2, removing indices 1 then 0 and leaving the
            // last two.
            for(;m>=0; m--){
                try {
                    trail.remove(m);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            strokeCount = 0;
        }

        // The extent uses the halo radius, the largest circle drawn here.
        getHost().updateExtent( x, y, radius);
    }

    /**
     * Halos are placed every 3 dp (3 x scale in preset mode) along the interpolated path.
     */
    @Override
    public float getSpacing() {
        return spacing;
    }
}
