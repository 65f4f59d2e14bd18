/*
 * Bitmap brush with the maobi drawable, sized from the pen size setting.
 */
package brush;

import android.content.Context;

import app.device.AppSettings;
import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;

public class PenBrush extends BitmapBrush2 {


	public PenBrush(Context context, BrushStroke<BrushRecord> record) {
		super(context, record);
	}

	@Override
	protected int getBitmapResId() {
		// Set before the base constructor picks the size, so the size comes from
		// AppSettings.penSize.
		AppSettings.usePenSize = true;
		return R.drawable.maobi;
	}

	@Override
	public float getSpacing() {
		return 2;
	}
}
