/*
 * Shows a picture type icon whose lock badge or price tag follows the extra parameters, with the
 * price taken from AppSettings and shown in thousands.
 */
package com.ixtafen.magicdoodle.recycler_view.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.drawapp.magicdoodle.R
import com.ixtafen.magicdoodle.view.PictureTypeEnum
import app.device.AppSettings

class PictureHolder(itemView: View) : BaseHolder<PictureTypeEnum>(itemView) {
    private val image = itemView.findViewById<View>(R.id.img) as ImageView
    private val lock = itemView.findViewById<View>(R.id.lock)
    private val price = itemView.findViewById<View>(R.id.price)
    private var priceText = itemView.findViewById<View>(R.id.price_txt) as TextView

    override fun bind(data: PictureTypeEnum, vararg params: Any?) {
        image.setImageResource(data.drawableId)
        if (params.size >= 3) {
            // params[0] picks the highlight or the default tile background, params[1] enables the
            // lock or price area and params[2] is the lock's selected state.
            if (params[0] as Boolean) image.setBackgroundResource(R.drawable.bg_painting_item)
            else image.setBackgroundResource(R.drawable.ic_tu_bg_2)
            if (params[1] as Boolean) {
                // This reads params[3], and params[4] on the price path, so callers passing true
                // at params[1] must supply all five values; params[3] chooses the lock over the
                // price.
                if (params[3] as Boolean) {
                    lock.visibility = View.VISIBLE
                    lock.isSelected = params[2] as Boolean
                    price.visibility = View.INVISIBLE
                    priceText.visibility = View.INVISIBLE
                } else {
                    lock.visibility = View.INVISIBLE
                    price.visibility = View.VISIBLE
                    price.isSelected = params[4] as Boolean
                    priceText.visibility = View.VISIBLE
                    // The price is looked up by styleNum in AppSettings.unlockCosts.
                    priceText.text = formatCount(AppSettings.unlockCosts[data.styleNum])
                }
            } else {
                lock.visibility = View.INVISIBLE
                price.visibility = View.INVISIBLE
                priceText.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Shows the count in thousands with one decimal in the default locale, so 1500 becomes "1.5K"
     * and 800 becomes "0.8K".
     */
    fun formatCount(count: Int): String {
        val value = "%.1f".format(count / 1000f)
        return "${value}K"
    }
}
