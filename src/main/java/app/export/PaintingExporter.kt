/*
 * Replays a painting's recorded brush strokes into a video, one frame per point, on whatever
 * thread runs it. The constructor allocates a full-size and a half-size ARGB_4444 bitmap and
 * retains them in BitmapPool, and run releases them through recycleBitmaps before each of its
 * returns. run opens a FrameEncoder at 18 fps on a ".temp" path and retries once at a smaller
 * size. It then feeds each stroke's points through the brush onto both canvases, posting a
 * composite frame per point and one more after drawAll. Progress, errors and the final path go to
 * the listener, and setCancelled stops the replay between points.
 */
package app.export

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import app.device.AppSettings
import app.listener.ProgressCallback
import com.ixtafen.event.EwEventSDK
import com.ixtafen.img_loader.BitmapPool
import com.ixtafen.magicdoodle.bean.BrushRecord
import com.ixtafen.magicdoodle.bean.TrackData
import com.ixtafen.util.EventParams
import java.io.File

class PaintingExporter(
    private val context: Context,
    private val path: String,
    private val listener: ProgressCallback,
    width: Int,
    height: Int,
    paintingData: TrackData,
    private val background: Bitmap?
) : Runnable {

    private val actions: ArrayList<BrushRecord> = paintingData.actions
    /**
     * Dimensions are rounded down to an even number, e.g. 1081 becomes 1080, so halfBitmap is
     * exactly half of paintBitmap.
     */
    private val width = width / 2 * 2
    private val height = height / 2 * 2
    /**
     * The painting data's version field is used as the colour that fills each frame before the
     * bitmaps are drawn.
     */
    private val backgroundColor = paintingData.version

    private val paintBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_4444)
    private val halfBitmap = Bitmap.createBitmap(this.width / 2, this.height / 2, Bitmap.Config.ARGB_4444)
    private val paintCanvas = Canvas(paintBitmap)
    private val halfCanvas = Canvas(halfBitmap)
    private val backgroundRect = Rect(0, 0, background?.width ?: 0, background?.height ?: 0)
    private val destRect = Rect(0, 0, this.width, this.height)

    /**
     * Volatile so that a call to setCancelled from another thread is seen by the point loop in
     * run.
     */
    @Volatile
    private var cancelled = false

    init {
        BitmapPool.retain(paintBitmap)
        BitmapPool.retain(halfBitmap)
    }

    private fun recycleBitmaps() {
        BitmapPool.release(paintBitmap)
        BitmapPool.release(halfBitmap)
    }

    fun setCancelled(cancelled: Boolean) {
        this.cancelled = cancelled
    }

    override fun run() {
        // Frames go to a temporary file, which is renamed to path only after finish succeeds.
        val tmpPath = path + ".temp"
        val file = File(tmpPath)
        val parentFile = file.parentFile
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        // Counts every point of every stroke and is used as the denominator for onProgress.
        var total = 0
        for (t in actions) {
            total += t.points.size
        }
        var encoder: FrameEncoder? = null
        val paintMatrix = Matrix()
        val halfMatrix = Matrix()
        var videoSize = Point(this.width, this.height)
        try {
            encoder = FrameEncoder.Builder(videoSize, tmpPath).frameRate(18).build()
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                EwEventSDK.getPlatform().logEvent(context, "counting",
                        EventParams.of("target_key", "error",
                                "target_id", "video").map())
                // fall back to a smaller video size
                videoSize = Point(1850 * this.width / this.height, 1850)
                // The fallback size fixes the height at 1850 and keeps the aspect ratio. For
                // 1080x2340, 1850*1080/2340 gives a width of 853.
                encoder = FrameEncoder.Builder(videoSize, tmpPath).frameRate(18).build()
            } catch (ex: Exception) {
                ex.printStackTrace()
                ex.message?.let { listener.onError(it) }
                recycleBitmaps()
                return
            }
        }
        // halfBitmap is half size, so halfMatrix doubles it. With the fallback size both also scale
        // to it, e.g. 832/1080 gives 0.77 and 1.54.
        if (videoSize.x != this.width || videoSize.y != this.height) {
            paintMatrix.setScale(videoSize.x.toFloat() / this.width, videoSize.y.toFloat() / this.height)
            halfMatrix.setScale(2f * videoSize.x.toFloat() / this.width, 2f * videoSize.y.toFloat() / this.height)
            // destRect is resized so the background is stretched over the whole smaller frame.
            destRect.set(0, 0, videoSize.x, videoSize.y)
        } else {
            halfMatrix.setScale(2f, 2f)
        }
        // For strokes whose oldWork is not 0, point coordinates are divided by this ratio. With a
        // width of 1440 the ratio is 0.5, so x = 100 becomes 200.
        val ratio = 720f / this.width
        var progress = 0f
        for (t in actions) {
            val brush = t.copy().createBrush(context)
            val ps = t.points
            val oldWork = t.oldWork
            // When the stroke is enabled, its last point is left out of the per-point loop.
            // drawAll after the loop draws the whole stroke.
            val l = if (t.isEnabled) ps.size - 1 else ps.size
            // The shared AppSettings value is set to this stroke's random before any of its points
            // are drawn.
            AppSettings.currentRandom = t.random
            for (j in 0 until l) {
                // Cancellation is checked once per point. The encoder is finished, no onStart is
                // sent, and the temp file is only marked for deletion when the JVM exits.
                if (cancelled) {
                    encoder?.let {
                        try {
                            it.finish()
                        } catch (e: Exception) {
                            e.message?.let { m -> listener.onError(m) }
                        }
                    }
                    file.deleteOnExit()
                    recycleBitmaps()
                    return
                }
                val point = when (oldWork) {
                    0 -> ps[j]
                    1 -> com.ixtafen.magicdoodle.bean.Point(ps[j].x / ratio, ps[j].y / ratio)
                    else -> com.ixtafen.magicdoodle.bean.Point(ps[j].x / ratio, ps[j].y / ratio)
                }
                brush.addPointAndDraw(point, paintCanvas, halfCanvas)
                if (encoder != null) {
                    try {
                        val canvas = encoder.lockCanvas()
                        // Layer order is fill colour, then the half bitmap scaled up, then the
                        // full bitmap, with the background bitmap drawn last over the strokes.
                        canvas?.drawColor(backgroundColor)
                        canvas?.drawBitmap(halfBitmap, halfMatrix, null)
                        canvas?.drawBitmap(paintBitmap, paintMatrix, null)
                        if (background != null && canvas != null) {
                            canvas.drawBitmap(background, backgroundRect, destRect, null)
                        }
                        encoder.postCanvas(canvas)
                    } catch (e: Exception) {
                        try {
                            // Abort failures are swallowed so the error from the frame itself is
                            // the one reported.
                            encoder.abort()
                        } catch (ignored: Exception) { }
                        file.deleteOnExit()
                        e.message?.let { listener.onError(it) }
                        recycleBitmaps()
                        return
                    }
                }
                // Progress is reported even when no encoder exists. Since enabled strokes skip a
                // point here, the reported value can end below 1.
                listener.onProgress(++progress / total)
            }
            // After each stroke one extra frame is posted showing the stroke as drawAll renders
            // it.
            brush.drawAll(paintCanvas, halfCanvas)
            try {
                val canvas = encoder?.lockCanvas()
                canvas?.drawColor(backgroundColor)
                canvas?.drawBitmap(halfBitmap, halfMatrix, null)
                canvas?.drawBitmap(paintBitmap, paintMatrix, null)
                if (background != null && canvas != null) {
                    canvas.drawBitmap(background, backgroundRect, destRect, null)
                }
                encoder?.postCanvas(canvas)
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    encoder?.abort()
                } catch (ignored: Exception) { }
                file.deleteOnExit()
                e.message?.let { listener.onError(it) }
                recycleBitmaps()
                return
            }
        }
        encoder?.let {
            try {
                it.finish()
            } catch (e: Exception) {
                e.message?.let { m -> listener.onError(m) }
                recycleBitmaps()
                return
            }
        }
        // The result of renameTo is not checked. onStart receives the final path only if no cancel
        // arrived.
        file.renameTo(File(path))
        if (!cancelled) {
            listener.onStart(path)
        }
        recycleBitmaps()
    }
}
