package brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixtafen.ad.base.AdManager;
import com.ixtafen.magicdoodle.bean.BaseAction;
import com.ixtafen.magicdoodle.bean.Point;

import java.util.List;

/**
 * Base of the older brushes. Each draw walks the line from the previous point to the newest one
 * and stamps drawAt along it, getMinSpacing() px apart, in getBrushCount() copies turned about the
 * centre, plus a copy mirrored across the vertical centre line when isMirrored(). A stroke that
 * ends without a move (a tap) is drawn by drawDefault.
 */
public abstract class BaseBrush<T extends BaseAction> implements Brush {

    protected Context context;
    protected T action;
    /**
     * The points of the stroke in the order they were added; they are recorded in the brush's own
     * action, which build() returns.
     */
    protected List<Point> points;
    /**
     * Pivot of the turned copies: the middle of the canvas above the banner, set on each draw.
     */
    protected float centerX, centerY;
    protected Paint fillPaint, colorPaint, brushPaint;

    private int brushCount = 1;
    private boolean mirrored;
    private int radius;
    private int size;
    private Point lastStamp;

    @SuppressWarnings("unchecked")
    public BaseBrush(Context context) {
        this.context = context;
        action = (T) new BaseAction();
        points = action.getPoints();
        radius = action.getRadius();
        init();
    }

    /**
     * Creates the paints; subclasses set them up further after calling super.
     */
    protected void init() {
        fillPaint = new Paint();
        colorPaint = new Paint();
        brushPaint = new Paint();
        initPaint();
    }

    protected void initPaint() {
        for (Paint paint : new Paint[]{fillPaint, colorPaint, brushPaint}) {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void addPoint(Point point) {
        points.add(point);
    }

    @Override
    public void draw(Canvas canvas) {
        centerX = canvas.getWidth() / 2f;
        centerY = (canvas.getHeight() - AdManager.builder.getBannerHeight(context)) / 2f;
        drawBase(canvas);
        if (points.size() == 2 && isEnded()) {
            drawDefault(canvas);
        }
    }

    /**
     * Stamps along the newest segment. The end point (0, 0) adds no segment.
     */
    protected void drawBase(Canvas canvas) {
        if (points.size() < 2 || isEnded()) {
            return;
        }
        Point from = getFirstPoint(1);
        Point to = getFirstPoint(0);
        float step = 1f / Math.max(1f, getDistance(from.getX(), from.getY(), to.getX(), to.getY()));
        for (float t = 0; t <= 1f; t += step) {
            float x = from.getX() + (to.getX() - from.getX()) * t;
            float y = from.getY() + (to.getY() - from.getY()) * t;
            if (lastStamp == null || getDistance(lastStamp.getX(), lastStamp.getY(), x, y) >= getMinSpacing()) {
                drawAt(canvas, x, y);
                lastStamp = new Point(x, y);
            }
        }
    }

    /**
     * Draws a stroke that has only its start point.
     */
    protected void drawDefault(Canvas canvas) {
        drawAt(canvas, getPoint(0).getX(), getPoint(0).getY());
    }

    /**
     * One stamp: a dot of radius getLineWidth() in brushPaint.
     */
    public void drawAt(Canvas canvas, float x, float y) {
        for (int i = 0; i < getBrushCount(); i++) {
            canvas.save();
            canvas.rotate(360f / getBrushCount() * i, centerX, centerY);
            canvas.drawCircle(x, y, getLineWidth(), brushPaint);
            if (isMirrored()) {
                canvas.drawCircle(canvas.getWidth() - x, y, getLineWidth(), brushPaint);
            }
            canvas.restore();
        }
        onDrawEnd(x, y, getLineWidth());
    }

    /**
     * Grows getSize() to cover a stamp of the given radius at (x, y).
     */
    protected void onDrawEnd(float x, float y, float radius) {
        size = Math.max(size, (int) (getDistance(centerX, centerY, x, y) + radius * 2));
    }

    /**
     * The brush's step between stamps, in px.
     */
    protected int getStepCount() {
        return 1;
    }

    /**
     * The least distance in px between two stamps; one step unless a brush says otherwise.
     */
    protected int getMinSpacing() {
        return getStepCount();
    }

    /**
     * Radius of the default stamp: the brush's radius.
     */
    public float getLineWidth() {
        return radius;
    }

    /**
     * Whether the stamps join into a continuous line; every brush here stamps along the path.
     */
    public boolean isContinuous() {
        return true;
    }

    /**
     * Whether the brush takes the colour it is given; a brush drawn in its own colours says no.
     */
    public boolean isTintable() {
        return true;
    }

    /**
     * Counts from the start of the stroke; 0 is the first point.
     */
    protected Point getPoint(int i) {
        return points.get(i);
    }

    /**
     * Counts back from the newest point; 0 is the last one added.
     */
    protected Point getFirstPoint(int i) {
        return points.get(points.size() - 1 - i);
    }

    protected boolean isEnded() {
        return getFirstPoint(0).getX() + getFirstPoint(0).getY() == 0;
    }

    protected float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Number of copies turned about the centre.
     */
    protected int getBrushCount() {
        return brushCount;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public int getColor() {
        return colorPaint.getColor();
    }

    @Override
    public void setColor(int color) {
        colorPaint.setColor(color);
        fillPaint.setColor(color);
        brushPaint.setColor(color);
        action.setColor(color);
    }

    @Override
    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public void setAxialSymmetry(boolean axialSymmetry) {
        setMirrored(axialSymmetry);
    }

    @Override
    public void setCentralSymmetryNum(int centralSymmetryNum) {
        brushCount = centralSymmetryNum;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAction(BaseAction action) {
        this.action = (T) action;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public T build() {
        action.setBrushName(getClass().getName());
        action.setColor(getColor());
        action.setRadius(radius);
        action.setCentralSymmetryNum(brushCount);
        action.setAxialSymmetry(mirrored);
        return action;
    }
}
