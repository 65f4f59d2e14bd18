/*
 * Bitmap brush using the sanxin drawable, sized from the default size rather than the pen size,
 * and blending with LIGHTEN when density scaling is off.
 */
package brush;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.device.AppSettings;
import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;

public class LightenBrush extends BitmapBrush2 {

	public LightenBrush(Context context, BrushStroke<BrushRecord> record) {
		super(context, record);

	}

	@Override
	protected void setupPaint(Paint paint) {
		super.setupPaint(paint);
		if(!AppSettings.useDensityScale)
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
	}

	@Override
	protected int getBitmapResId() {
		// Cleared here because the base constructor reads this flag right after calling
		// getBitmapResId.
		AppSettings.usePenSize = false;
		return R.drawable.sanxin;
	}

	@Override
	public boolean isDrawEnabled() {
		return false;
	}

	@Override
	public float getSpacing() {
		return 2;
	}
}
