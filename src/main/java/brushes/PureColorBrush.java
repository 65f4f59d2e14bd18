package brushes;

import android.content.Context;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;

import brush.StrokeBrush;

/**
 * Colouring brush: a solid round stroke in the record's colour. The record's brushSize, 0 to 1
 * from the size slider, gives a radius of 2 to 20 dp.
 */
public class PureColorBrush extends StrokeBrush<BrushRecord, BrushStroke<BrushRecord>> {

    private final float radius;

    public PureColorBrush(Context context, BrushStroke<BrushRecord> stroke) {
        super(stroke);
        radius = (1 + 9 * stroke.action.brushSize) * context.getResources().getDimension(R.dimen.dimen_2dp);
    }

    @Override
    public float getRadius() {
        return radius;
    }
}
