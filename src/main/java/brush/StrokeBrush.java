/*
 * Base brush that turns a stroke's recorded points into drawing. drawStroke interpolates a curve
 * through the latest points and passes spaced positions to drawPoint, which subclasses override.
 * drawDots and drawAll handle short strokes and the end of a stroke. Symmetry, mirror and grid
 * settings come from the stroke's record (doodle). The host stroke supplies the paint, the last
 * drawn point (spareF), the curve points and the extent tracking.
 */
package brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;
import com.ixtafen.magicdoodle.bean.Point;

import app.device.DeviceEnv;

public class StrokeBrush<R extends BrushRecord, S extends BrushStroke<R>> {

    protected int count = 0;

    protected Rect bounds = new Rect();
    protected R doodle;
    /**
     * Radius at the start of the current segment; drawInterpolated blends it toward targetRadius
     * and then adopts that value.
     */
    double currentRadius = getRadius() * 30.0;
    double targetRadius = getRadius() * 30.0;
    public double lastSpeed;
    private S host;

    public StrokeBrush(S host) {
        bind(host);
        this.doodle = host.action;
    }

    private float lerpFloat(float a, float b, float f) {
        return a + f * (b - a);
    }

    private double lerpDouble(double a, double b, double f) {
        return a + f * (b - a);
    }

    /**
     * Reports the record's rotatePoint flag; when set, subclasses rotate symmetry copies about the
     * stroke's first point instead of the canvas centre.
     */
    public boolean isStartOfStroke() {
        return doodle.rotatePoint;
    }

    public boolean isMirrored() {
        return doodle.rotateSymmetric;
    }

    /**
     * Speed is the length of the last step times 0.02, so a 50 px step gives 1.0; lastSpeed is set
     * to the same value, so the weighting in computeRadius reduces to this speed.
     */
    public void updateSpeed() {
        double val = Math.hypot(doodle.points.get(doodle.points.size() - 1).getX() - doodle.points.get(doodle.points.size() - 2).getX(), doodle.points.get(doodle.points.size() - 1).getY() - doodle.points.get(doodle.points.size() - 2).getY());
        double deltaT = .02f;

        if (doodle.points.size() < 2) {
            targetRadius = computeRadius(val * deltaT, lastSpeed, val, .75f * 2f, currentRadius);
        } else {
            lastSpeed = val * deltaT;
            targetRadius = computeRadius(val * deltaT, val * deltaT, val, .75f * 2f, currentRadius);
        }
    }

    protected void setupPaint(Paint paint) {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getColor());
    }

    protected void bind(S host) {
        this.host = host;
        this.doodle = host.action;
        setupPaint(host.paint);
    }

    /**
     * Radius is getRadius() * 25 * (strokeSize * 4) ^ -w, with w = 0.6 * speed + 0.4 * lastSpeed;
     * with strokeSize 1.5 the base is 6, so w = 0 gives 25 dp and w = 1 about 4.2 dp.
     */
    public double computeRadius(double speed, double lastSpeed, double interDist, double strokeSize, double lastRadius) {
        double targetRadius;
        double speedEffect = .6; // weight of the current speed against the previous one
        double smoothing = 4;

        // The radius falls off exponentially as the weighted speed grows
        targetRadius = speedEffect * speed + (1 - speedEffect) * lastSpeed;
        targetRadius = getRadius() * 25.0 * Math.exp(-targetRadius * Math.log(strokeSize * smoothing));

        return targetRadius;
    }

    public boolean isDrawEnabled() {
        return true;
    }

    /**
     * Called after each added point. The symmetry centre is reset to the canvas middle, and
     * nothing is drawn before three points exist, since the curve needs oldMid, previous and mid;
     * brush number 8 also recomputes the radius from speed.
     */
    protected void drawStroke(Canvas canvas, Canvas updateCanvas) {
        if (canvas == null) {
            return;
        }
        host.startX = canvas.getWidth() / 2f;
        host.startY = canvas.getHeight() / 2f;
        if (doodle.points.size() >= 3) {
            if (doodle.brushNumber == 8) {
                updateSpeed();
            }
            drawInterpolated(canvas, updateCanvas);
        }
    }

    protected void drawDots(Canvas canvas, Canvas updateCanvas, double t) {
        for (int a = 0; a < getSymmetryCount(); a++) {
            canvas.save();
            canvas.rotate(360 / (float) getSymmetryCount() * a, getCenterX(), getCenterY());
            canvas.drawCircle(host.last.getX(), host.last.getY(), getRadius(), host.paint);
            if (isMirrored())
                canvas.drawCircle(canvas.getWidth() - host.last.getX(), host.last.getY(), getRadius(), host.paint);
            canvas.restore();
        }
        host.updateExtent(host.last.getX(), host.last.getY(), getRadius());
    }

    protected void drawInterpolated(Canvas canvas, Canvas updateCanvas) {
        float x, y;
        float step, t;
        // Samples ten times per pixel of midpoint-to-midpoint distance, e.g. step 0.002 for 50 px;
        // if the midpoints coincide the step is infinite and only t = 0 is sampled.
        step = 0.1f / host.oldMid.distance(host.mid);
        for (t = 0f; t < 1f; t += step) {
            float radius = (float) lerpDouble(currentRadius, targetRadius, t);
            float oldMidX = lerpFloat(host.oldMid.getX(), host.previous.getX(), t);
            float oldMidY = lerpFloat(host.oldMid.getY(), host.previous.getY(), t);
            float midX = lerpFloat(host.previous.getX(), host.mid.getX(), t);
            float midY = lerpFloat(host.previous.getY(), host.mid.getY(), t);
            // Blending the two blended lines gives a quadratic Bezier from oldMid to mid with
            // previous as control point, so consecutive segments join at the midpoints.
            x = lerpFloat(oldMidX, midX, t);
            y = lerpFloat(oldMidY, midY, t);
            float spacing1 = getSpacing();
            // A point is drawn only when it lies at least getSpacing() from the last drawn point,
            // which then moves to it; this spacing, not the sampling step, sets how dense the
            // stamps are.
            if (host.spareF.distance(x, y) >= spacing1) {
                drawPoint(canvas, updateCanvas, x, y, radius);
                host.spareF.setX(x);
                host.spareF.setY(y);
            }
        }

        // With f = 1 this is just targetRadius, so the next segment starts at the radius this one
        // ended with.
        currentRadius = (float) lerpDouble(currentRadius, targetRadius, 1);
    }

    protected void drawPoint(Canvas canvas, Canvas updateCanvas, float x, float y, double radius) {
        host.updateExtent(x, y, getRadius());
        for (int a = 0; a < getSymmetryCount(); a++) {
            canvas.save();
            canvas.rotate(360 / (float) getSymmetryCount() * a, getCenterX(), getCenterY());
            canvas.drawCircle(x, y, getRadius(), host.paint);
            if (isMirrored()) {
                canvas.drawCircle(canvas.getWidth() - x, y, getRadius(), host.paint);
            }
            canvas.restore();
        }
    }

    public void addPoint(Point point) {
        host.addPoint(point);
    }

    public void addPointAndDraw(Point point, Canvas canvas, Canvas touchCanvas) {
        host.addPoint(point);
        drawStroke(canvas, touchCanvas);
    }

    public void drawCursor(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        host.startX = canvas.getWidth() / 2f;
        host.startY = canvas.getHeight() / 2f;
        host.finishStroke();
        host.updateExtent(host.last.getX(), host.last.getY(), getRadius());
    }

    /**
     * Ends the stroke. Fewer than three points draw dots if enabled; otherwise drawPoint gets the
     * marker (-1000, 1000), whose x subclasses check to skip grid copies or release bitmaps.
     */
    public void drawAll(Canvas canvas, Canvas updateCanvas) {
        if (canvas == null) {
            return;
        }

        host.startX = canvas.getWidth() / 2f;
        host.startY = canvas.getHeight() / 2f;
        if (doodle.points.size() < 3) {
            if (isDrawEnabled())
                drawDots(canvas, updateCanvas, targetRadius);
            host.finishStroke();
        } else {
            host.finishStroke();
            drawPoint(canvas, updateCanvas, -1000f, 1000f, currentRadius);
        }
    }

    public int getMode() {
        return host.maxExtent;
    }

    public float getCenterX() {
        return host.startX;
    }

    public float getCenterY() {
        return host.startY;
    }

    public int getSymmetryCount() {
        return doodle.centralSymmetryNum;
    }

    public int getColor() {
        return doodle.color;
    }

    public S getHost() {
        return host;
    }

    public float getSpacing() {
        return 1;
    }

    /**
     * i counts back from the newest point: 0 is the latest, 1 the one before it.
     */
    protected Point getPoint(int i) {
        return doodle.points.get(doodle.points.size() - 1 - i);
    }

    /**
     * 笔画的大小
     */
    public float getStrokeSize() {
        return doodle.brushSize;
    }

    /**
     * 获取画笔半径 DP
     */
    public float getRadius() {
        // Screen density, i.e. pixels per dp; e.g. 3.0 on a density-3 screen.
        return DeviceEnv.INSTANCE.getDensity();
    }

    /**
     * 绘制是否有平行对称
     */
    public boolean isSymmetric(){
        return doodle.axialSymmetry;
    }
    /**
     * 判断笔刷是否闭合
     */
    public boolean isClosed() {
        // True when the latest point's coordinates sum to zero, as the origin's do.
        return getPoint(0).getX() + getPoint(0).getY() == 0;
    }

    public boolean isGridY() {
        return doodle.mirrored4;
    }

    public boolean isGridX() {
        return doodle.mirrored9;
    }
}
