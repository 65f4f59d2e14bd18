package brush;

import android.graphics.Canvas;

import com.ixtafen.magicdoodle.bean.BaseAction;
import com.ixtafen.magicdoodle.bean.Point;

/**
 * A brush of the older engine, as the painting canvas drives it: points are added one by one and
 * each draw paints what the newest point adds. A point (0, 0) ends the stroke.
 */
public interface Brush {

    void addPoint(Point point);

    void draw(Canvas canvas);

    /**
     * The stroke as an action that can be saved and replayed.
     */
    BaseAction build();

    /**
     * How far, in px, the drawing reaches from the centre of the canvas; 0 when nothing was drawn.
     */
    int getSize();

    void setColor(int color);

    /**
     * The recorded action that is being replayed.
     */
    void setAction(BaseAction action);

    void setRadius(int radius);

    void setAxialSymmetry(boolean axialSymmetry);

    void setCentralSymmetryNum(int centralSymmetryNum);
}
