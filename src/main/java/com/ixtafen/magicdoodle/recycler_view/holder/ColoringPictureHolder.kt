/*
 * Binds a colouring picture into a grid cell. It sizes the cell to the picture's aspect ratio,
 * decides whether the picture is locked, sets the unlock ad button from that and starts loading
 * the bitmap. A persistent app flag decides the lock first, then flags cached in the picture's
 * state, and only after that a remote config list, whose answer is saved back to the database.
 */
package com.ixtafen.magicdoodle.recycler_view.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.drawapp.magicdoodle.R
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.img_loader.BitmapCache
import com.ixtafen.magicdoodle.database.DBHelper
import com.ixtafen.magicdoodle.database.model.ColoringPicture
import com.ixtafen.magicdoodle.helper.RewardVideo
import app.listener.OnResultListener
import app.device.DeviceEnv
import app.flags.FlagOps
import app.gallery.ColoringPictureBinding
import app.numeric.NumberConverter
import org.json.JSONArray

class ColoringPictureHolder(view: View, private val itemSize: Int) : BaseHolder<ColoringPicture>(view) {
    companion object {
        /**
         * Wraps the config value in brackets, parses it as a JSON array and looks for an entry
         * equal to mask; any config or parse failure returns false, so the picture counts as
         * unlocked.
         */
        private fun contains(mask: String): Boolean {
            try {
                val defaultValue = "[Doodle_Mermaid_000,Doodle_astronaut_000,Doodle_astronaut_001,Dark_girl_000,Dreamland_eye_000,Portraits_girl_001,Magic_girl_000,Pattern_Mandala_000,Pattern_curl_002,Doodle_006,Pattern_curl_003,Pattern_Mandala_002,Doodle_009]"
                val substring = EwConfigSDK.getConfig().getStringValue("coloring_pic_locks", defaultValue)
                val jsonArray = JSONArray("[$substring]")
                for (i in 0 until jsonArray.length()) {
                    if (jsonArray.optString(i) == mask) {
                        return true
                    }
                }
            } catch (e: Exception) {
            }
            return false
        }
    }

    private val imageView: ImageView = view.findViewById(R.id.img)
    private val adView = view.findViewById<View>(R.id.ad)
    /**
     * This is three density-scaled pixels rounded down to an even count; for example, density 3
     * gives 9 and then 8.
     */
    private val padding = NumberConverter.floatToInt(DeviceEnv.getDensity().times(3f)) / 2 * 2

    override fun bind(data: ColoringPicture, vararg params: Any?) {
        // The inner width is scaled by (height+1)/(width+1) and the padding is added back, and the
        // +1 keeps a zero width from dividing by zero. For example, itemSize 300, padding 8 and a
        // 200x400 picture give 284*401/201 = 566, plus 16 = 582.
        val pictureHeight = (itemSize - padding * 2) * (data.height + 1) / (data.width + 1) + padding * 2
        itemView.layoutParams = itemView.layoutParams.apply { height = pictureHeight }

        // The lock state is read from the remote config once and then cached in the picture's state flags
        val locked = if (DeviceEnv.persistState.hasFlag(2L)) {
            false
        } else if (FlagOps.contains(data.state, 8L)) {
            FlagOps.contains(data.state, 1L)
        } else {
            // This keeps the characters from index 15 up to four before the end, so a mask shorter
            // than 19 characters makes substring throw.
            val mask = data.mask.substring(15, data.mask.length - 4)
            val isLocked = contains(mask)
            // 25 is 16+8+1, so a locked picture gets bits 8 and 1 and an unlocked one gets bit 8
            // only; the next bind then takes the cached branch.
            val flagDefault = if (isLocked) 25L else 8L
            data.state = FlagOps.or(data.state, flagDefault)
            DBHelper.coloringPictureService.update(data)
            isLocked
        }


        adView.visibility = if (locked) View.VISIBLE else View.INVISIBLE
        // params[1] must be a Context and params[0] an OnResultListener.
        adView.isEnabled = RewardVideo.UNLOCK_COLOR.hasVideo(params[1] as Context)

        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // The placeholder background shows behind the image until BitmapCache delivers the bitmap
        // through the binding.
        imageView.setBackgroundResource(R.drawable.pic_not_loaded)
        val binding = ColoringPictureBinding(data, imageView, params[0] as OnResultListener)
        BitmapCache.load(binding)
    }
}
