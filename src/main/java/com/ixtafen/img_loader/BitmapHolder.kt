/*
 * Wraps a Bitmap and reports its memory size in kilobytes, using row bytes once it is recycled.
 */
package com.ixtafen.img_loader

import android.graphics.Bitmap

open class BitmapHolder(val bitmap: Bitmap) {

    open val sizeKb: Int get() = if (!bitmap.isRecycled) bitmap.allocationByteCount / 1024 else bitmap.rowBytes * bitmap.height / 1024

    companion object

}
