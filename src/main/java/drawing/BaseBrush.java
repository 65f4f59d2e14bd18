package drawing;

import android.content.Context;
import android.graphics.Canvas;

import com.ixtafen.magicdoodle.bean.BaseAction;
import com.ixtafen.magicdoodle.bean.Point;

/**
 * The older brush base under the names of the newer brushes: drawStroke for each draw, drawMove
 * for the newest segment, drawPoint for one stamp and drawFirstPoint for a stroke without a move.
 * The colour is the action's.
 */
public abstract class BaseBrush<T extends BaseAction> extends brush.BaseBrush<T> {

    public BaseBrush(Context context) {
        super(context);
    }

    @Override
    protected void drawBase(Canvas canvas) {
        drawStroke(canvas);
    }

    /**
     * Draws what the newest point adds.
     */
    public void drawStroke(Canvas canvas) {
        drawMove(canvas);
    }

    protected void drawMove(Canvas canvas) {
        super.drawBase(canvas);
    }

    /**
     * True once a stroke drawn live has ended, so that it can be drawn again whole. A replayed
     * action (setAction) is drawn as it goes, over the strokes before it.
     */
    protected boolean needsFullRedraw() {
        return isEnded() && action.getPoints() == points;
    }

    @Override
    protected void drawDefault(Canvas canvas) {
        drawFirstPoint(canvas);
    }

    protected void drawFirstPoint(Canvas canvas) {
        super.drawDefault(canvas);
    }

    @Override
    public void drawAt(Canvas canvas, float x, float y) {
        drawPoint(canvas, x, y);
    }

    public void drawPoint(Canvas canvas, float x, float y) {
        super.drawAt(canvas, x, y);
    }

    @Override
    public float getLineWidth() {
        return getStrokeWidth();
    }

    public float getStrokeWidth() {
        return super.getLineWidth();
    }

    /**
     * The number of points added so far.
     */
    protected int getStep() {
        return points.size();
    }

    protected int getSymmetryCount() {
        return getBrushCount();
    }

    protected Point getPointFromEnd(int i) {
        return getFirstPoint(i);
    }

    protected void updateExtent(float x, float y, float radius) {
        onDrawEnd(x, y, radius);
    }

    protected float distance(float x1, float y1, float x2, float y2) {
        return getDistance(x1, y1, x2, y2);
    }

    protected float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    protected Point midPoint(Point a, Point b) {
        return a.midPoint(b);
    }

    @Override
    public int getColor() {
        return action.getColor();
    }
}
