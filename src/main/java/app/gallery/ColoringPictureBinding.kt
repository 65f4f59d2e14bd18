/*
 * Loads the thumbnail for one colouring page into a bound view. It uses the cached preview file
 * when there is one, otherwise the white mask image under filesDir/data/coloring_white. If that
 * image is missing and the page is offered, it starts a download that reports to the listener and
 * delivers nothing. Otherwise it sets state bit 32 in the database and delivers any bitmap it
 * found. onBitmapLoaded shows the result in an ImageView and clears the view's background.
 */
package app.gallery

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.device.AppSettings
import app.flags.FlagOps
import app.listener.OnResultListener
import com.ixtafen.img_loader.BitmapCache
import com.ixtafen.magicdoodle.database.DBHelper
import com.ixtafen.magicdoodle.database.model.ColoringPicture
import com.ixtafen.magicdoodle.utils.FileStorageUtils
import java.io.File
import loader.LoadTask

class ColoringPictureBinding (private val picture: ColoringPicture, bindView: View, listener: OnResultListener) : LoadTask(bindView) {
    private val list  = listener
    override fun onBitmapLoaded(bitmap: Bitmap) {
        if (this.targetView() is ImageView) {
            (this.targetView() as ImageView).setImageBitmap(bitmap)
            this.targetView().setBackgroundResource(0)
        }
    }

    override fun getPreviewPath(): String {
        // The preview path when set, otherwise the mask path.
        return picture.preview ?: picture.mask
    }

    override fun loadBitmap() {
        var bitmap: Bitmap? = null

        // The do/while(false) lets each break jump straight to the delivery step at the end.
        do {
            if (picture.preview != null) {
                bitmap = BitmapCache.decodeFileCached(picture.preview)
                break
            }

            val path = this.targetView().context.filesDir.absolutePath + File.separator + "data" + File.separator + "coloring_white"
            val file = File(path)
            if (file.exists()) {
                // The mask path from index 15 onward is used as the file name inside
                // coloring_white. A mask shorter than 15 characters throws
                // StringIndexOutOfBoundsException.
                val realPath = path + File.separator + picture.mask.substring(15)
                val realFile = File(realPath)
                if (realFile.exists()) {
                    // Rebuilds the same path as realPath before decoding it through the cache.
                    bitmap = BitmapCache.decodeFileCached(
                        this.targetView().context.filesDir.absolutePath + File.separator +
                        "data" + File.separator + "coloring_white" +
                        File.separator + picture.mask.substring(15)
                    )
                }
            }

            // Downloads when the colouring pages are offered, by the rule of the home screen's
            // colouring tab. The break skips the state update, and nothing is delivered here.
            if (bitmap == null && (AppSettings.coloringPurchase || (!AppSettings.coloringPurchase && AppSettings.coloringMode) || (!AppSettings.coloringPurchase && !AppSettings.coloringMode && !AppSettings.colorPics.equals("")))) {
                FileStorageUtils.downloadFile(this.targetView().context
                    , picture.mask.substring(15)
                    , "coloring_white"
                    , list,
                    picture.order - 1,
                    0)
                break
            }

            // Bit 32 is also set when no bitmap was found and the download condition was false.
            // The database is updated only when the bit is newly set, so binding again does not
            // rewrite the row.
            if (!FlagOps.contains(picture.state, 32L)) {
                picture.state = FlagOps.or(picture.state, 32L)
                DBHelper.coloringPictureService.update(picture)
            }
        } while (false)

        if (bitmap != null) {
            deliverBitmap(bitmap)
        }
    }
}
