/*
 * Shows a Work thumbnail in a plain ImageView. bind sets the cell height from the work's stored
 * width and height, clears the old drawable, then loads the image through BitmapCache with a
 * WorkBinding.
 */
package com.ixtafen.magicdoodle.recycler_view.holder

import android.widget.ImageView
import app.device.DeviceEnv
import app.gallery.WorkBinding
import app.numeric.floatToInt
import com.ixtafen.img_loader.BitmapCache
import com.ixtafen.magicdoodle.database.model.Work

class WorkHolder(private val imageView: ImageView, itemSize: Int) : BaseHolder<Work>(imageView) {

    private val padding = (3f * DeviceEnv.getDensity()).floatToInt() / 2 * 2
    /**
     * Image width left after padding on both sides.
     */
    val imageSize = itemSize - padding * 2

    init {
        imageView.scaleType = ImageView.ScaleType.FIT_XY
    }

    override fun bind(data: Work, vararg params: Any?) {
        // The +1 terms keep a zero width from dividing by zero.
        val height = imageSize * (data.height + 1) / (data.width + 1) + padding * 2
        imageView.layoutParams = imageView.layoutParams.apply {
            this.height = height
        }

        imageView.setImageDrawable(null)
        // The lambda recomputes the height from the dimensions passed in, using the same formula
        // as bind.
        BitmapCache.load(WorkBinding(data, imageView) { width, height ->
            imageSize * (height + 1) / (width + 1) + padding * 2
        })
    }
}
