// Stands in for the maker's com.ixtafen.img_loader.BitmapPool: the bitmap memory cache and shared bitmaps.
package com.ixtafen.img_loader

import android.graphics.Bitmap
import android.util.LruCache
import java.util.IdentityHashMap

object BitmapPool {
    /** Decoded pictures by key, up to an eighth of the heap. */
    val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap) = value.allocationByteCount / 1024
    }

    private val holds = IdentityHashMap<Bitmap, Int>()

    fun get(key: String): Bitmap? = cache.get(key)

    fun put(key: String, bitmap: Bitmap) {
        cache.put(key, bitmap)
    }

    /** Holds bitmap until a matching release. */
    @Synchronized
    fun retain(bitmap: Bitmap) {
        holds[bitmap] = (holds[bitmap] ?: 0) + 1
    }

    /** Drops a hold; the last one recycles bitmap. */
    @Synchronized
    fun release(bitmap: Bitmap) {
        val count = (holds[bitmap] ?: 1) - 1
        if (count > 0) {
            holds[bitmap] = count
        } else {
            holds.remove(bitmap)
            bitmap.recycle()
        }
    }
}
