/*
 * Backs a two-column grid of ShinePicture records read from DBHelper.shinePictureService when the
 * adapter is built. The init block derives one square cell size and one margin from the screen
 * width. onCreateViewHolder applies them to each inflated item and hands the size to
 * ShinePictureHolder, and onBindViewHolder passes the record at a position to the holder. Each
 * holder reports clicks back to this adapter.
 */
package com.ixtafen.magicdoodle.recycler_view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.device.DeviceEnv
import app.numeric.NumberConverter
import app.ui.drawable.GradientStripeDrawable
import com.drawapp.magicdoodle.R
import com.ixtafen.ad.base.AdType
import com.ixtafen.magicdoodle.database.DBHelper
import com.ixtafen.magicdoodle.database.model.ShinePicture
import com.ixtafen.magicdoodle.recycler_view.holder.ShinePictureHolder
import com.ixtafen.util.OptList

class ShinePictureAdapter(private val context: Context) : BaseAdapter<ShinePicture, ShinePictureHolder>() {
    val columns = 2
    val itemMargin: Int
    private var pictures: OptList<ShinePicture> = DBHelper.shinePictureService.listALL()
    val itemSize: Int

    override fun getItemCount(): Int {
        return pictures.size
    }

    override fun getItem(position: Int): ShinePicture {
        return pictures[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShinePictureHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_mask_pic, null)
        view.background = GradientStripeDrawable()
        view.layoutParams = RecyclerView.LayoutParams(itemSize, itemSize).apply {
            // The right margin is 0, so the horizontal gap between the two cells is a single
            // itemMargin.
            setMargins(itemMargin, itemMargin, 0, itemMargin)
        }
        return ShinePictureHolder(view, itemSize).apply {
            setClickListener(this@ShinePictureAdapter)
        }
    }

    override fun onBindViewHolder(holder: ShinePictureHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onAdLoaded(adType: AdType) {}

    init {
        val margin = NumberConverter.roundToInt(6f * DeviceEnv.getDensity())
        val width = context.resources.displayMetrics.widthPixels
        // Example: width 1080 px at density 3 gives margin 18 and size 1080 − 2·3·18 = 972 with
        // remainder 0, so itemMargin = (108 / 3) / 2 = 18 and itemSize = 972 / 2 = 486.
        val size = width - 2 * (columns + 1) * margin
        val remainder = size % columns
        // Spread the width left over by whole columns evenly as margins
        itemMargin = ((width - (size - remainder)) / (columns + 1)) / 2
        itemSize = (width - 2 * (columns + 1) * itemMargin) / columns
        pictures = DBHelper.shinePictureService.listALL()
    }
}
