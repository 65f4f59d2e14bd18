/*
 * Sizes each grid cell to match a ShinePicture's aspect ratio, then hands image loading to
 * BitmapCache through a ShinePictureBinding. Clearing the old drawable first keeps a recycled cell
 * from showing its previous picture while the new one loads.
 */
package com.ixtafen.magicdoodle.recycler_view.holder

import android.view.View
import android.widget.ImageView
import app.device.DeviceEnv
import app.gallery.ShinePictureBinding
import app.numeric.floatToInt
import com.drawapp.magicdoodle.R
import com.ixtafen.img_loader.BitmapCache
import com.ixtafen.magicdoodle.database.model.ShinePicture

class ShinePictureHolder(view: View, private val itemSize: Int) : BaseHolder<ShinePicture>(view) {

    private val imageView: ImageView = view.findViewById(R.id.img)
    private val adView = view.findViewById<View>(R.id.ad)

    /**
     * Density-scaled 3 units, forced even by the integer /2*2.
     */
    private val padding = (3f * DeviceEnv.getDensity()).floatToInt() / 2 * 2

    override fun bind(data: ShinePicture, vararg params: Any?) {
        // The +1 on both sides prevents division by zero when the width is 0. For example,
        // itemSize 300, padding 8 and a 200x100 picture give 284*101/201 = 142, plus 16, which is
        // 158.
        val height = (itemSize - padding * 2) * (data.height + 1) / (data.width + 1) + padding * 2
        itemView.layoutParams = itemView.layoutParams.apply {
            this.height = height
        }

        // The ad view keeps its layout space even while hidden.
        adView.visibility = View.INVISIBLE
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setImageDrawable(null)
        BitmapCache.load(ShinePictureBinding(data, imageView))
    }

    companion object
}
