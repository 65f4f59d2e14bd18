/*
 * Shows a full-screen color picker, reports the chosen color to an OnItemCheckedListener when a
 * button is tapped, then dismisses itself. The init block builds one of two layouts from
 * AppSettings and the colors array. A horizontal swatch list with an ok button is used when
 * isNewVip is set or colors is non-empty; otherwise watch-ad and premium buttons are shown.
 * currentColor is the shared state: the picker's onColorSelected and the list's onItemClick both
 * overwrite it, and onClick reads it. In the button layout the dialog also registers for ad
 * events, so onAdLoaded can enable the watch-ad button once a video arrives.
 */
package app.dialog

import listener.AdCounter
import app.adapter.ItemClickListener
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drawapp.magicdoodle.R
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.AdType
import com.ixtafen.event.EwEventSDK
import com.ixtafen.magicdoodle.color_picker.ColorPicker
import com.ixtafen.magicdoodle.color_picker.ColorSelectListener
import com.ixtafen.magicdoodle.helper.RewardVideo
import com.ixtafen.magicdoodle.recycler_view.adapter.CustomColorAdapter
import app.device.AppSettings
import app.device.DeviceEnv
import app.ui.drawable.DoubleBorderDrawable
import app.listener.OnItemCheckedListener

class ColorPickerDialog(
    context: Context,
    private val colors: IntArray,
    private val initialColor: Int,
    private val listener: OnItemCheckedListener
) : FullScreenDialog(context), View.OnClickListener, ColorSelectListener,
    ItemClickListener<Int>, AdCounter {

    private val colorPicker: ColorPicker
    /**
     * Color handed to the listener on confirm; it starts at initialColor and follows the latest
     * pick from either the picker or the swatch list.
     */
    private var currentColor: Int
    private val watchAdView: View
    private val premiumView: View

    /**
     * Every path ends in dismiss(), including a null view or an unlisted id, so the dialog closes
     * even when no callback fires.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.watch_ad -> {
                // The true flag marks a choice made through the watch-ad button; the other buttons
                // pass false.
                listener.onItemChecked(currentColor, true)
            }
            R.id.cancel -> {
                if (AppSettings.isNewVip) {
                    listener.onItemChecked(currentColor, false)
                } else {
                    // Outside the new-VIP case, cancel reports the color only in the swatch-list
                    // layout. In the button layout (colors empty) it only logs a click event, so a
                    // user who picks a color and taps cancel gets no callback, just a dismissed
                    // dialog.
                    if (colors.isNotEmpty()) {
                        listener.onItemChecked(currentColor, false)
                    } else {
                        EwEventSDK.getEventPlatform().logEvent(
                            context,
                            "button_click",
                            mapOf("button_id" to "change_brush_color_cancel")
                        )
                    }
                }
            }
            R.id.premiun -> {
                // Reports white rather than currentColor, whatever the user picked.
                listener.onItemChecked(Color.WHITE, false)
            }
        }
        dismiss()
    }

    override fun onColorSelected(color: Int) {
        currentColor = color
    }

    override fun onItemClick(item: Int, position: Int, view: View, vararg args: Any?) {
        // Moves the picker to the tapped swatch so the picker and the list show the same color.
        colorPicker.setCurrentColor(item)
        currentColor = item
    }

    override fun onAdLoaded(adType: AdType) {
        // Only reward-video loads change the button. The cast and child indexes assume watch_ad is
        // a LinearLayoutCompat with a view at index 0 and a TextView at index 1.
        if (adType == AdType.VIDEO) {
            watchAdView.isSelected = true
            (watchAdView as LinearLayoutCompat).let {
                (it.getChildAt(1) as TextView).setTextColor(Color.WHITE)
                it.getChildAt(0).isSelected = true
            }
        }
    }

    init {
        // Assigned first because setPrevColor and the CustomColorAdapter below both read
        // currentColor.
        currentColor = initialColor
        val layout = View.inflate(context, R.layout.dialog_color_picker, null)
        val recycleView = layout.findViewById<RecyclerView>(R.id.recycle_view)
        val cancelView = layout.findViewById<TextView>(R.id.cancel)
        colorPicker = layout.findViewById(R.id.color_picker)
        colorPicker.setIndicatorCircleOnly(true)
        colorPicker.setListener(this)
        colorPicker.setPrevColor(currentColor)
        colorPicker.setDefaultColor(initialColor)
        watchAdView = layout.findViewById(R.id.watch_ad)
        premiumView = layout.findViewById(R.id.premiun)
        cancelView.setOnClickListener(this)
        // New VIP users get the swatch list with cancel relabelled ok and both ad and premium
        // buttons hidden, the same result as the non-empty-colors branch below.
        if (AppSettings.isNewVip) {
            cancelView.text = "ok"
            val gradient = intArrayOf(
                Color.parseColor("#FF64EAFD"),
                Color.parseColor("#FF7FB0FF"),
                Color.parseColor("#FF8869FF")
            )
            val drawable = DoubleBorderDrawable(true, gradient)
            cancelView.background = drawable
            watchAdView.visibility = View.GONE
            premiumView.visibility = View.GONE
            recycleView.visibility = View.VISIBLE
            recycleView.layoutManager = LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
            recycleView.adapter = CustomColorAdapter(this.context, currentColor, colors, this)
        } else {
            // An empty colors array selects the watch-ad/premium layout.
            if (colors.isEmpty()) {
                recycleView.visibility = View.GONE
                watchAdView.setOnClickListener(this)
                watchAdView.visibility = View.VISIBLE
                // When purchase is not set and colorPics is not "true", the watch-ad button is
                // widened to dimen_160dp and premium visibility is left as the layout sets it.
                // Otherwise premium shows unless isPremiumHidden is set.
                if (!AppSettings.purchase && !AppSettings.colorPics.equals("true")) {
                    watchAdView.layoutParams.width =
                        context.resources.getDimensionPixelSize(R.dimen.dimen_160dp)
                } else {
                    if (AppSettings.isPremiumHidden) {
                        premiumView.visibility = View.GONE
                    } else {
                        premiumView.visibility = View.VISIBLE
                    }
                }
                premiumView.setOnClickListener(this)
                // The button's starting state depends on whether a video is available now.
                // onAdLoaded can enable it later.
                val hasVideo = RewardVideo.SWITCH_COLOR.hasVideo(context)
                watchAdView.isSelected = hasVideo
                (watchAdView as LinearLayoutCompat).let {
                    (it.getChildAt(1) as TextView).setTextColor(if (hasVideo) Color.WHITE else Color.parseColor("#FF777777"))
                    // The icon copies the container's selected state set above, so it also equals
                    // hasVideo.
                    it.getChildAt(0).isSelected = it.isSelected
                }
                val gradient = intArrayOf(
                    Color.parseColor("#FF64EAFD"),
                    Color.parseColor("#FF7FB0FF"),
                    Color.parseColor("#FF8869FF")
                )
                val drawable = DoubleBorderDrawable(true, gradient)
                watchAdView.background = drawable
                val gradientPremium = intArrayOf(
                    Color.parseColor("#FFC0FB48"),
                    Color.parseColor("#FFABFDC0"),
                    Color.parseColor("#FF21FFD2")
                )
                val drawablePremium = DoubleBorderDrawable(true, gradientPremium)
                premiumView.background = drawablePremium
                // Registration happens only in this branch, so onAdLoaded reaches the dialog only
                // when the ad button is in use.
                AdManager.adNotifier.addListener(this)
            } else {
                // Non-VIP with colors supplied: same swatch-list layout as the new-VIP branch.
                cancelView.text = "ok"
                val gradient = intArrayOf(
                    Color.parseColor("#FF64EAFD"),
                    Color.parseColor("#FF7FB0FF"),
                    Color.parseColor("#FF8869FF")
                )
                val drawable = DoubleBorderDrawable(true, gradient)
                cancelView.background = drawable
                watchAdView.visibility = View.GONE
                premiumView.visibility = View.GONE
                recycleView.visibility = View.VISIBLE
                recycleView.layoutManager =
                    LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
                recycleView.adapter = CustomColorAdapter(this.context, currentColor, colors, this)
            }
        }
        // 340 multiplied by DeviceEnv.getDensity() and truncated to Int; for example, a density of
        // 2.0 gives 680 pixels, while height wraps the content.
        val width = (340 * DeviceEnv.getDensity()).toInt()
        val layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        addContentView(layout, layoutParams)
    }
}
