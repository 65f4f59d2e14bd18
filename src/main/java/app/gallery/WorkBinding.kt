/*
 * Loads a saved work's preview into a view and migrates works marked with state bit 1 the first
 * time they load. For those works the constructor moves preview to
 * filesDir/data/<timestamp>/preview.png. loadBitmap then copies the old PNG there, converts the
 * old serialized PaintingTrack into binary painting data, records the image size, saves the work
 * and delivers the bitmap. Other works are loaded from preview through loadFromPath.
 * onBitmapLoaded sets a migrated work's view height from measureSize before the normal display.
 */
package app.gallery

import android.graphics.Bitmap
import android.view.View
import app.flags.FlagOps
import com.ixtafen.img_loader.BitmapCache
import com.ixtafen.magicdoodle.bean.PaintingTrack
import com.ixtafen.magicdoodle.database.DBHelper
import com.ixtafen.magicdoodle.database.model.Work
import com.ixtafen.magicdoodle.utils.BinaryWriter
import com.ixtafen.magicdoodle.utils.FileStorageUtils
import java.io.File
import loader.LoadTask

class WorkBinding (private val work: Work, bindView: View, measureSize: (Int, Int) -> Int) : LoadTask(bindView) {
    private val context = bindView.context
    private val measureSize = measureSize
    /**
     * Read once at construction, so clearing bit 1 in loadBitmap does not change how this binding
     * behaves afterwards.
     */
    private val isLegacy = FlagOps.contains(work.state, 1L)
    init {
        if (this.isLegacy) {
            // preview is replaced here so getPreviewPath already returns the new location.
            work.preview = this.context.filesDir.absolutePath + File.separator +
            "data" + File.separator + work.timestamp + File.separator + "preview.png"
        }
    }
    override fun getPreviewPath(): String {
        return work.preview
    }

    override fun onBitmapLoaded(bitmap: Bitmap) {
        do {
            if (this.isLegacy) {
                // measureSize receives the bitmap's width and height, and its result is applied as
                // the view's layout height.
                val ratio = measureSize.invoke(bitmap.width, bitmap.height)
                val lp = this.targetView().layoutParams
                lp.height = ratio
                this.targetView().layoutParams = lp
            }
            super.onBitmapLoaded(bitmap)
        } while (false)
    }

    override fun loadBitmap() {
        do {
            if (this.isLegacy) {
                val path = context.filesDir.absolutePath + File.separator +
                        work.timestamp + File.separator + "myPainting"
                val path1 = context.filesDir.absolutePath + File.separator +
                        "images" + File.separator + work.timestamp + ".png"
                // Both old files must exist. If either is missing, nothing is delivered and the
                // work is left unchanged.
                if (!File(path).exists() || !File(path1).exists()) {
                    return
                }

                // The directory is created so copyFile has a place to write the new preview.
                val dirFile = File(context.filesDir.absolutePath + File.separator
                                   + "data" + File.separator + work.timestamp)
                if (!dirFile.exists()) {
                    dirFile.mkdirs()
                }

                FileStorageUtils.copyFile(path1, work.preview)

                // The cleared bit is kept only in memory until insertOrUpdate below, which runs
                // only when the file holds a PaintingTrack and the preview decodes.
                work.state = FlagOps.andNot(work.state, 1L)

                val obj = FileStorageUtils.readObjectFromFile(path)
                (obj as? PaintingTrack)?.let {
                    val writer = BinaryWriter(1)
                    it.toByteArray(writer)
                    val data = writer.toByteArray()

                    work.paintingData = data
                    // The original timestamp becomes the update time, and the thumbnail points at
                    // the same file as the preview.
                    work.updateTime = work.timestamp
                    work.thumbnail = work.preview

                    val previewPath = work.preview
                    val bitmap = BitmapCache.decodeFileCached(previewPath)
                    if (bitmap != null) {
                        // The stored size is taken from the decoded preview.
                        work.width = bitmap.getWidth()
                        work.height = bitmap.getHeight()
                        DBHelper.workService.insertOrUpdate(work)
                        deliverBitmap(bitmap)
                    }
                }
            } else {
                val path = work.preview
                loadFromPath(path)
            }
        } while (false)
    }
}
