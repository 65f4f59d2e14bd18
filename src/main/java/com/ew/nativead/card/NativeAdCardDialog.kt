/*
 * Shows a full-screen dialog that pages through promotional cards, built from a JSON configuration
 * that is parsed once into the shared companion ConfigInfo. The companion decides whether a show
 * may happen. A show needs a loaded config and a true ConfigInfo.canShow. Unless the show is
 * forced, it also needs an offset threshold to be met, a cooldown to have passed and a lifetime
 * show cap persisted in SharedPreferences to be unreached. Inside the dialog, selecting a page
 * starts that card's video and pauses video neighbours behind a still image. A click opens the
 * card's link or store page and reports an analytics event.
 */
package com.ew.nativead.card

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.drawapp.magicdoodle.R
import com.ew.nativead.card.adapter.CardPagerAdapter
import com.ew.nativead.card.adapter.CardPagerAdapter.AdapterListener
import com.ew.nativead.card.adapter.CardPagerAdapter.Holder
import com.ew.nativead.card.info.ConfigInfo
import com.ew.nativead.card.info.ConfigInfo.AdInfo
import com.ew.nativead.card.utils.FirebaseHandler
import com.ew.nativead.card.utils.RemoteConfig
import com.ew.nativead.card.utils.UMengHandler
import com.google.gson.Gson
import kotlinx.android.synthetic.main.nac_activity_layout.*
import kotlin.math.abs

internal class NativeAdCardDialog(context: Context) : Dialog(context, R.style.nacDialog) {

    private var tag: String? = null
    /**
     * Built from the companion's shared configInfo, so every dialog instance pages the same ad
     * list.
     */
    private val adapter: CardPagerAdapter = CardPagerAdapter(configInfo)
    private var clickNum: Int = 0
    /**
     * Set true only at the end of init and cleared by the first focus gain, so margin and
     * transformer setup runs once per dialog.
     */
    private var isFirstStart: Boolean = false

    init {
        setContentView(R.layout.nac_activity_layout)
        clickNum = 0
        tvTitle.text = configInfo.title_2
        // The close button fades in after closeStartDelay milliseconds and only becomes clickable
        // when that fade ends.
        ivClose.alpha = 0f
        ivClose.animate().alpha(1f)
            .setStartDelay(configInfo.closeStartDelay.toLong())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    ivClose.isClickable = true
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        ivClose.setOnClickListener {
            dismiss()
        }
        // Must come after setOnClickListener, because that call makes the view clickable again;
        // without this the button could be tapped while still invisible.
        ivClose.isClickable = false
        adapter.setListener(object : AdapterListener {
            override fun onClick(info: AdInfo) {
                NativeAdCardActivity.log("[onClick]:" + info.pkg + "," + clickNum)
                // startActivity throws when no app handles the URI; catching it here lets the
                // click event below still be reported.
                try {
                    // A null or empty link falls back to the store details page for the card's
                    // package name.
                    val uri: Uri = if (info.link.isNullOrEmpty()) {
                        Uri.parse("https://play.google.com/store/apps/details?id=" + info.pkg)
                    } else {
                        Uri.parse(info.link)
                    }
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = uri
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // clickNum counts clicks in this dialog instance, so the second click on package
                // a.b reports clickNum "1_a.b".
                event(
                    context,
                    mapOf(
                        "base" to "click",
                        "clickAll" to info.pkg,
                        "clickNum" to clickNum.toString() + "_" + info.pkg
                    ),
                    tag
                )
                clickNum++
            }

            override fun onGetCurrentItem(): Int {
                return viewPager.currentItem
            }
        })
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(OnPageChangeListener())
        // Keeps up to four pages on each side attached, so neighbouring holders usually exist when
        // selectedPage looks them up.
        viewPager.offscreenPageLimit = 4
        adapter.notifyDataSetChanged()
        isFirstStart = true
    }

    /**
     * Returns null when the adapter has no holder for this position; callers skip the page in that
     * case.
     */
    private fun getChildAt(position: Int): Holder? {
        return adapter.findHolder(position)?.init(position)
    }

    private inner class OnPageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            selectedPage(position)
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    // Type 1 is a video card, type 0 an image card
    private fun selectedPage(position: Int) {
        val holder = getChildAt(position)?.init(position)
        val adInfo = configInfo.allAd()[position]
        holder?.run {
            if (adInfo.getType(context) == 1) {
                val videoView = videoView
                ivImage.visibility = View.GONE
                if (videoView != null) {
                    try {
                        videoView.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // Only the previous neighbour is handled, and only when it is a video card: its playback
        // is paused and the still image is shown over it.
        if (position > 0) {
            configInfo.allAd()[position - 1].run {
                if (getType(context) == 1) {
                    getChildAt(position - 1)?.run {
                        val videoView = videoView
                        if (videoView != null && videoView.isPlaying) {
                            videoView.pause()
                        }
                        ivImage.visibility = View.VISIBLE
                        if (getType(context) == 0) {
                            Glide.with(context).load(img).into(ivImage)
                        } else {
                            Glide.with(context)
                                .load(getVideoUri(context))
                                .into(ivImage)
                        }
                    }
                }
            }
        }
        // The last index has no next page, so the bound is size - 1.
        if (position < configInfo.allAd().size - 1) {
            configInfo.allAd()[position + 1].run {
                if (getType(context) == 1) {
                    getChildAt(position + 1)?.run {
                        val videoView = videoView
                        if (videoView != null && videoView.isPlaying) {
                            videoView.pause()
                        }
                        if (getType(context) == 0) {
                            Glide.with(context).load(img).into(ivImage)
                        } else {
                            Glide.with(context)
                                .load(getVideoUri(context))
                                .into(ivImage)
                        }
                        this.ivImage.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Runs on every close, including the close button, so the adapter can release its pages.
        adapter.onDestroy()
    }

    /**
     * Page sizes are only known once the window has focus. With item width 300 px and nac_margin_m
     * 16 px, width is 60 and the margin is 16 - 48 = -32 px, so neighbouring cards overlap and
     * peek in.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && isFirstStart) {
            isFirstStart = false
            val width =
                (context.resources.getDimension(R.dimen.nac_native_item_width) * 0.2f).toDouble()

            viewPager!!.pageMargin =
                context.resources.getDimension(R.dimen.nac_margin_m).toInt() - (width * 0.8).toInt()
            viewPager!!.setPageTransformer(false, ZoomFadeTransformer(0.6f), View.LAYER_TYPE_NONE)
        }
        // Runs on every focus regain, not just the first, so the current card's video restarts
        // after the user returns to the dialog.
        if (hasFocus) {
            selectedPage(viewPager.currentItem)
        }
    }

    private inner class ZoomFadeTransformer(private val minScale: Float) : ViewPager.PageTransformer {
        override fun transformPage(view: View, position: Float) {
            // The centred page is drawn at full size. Pages beyond one page away sit at minScale. In
            // between, scale falls linearly, so with 0.6 at position 0.5 the scale is 0.8.
            if (position == 0f) {
                view.scaleX = 1f
                view.scaleY = 1f
                return
            }
            if (position < -1 || position > 1) {
                view.scaleX = minScale
                view.scaleY = minScale
            } else {
                // abs makes the two sides symmetric: with 0.6, position -0.25 gives 1 - 0.4 * 0.25
                // = 0.9.
                val scale = 1 - abs((1 - minScale) * position)
                view.scaleX = scale
                view.scaleY = scale
            }
        }
    }

    /**
     * The tag is stored after showing and is read only later, by click events. The window is
     * widened to match its parent after show(), and failures there are ignored.
     */
    fun show(tag: String? = null) {
        super.show()

        this.tag = tag
        try {
            val window = window
            val windowAttr = window!!.attributes
            windowAttr?.width = ViewGroup.LayoutParams.MATCH_PARENT
            windowAttr?.height = ViewGroup.LayoutParams.MATCH_PARENT

            window.attributes = windowAttr
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * Once true, later configuration calls are ignored, so the first valid JSON wins for the
         * process.
         */
        private var isConfigSuccess = false
        /**
         * Zero means no show yet in this process, which bypasses the cooldown.
         */
        private var lastShowTime = 0L
        private var showNum = 0
        private val configInfo = ConfigInfo()
        private var isOpenLogcat = true

        @JvmStatic
        fun setLogcat(isOpen: Boolean) {
            isOpenLogcat = isOpen
        }

        /**
         * -1 marks "not yet loaded"; show() replaces it with the persisted count the first time it
         * runs.
         */
        private var allShowNum = -1
        /**
         * Checked once by reflection when the companion loads, so each analytics handler is called
         * only when its SDK class is on the classpath.
         */
        private var hasUmeng = checkUmengSDK()
        private var hasFirebase = checkFirebaseSDK()

        /**
         * All three must hold. For example, with cdTime 30 a show 20 seconds ago fails, and
         * allShowNum equal to maxShow fails.
         */
        private fun canShow(offset: Int): Boolean {
            return if (offset >= configInfo.offset
                && (lastShowTime == 0L || System.currentTimeMillis() - lastShowTime > configInfo.cdTime * 1000L)
                && allShowNum < configInfo.maxShow
            ) {
                true
            } else {
                log("[canShow]:false")
                false
            }
        }

        private fun checkUmengSDK(): Boolean {
            return containsClass("com.umeng.analytics.MobclickAgent")
        }

        private fun checkFirebaseSDK(): Boolean {
            return containsClass("com.google.firebase.analytics.FirebaseAnalytics")
        }

        private fun containsClass(className: String): Boolean {
            return try {
                Class.forName(className)
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }

        /**
         * With tag "auto", {"base":"click"} becomes {"base_auto":"click","base":"click"}; a null
         * or empty tag returns the map unchanged.
         */
        private fun utilEvent(map: Map<String, String>, tag: String?): Map<String, String> {
            if (tag.isNullOrEmpty()) {
                return map
            }
            val map1 = mutableMapOf<String, String>()
            for (key in map.keys) {
                val value = map[key]
                if (value != null) {
                    map1[key + "_" + tag] = value
                    map1[key] = value
                }
            }
            return map1
        }

        /**
         * The tag-expanded map goes to each SDK found at load, under the shared EVENT_ID.
         */
        private fun event(context: Context, map: Map<String, String>, tag: String?) {
            val map1 = utilEvent(map, tag)
            if (hasUmeng) {
                UMengHandler.event(context, EVENT_ID, map1)
            }
            if (hasFirebase) {
                FirebaseHandler.event(context, EVENT_ID, map1)
            }
            log("[event]:" + Gson().toJson(map))
        }

        private fun event(context: Context, key: String, value: String, tag: String?) {
            event(context, mapOf(key to value), tag)
        }

        /**
         * The preferences file shares its name with EVENT_ID; value is the default when the key is
         * absent.
         */
        private fun getShareInt(context: Context, key: String, value: Int): Int {
            return context.getSharedPreferences(EVENT_ID, Context.MODE_PRIVATE).getInt(key, value)
        }

        private fun setShareInt(context: Context, key: String, value: Int) {
            val edit = context.getSharedPreferences(EVENT_ID, Context.MODE_PRIVATE).edit()
            edit.putInt(key, value)
            // commit writes synchronously, so the count is on disk before the show event is sent.
            edit.commit()
        }

        @JvmStatic
        private fun initConfigInner() {
            if (RemoteConfig.isImplementation()) {
                initConfigInner(RemoteConfig().getString(PARAMETER_KEY))
            }
        }

        @JvmStatic
        internal fun hasAd(context: Context): Boolean {
            initConfigInner()
            if (!isConfigSuccess) {
                log("[hasAd]:false")
                return false
            }
            val canShow = configInfo.canShow(context)
            if (!canShow) {
                log("[hasAd]:true,check:" + canShow)
            }
            return canShow
        }

        @JvmStatic
        internal fun show(context: Context, force: Boolean, offset: Int, tag: String? = null): Boolean {
            if (allShowNum == -1) {
                allShowNum = getShareInt(context, "allShowNum", 0)
            }
            if (hasAd(context) && (force || canShow(offset))) {
                NativeAdCardDialog(context).show(tag)
                lastShowTime = System.currentTimeMillis()
                showNum++
                allShowNum++
                setShareInt(context, "allShowNum", allShowNum)
                event(
                    context,
                    mapOf(
                        "base" to ("show:$force"),
                        "number" to ("show:$allShowNum")
                    ), tag
                )
                return true
            }
            return false
        }

        /**
         * An empty string, invalid JSON or a missing or empty adList leaves isConfigSuccess false,
         * so a later call can try again. Cards are sorted by descending weight and then appended
         * loopCount times, so [A, B] with loopCount 2 adds A, B, A, B.
         */
        fun initConfigInner(parameterJson: String) {
            if (isConfigSuccess) return
            if (parameterJson.isNotEmpty()) {
                try {
                    val config = Gson().fromJson(parameterJson, ConfigInfo::class.java)
                    if (config != null) {
                        val allAdList = config.adList
                        if (allAdList != null && !allAdList.isEmpty()) {
                            if (allAdList.size > 1) {
                                allAdList.sortByDescending { it.weight }
                            }
                            configInfo.isOpen = config.isOpen
                            configInfo.ctrl = config.ctrl
                            configInfo.title = config.title
                            configInfo.button = config.button
                            configInfo.loopCount = config.loopCount
                            configInfo.offset = config.offset
                            configInfo.cdTime = config.cdTime
                            configInfo.maxShow = config.maxShow
                            configInfo.closeStartDelay = config.closeStartDelay
                            for (i in 0 until configInfo.loopCount) {
                                for (info in allAdList) {
                                    configInfo.addAdInfo(info)
                                }
                            }
                            isConfigSuccess = true
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        internal fun log(msg: String) {
            // Log output is switched off in this build
        }

        private const val EVENT_ID = "NativeAdCard"
        private const val PARAMETER_KEY = "nativeAdCard"
    }
}
