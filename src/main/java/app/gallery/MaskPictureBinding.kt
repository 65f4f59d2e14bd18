/*
 * Loads the thumbnail for one mask picture. It uses the cached preview file when one is set;
 * otherwise it decodes the mask image from the app's assets and stores it in BitmapCache under the
 * mask path. deliverBitmap is called only when a bitmap was obtained, and an IOException is
 * printed and leaves the view unchanged.
 */
package app.gallery

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.ixtafen.img_loader.BitmapCache
import com.ixtafen.magicdoodle.database.model.MaskPicture
import java.io.IOException
import java.io.InputStream
import loader.LoadTask

class MaskPictureBinding (private val picture: MaskPicture, bindView: View) : LoadTask(bindView) {

    override fun getPreviewPath(): String {
        return picture.preview ?: picture.mask
    }

    override fun loadBitmap() {
        var bitmap: Bitmap? = null
        var stream: InputStream? = null
        // The do/while(false) lets the preview case break past the asset read.
        do {
            if (picture.preview != null) {
                bitmap = BitmapCache.decodeFileCached(picture.preview)
                break
            }

            try {
                stream = this.targetView().context.assets.open(picture.mask)
                bitmap = BitmapFactory.decodeStream(stream)
                if (bitmap != null) {
                    // Cached under the mask path, the same string getPreviewPath returns when
                    // preview is null.
                    BitmapCache.putBitmap(picture.mask, bitmap)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // The stream is closed in finally even when opening or decoding fails, and close
                // errors are only printed.
                stream?.let {
                    try {
                        it.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        } while (false)

        if (bitmap != null) {
            deliverBitmap(bitmap)
        }
    }
}
