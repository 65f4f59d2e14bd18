package brushes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;
import com.ixtafen.magicdoodle.utils.BitmapColorUtils;

/**
 * Colouring brush: the round stroke of PureColorBrush painted through the texture, blended with
 * the record's colour and tiled.
 */
public class TextureBrush extends PureColorBrush {

    public TextureBrush(Context context, BrushStroke<BrushRecord> stroke) {
        super(context, stroke);
        Bitmap texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.texture);
        // blendOverlay returns a bitmap it shares between calls, so the shader gets a copy.
        Bitmap tinted = BitmapColorUtils.blendOverlay(texture, getColor()).copy(Bitmap.Config.ARGB_8888, false);
        getHost().paint.setShader(new BitmapShader(tinted, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }
}
