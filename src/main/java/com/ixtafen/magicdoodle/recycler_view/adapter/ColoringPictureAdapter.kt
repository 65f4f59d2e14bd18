/*
 * Two-column grid of coloring pictures loaded from the database; it also receives results from its
 * holders as their OnResultListener. A successful result forwards the path to pathListener, marks
 * the picture's state and saves it. notifyPictureChanged and notifyMaskChanged reload the whole
 * list, then redraw only the first row matching a code or a mask name. Clicks go through
 * BaseAdapter, where this picture type triggers the ad-state position adjustment.
 */
package com.ixtafen.magicdoodle.recycler_view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.device.DeviceEnv
import app.flags.FlagOps
import app.listener.OnResultListener
import app.numeric.NumberConverter
import app.ui.drawable.GradientStripeDrawable
import com.drawapp.magicdoodle.R
import com.ixtafen.ad.base.AdType
import com.ixtafen.magicdoodle.database.DBHelper
import com.ixtafen.magicdoodle.database.model.ColoringPicture
import com.ixtafen.magicdoodle.recycler_view.holder.ColoringPictureHolder
import com.ixtafen.util.OptList

class ColoringPictureAdapter(private val context: Context) :
    BaseAdapter<ColoringPicture, ColoringPictureHolder>(), OnResultListener {
    val margin: Int
    val itemSize: Int
    /**
     * Replaced wholesale on each reload; only this class assigns it.
     */
    var pictures: OptList<ColoringPicture> = DBHelper.coloringPictureService.listALL()
        private set
    val spanCount = 2
    var pathListener: OnPathListener? = null

    override fun getItemCount(): Int {
        return pictures.size
    }

    override fun onResult(flag: Boolean, path: String, position: Int, code: Int) {
        // Only a succeeded code 0 counts. The path is forwarded, 32 is ORed into the picture state,
        // the picture is saved and the row is redrawn.
        if (flag && code == 0) {
            pathListener?.onPathSelected(path)
            val item = getItem(position)
            item.state =FlagOps.or(item.getState(), 32L)
            DBHelper.coloringPictureService.update(item)
            notifyItemChanged(position)
        }
    }

    override fun getItem(position: Int): ColoringPicture {
        return pictures[position]
    }

    override fun onBindViewHolder(holder: ColoringPictureHolder, position: Int) {
        holder.bind(getItem(position), this, context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColoringPictureHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_mask_pic, null)
        view.setBackground(GradientStripeDrawable())
        val params = RecyclerView.LayoutParams(itemSize, itemSize)
        // The right margin is 0, while the other three sides use margin.
        params.setMargins(margin, margin, 0, margin)
        view.layoutParams = params
        return ColoringPictureHolder(view, itemSize).apply {
            setClickListener(this@ColoringPictureAdapter)
        }
    }

    fun notifyPictureChanged(code: Long) {
        pictures = DBHelper.coloringPictureService.listALL()
        // Only the first picture with the given code is redrawn. With no match nothing is
        // notified, even though the list was reloaded.
        var i = 0
        val size = pictures.size
        while (i < size) {
            if (pictures[i].code == code) {
                notifyItemChanged(i)
                break
            }
            i++
        }
    }

    fun notifyMaskChanged(mask: String) {
        pictures = DBHelper.coloringPictureService.listALL()
        var i = 0
        val size = pictures.size
        while (i < size) {
            var temp = pictures[i].mask
            // Drops the first 15 and the last 4 characters of the stored mask before comparing. A
            // mask shorter than 19 characters makes substring throw.
            temp = temp.substring(15, pictures[i].mask.length - 4)
            if (temp == mask) {
                notifyItemChanged(i)
                break
            }
            i++
        }
    }

    override fun onAdLoaded(adType: AdType) {

    }

    init {
        // At 1080 px and density 3: px1 18, px2 108, px4 972, px 108, margin 18, itemSize 486.
        val px1 = NumberConverter.floatToInt(6 * DeviceEnv.getDensity())
        val colums = context.resources.displayMetrics.widthPixels

        // 计算margin
        val px2 = 2 * (spanCount + 1) * px1
        val px4 = colums - px2
        val px3 = px4 / spanCount * spanCount
        val px = colums - px3
        margin = px / (spanCount + 1) / 2

        // 计算Item大小
        val px5 = 2 * margin * (spanCount + 1)
        val px6 = colums - px5
        itemSize = px6 / spanCount
        // Reloads pictures after the sizing, replacing the list loaded by the property
        // initializer.
        pictures = DBHelper.coloringPictureService.listALL()
    }

    fun interface OnPathListener {
        fun onPathSelected(path: String?)
    }

}
