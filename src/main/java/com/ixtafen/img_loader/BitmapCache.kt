/*
 * Keeps decoded bitmaps in BitmapPool, keyed by the MD5 hex of each image path, and sends load
 * requests either to a cached bitmap or to TaskDispatcher. load prepares the task, tries the
 * cache, then uses taskMap to keep one task per key before submitting at the front or back of the
 * queue. The path-based entry points hash the path before touching the pool, while cacheBitmap and
 * getCached take keys that are already hashed.
 */
package com.ixtafen.img_loader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.drawapp.magicdoodle.R
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import loader.LoadTask
import task.TaskDispatcher

/**
 * 图片缓存管理类
 */
object BitmapCache{

    @JvmStatic
    val tagKey: Int = R.id.imageloader_uri
    @JvmStatic
    val taskMap: HashMap<String, LoadTask> = HashMap()


    /**
     * 把图片存入缓存中。
     */
    private fun cacheBitmap(key: String, bmp: Bitmap) {
        // An existing entry for the key is kept rather than replaced; putBitmap calls put without
        // this check.
        if (getCached(key) == null) {
            BitmapPool.put(key, bmp)
        }
    }

    /**
     * 加载图片入口。真正调用的是[TaskDispatcher]的提交方法。
     *
     * @param loadFromCache 是否从缓存中加载。
     */
    @JvmStatic
    fun load(task: LoadTask, loadFromCache: Boolean = true) {
        task.prepare()
        if (loadFromCache && loadFromCache(task)) return
        // taskMap is keyed by the raw task key, and entries are only overwritten here, never
        // removed.
        val oldTask = taskMap[task.key]
        if (oldTask != null) {
            // An equal tag means the same request is already in flight, so this one is dropped; a
            // different tag cancels the older task before the new one is queued.
            if (oldTask.tag == task.tag) {
                return
            } else {
                oldTask.cancel(true)
            }
        }
        // Urgent tasks go through submitFirst so they are placed ahead of tasks queued with
        // submitLast.
        if (task.isUrgent) {
            TaskDispatcher.dispatcher.submitFirst(task, task.priority, task.size)
        } else {
            TaskDispatcher.dispatcher.submitLast(task, task.priority, task.size)
        }
        taskMap[task.key] = task
    }

    /**
     * 把字节数组转化成16进制的字符串。
     */
    private fun toHex(hash: ByteArray): String {
        val hex = StringBuilder()
        for (aHash in hash) {
            // Masking with 0xFF turns the signed byte into 0..255, so -1 gives "ff"; 10 gives "a",
            // which is padded to "0a", so each byte yields two characters and an MD5 digest yields
            // 32.
            val strTmp = Integer.toHexString(aHash.toInt() and 0xFF)
            if (strTmp.length == 1) {
                hex.append(0)
            }
            hex.append(strTmp)
        }
        return hex.toString()
    }

    /**
     * 从缓存中加载图片。真正调用的是[getCachedBitmap]方法。
     */
    @JvmStatic
    fun loadFromCache(task: LoadTask): Boolean {
        val bitmap = getCachedBitmap(task.key)
        return if (bitmap != null) {
            task.setBitmap(bitmap)
            true
        } else {
            false
        }
    }

    /**
     * 从缓存中加载图片。
     */
    private fun getCached(cacheKey: String): Bitmap? {
        return BitmapPool.get(cacheKey)
    }

    /**
     * 从缓存中加载图片。
     *
     * @param path 图片路径，一个路径对应一张图片，因此可用路径来描述图片。
     */
    @JvmStatic
    fun getCachedBitmap(path: String?): Bitmap? {
        // A null path yields null rather than a hash.
        if (path == null) return null
        return getCached(md5Key(path))
    }

    /**
     * 路径转换成其对应的Md5码。
     *
     * @param url 图片完整路径
     */
    private fun md5Key(url: String): String {
        return try {
            val md = MessageDigest.getInstance("MD5")
            md.update(url.toByteArray())
            toHex(md.digest())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            // Without MD5 the key falls back to the path's decimal hashCode string.
            url.hashCode().toString()
        }
    }

    /**
     * 加载本地图片。
     */
    @JvmStatic
    fun decodeFileCached(url: String): Bitmap? {
        val bitmap = BitmapFactory.decodeFile(url)
        // decodeFile returns null when the file can't be decoded, so only successful decodes reach
        // the cache.
        if (bitmap != null) {
            cacheBitmap(md5Key(url), bitmap)
        }
        return bitmap
    }

    @JvmStatic
    fun putBitmap(path: String, bitmap: Bitmap) { BitmapPool.put(md5Key(path), bitmap) }

    @JvmStatic
    fun evict(path: String) { BitmapPool.cache.remove(md5Key(path)) }

    /**
     * Handler on the main looper, for posting work to the UI thread.
     */
    @JvmStatic
    val mainHandler = Handler(Looper.getMainLooper())

}
