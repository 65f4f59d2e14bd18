// Stands in for the maker's image loader task, which the code names loader.LoadTask and m1.LoadTask.
package loader

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.ixtafen.img_loader.BitmapCache
import com.ixtafen.img_loader.thread.Priority

/**
 * Loads one picture for bindView off the main thread (loadBitmap) and hands it back on the main
 * thread (onBitmapLoaded), unless the task was cancelled or the view was bound to another picture
 * meanwhile.
 */
abstract class LoadTask(bindView: View) : Runnable {
    private val view = bindView

    /** The picture's path, which keys the cache and the running tasks. */
    lateinit var key: String
        private set

    /** Tasks for the same view and key are one. */
    val tag: Any get() = view

    /** Urgent tasks go ahead of waiting ones. */
    var isUrgent = false

    val priority = Priority.BACKGROUND

    /** Loads that run at once. */
    val size = 2

    @Volatile
    private var cancelled = false

    @Volatile
    private var runner: Thread? = null

    abstract fun getPreviewPath(): String

    /** Runs off the main thread; calls deliverBitmap with the result. */
    abstract fun loadBitmap()

    fun targetView(): View = view

    /** Called on the main thread with the picture. */
    open fun onBitmapLoaded(bitmap: Bitmap) {
        (view as? ImageView)?.setImageBitmap(bitmap)
    }

    /** Binds the view to this task's picture. */
    fun prepare() {
        key = getPreviewPath()
        view.setTag(BitmapCache.tagKey, key)
    }

    /** A cached picture, on the main thread. */
    fun setBitmap(bitmap: Bitmap) {
        onBitmapLoaded(bitmap)
    }

    fun deliverBitmap(bitmap: Bitmap) {
        BitmapCache.mainHandler.post {
            if (!cancelled && view.getTag(BitmapCache.tagKey) == key) {
                onBitmapLoaded(bitmap)
            }
        }
    }

    fun loadFromPath(path: String) {
        BitmapCache.decodeFileCached(path)?.let { deliverBitmap(it) }
    }

    fun cancel(mayInterruptIfRunning: Boolean) {
        cancelled = true
        if (mayInterruptIfRunning) runner?.interrupt()
    }

    override fun run() {
        runner = Thread.currentThread()
        try {
            if (!cancelled) loadBitmap()
        } finally {
            runner = null
            Thread.interrupted()
            BitmapCache.mainHandler.post {
                if (BitmapCache.taskMap[key] === this) BitmapCache.taskMap.remove(key)
            }
        }
    }
}
