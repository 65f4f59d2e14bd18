/*
 * Gives a jump entry in the mask grid the cell height of its picture but shows a fixed location
 * icon instead of the picture.
 */
package com.ixtafen.magicdoodle.recycler_view.holder

import android.view.View
import android.widget.ImageView
import com.drawapp.magicdoodle.R
import com.ixtafen.magicdoodle.database.model.MaskPicture

class MaskPictureJumpHolder(view: View, itemSize: Int) : BaseHolder<MaskPicture>(view) {
    private val imageView: ImageView = view.findViewById(R.id.img)
    private var padding = 0
    private var width = itemSize

    override fun bind(data: MaskPicture, vararg params: Any?) {
        // With padding 0 this reduces to itemSize*(height+1)/(width+1), and the result is set on
        // the image rather than the item view.
        val pictureHeight = (width - padding * 2) * (data.height + 1) / (data.width + 1) + padding * 2
        imageView.layoutParams = imageView.layoutParams.apply { height = pictureHeight }
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageView.setImageResource(R.drawable.pic_level_location)
    }
}
