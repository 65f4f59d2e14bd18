/*
 * Shows one filter choice as a square image with its style label and an optional lock badge that
 * the extra parameters control.
 */
package com.ixtafen.magicdoodle.recycler_view.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.drawapp.magicdoodle.R
import com.ixtafen.magicdoodle.Coloring.view.FilterTypeEnum
import app.device.AppSettings

class FilterHolder(itemView: View, private val width:Int) : BaseHolder<FilterTypeEnum>(itemView) {
    private val image = itemView.findViewById<ImageView>(R.id.img)
    private val lock = itemView.findViewById<View>(R.id.lock)
    private val lockSmall = itemView.findViewById<View>(R.id.lock_s)
    private val styleText = itemView.findViewById<TextView>(R.id.filter_style)

    override fun bind(data: FilterTypeEnum, vararg params: Any?) {
        // New square layout params replace the image's previous ones on every bind, so the image
        // always takes the width given when the holder was made.
        val layoutParams = FrameLayout.LayoutParams(width, width) // 设置布局参数
       image.layoutParams  = layoutParams
        image.setImageResource(data.drawableId)
        styleText.setText(data.getstyleId())
        // params[0] selects the highlight background, params[1] shows the lock and params[2] sets
        // its selected state; with fewer than three values only the image and label change.
        if (params.size >= 3) {
            if (params[0] as Boolean) image.setBackgroundResource(R.drawable.bg_painting_item)
            else image.background = null
            if (params[1] as Boolean) {
                if (!AppSettings.purchase && !AppSettings.colorPics.equals("true")) {
                    lock.visibility =  View.VISIBLE
                    lock.isSelected = params[2] as Boolean
                }else{
                    if (AppSettings.featureFlag){
                        lock.visibility = View.VISIBLE
                        lock.isSelected = params[2] as Boolean
                    }else{
                        lock.visibility = View.VISIBLE
                        lock.isSelected = params[2] as Boolean
                    }

                }

            } else {
                if (!AppSettings.purchase && !AppSettings.colorPics.equals("true")) {
                    lock.visibility = View.INVISIBLE
                }else{
                    lock.visibility = View.INVISIBLE
                }
            }
        }
    }
}
