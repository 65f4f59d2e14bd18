/*
 * Implements SdkX's AdsComponent with MAX. The first showAd(activity) creates and loads the
 * interstitial and the rewarded ad. showBanner puts a banner on the resumed activity. Each ad
 * reports through an Events object tagged with its AdType. That object turns MAX callbacks into
 * SdkX Ads for the listener, settles the pending show callback and loads the ad again. All state
 * lives in this object.
 */
package com.ixtafen.ads

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.AdsComponent
import com.ixtafen.util.ThreadUtil
import java.util.concurrent.TimeUnit

/**
 * SdkX's ad component: MAX interstitials, rewarded videos and a banner on the current activity,
 * reported to the ad listener in SdkX's terms. Nothing shows until the launch flow has ended.
 */
object Ads : AdsComponent {
    private var listener: AdListener? = null
    /**
     * Starts true, so hasAd is false and every show fails until setPaused(false) is called.
     */
    private var paused = true
    private var interstitial: MaxInterstitialAd? = null
    private var rewarded: MaxRewardedAd? = null
    private var banner: MaxAdView? = null
    /**
     * Holds one pending result callback per type. A second show of the same type before the first
     * closes replaces the first callback, and that first one is never called.
     */
    private val callbacks = HashMap<AdType, (AdResult) -> Unit>()
    /**
     * Both full-screen ads share this flag. It is reset on each show and set by onUserRewarded, so
     * onAdHidden can choose between REWARDED and CLOSED.
     */
    private var rewardEarned = false

    /** Starts loading the full-screen ads with activity, once. */
    fun showAd(activity: Activity) {
        // Only the interstitial is checked, because the rewarded ad is created in the same call.
        if (interstitial != null) return
        interstitial = MaxInterstitialAd(getConfigString("sdkX_max_interstitial_id"), activity).also {
            val events = Events(AdType.INTERSTITIAL)
            it.setListener(events)
            it.setRevenueListener(events)
            it.loadAd()
        }
        rewarded = MaxRewardedAd.getInstance(getConfigString("sdkX_max_rewarded_id"), activity).also {
            val events = Events(AdType.VIDEO)
            it.setListener(events)
            it.setRevenueListener(events)
            it.loadAd()
        }
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    /** Shows the ad card as soon as it may be shown. */
    fun setAdCardVisible(visible: Boolean) {
        // A false value does nothing here. A true value shows the card only when SdkX has one.
        if (visible && SdkX.hasAdCard()) SdkX.showAdCard(emptyMap())
    }

    override fun setAdListener(adListener: AdListener) {
        listener = adListener
    }

    /**
     * Banner, splash and any other type are never ready, so showAd fails them at once.
     */
    override fun hasAd(type: AdType): Boolean = !paused && when (type) {
        AdType.INTERSTITIAL -> interstitial?.isReady == true
        AdType.VIDEO -> rewarded?.isReady == true
        else -> false
    }

    override fun showAd(type: AdType, callback: ((AdResult) -> Unit)?) {
        if (!hasAd(type)) {
            // The callback is answered with FAILED and not stored, so no later event reports on
            // this attempt.
            callback?.invoke(AdResult.FAILED)
            return
        }
        callback?.let { callbacks[type] = it }
        rewardEarned = false
        // The else branch here can only be INTERSTITIAL, because hasAd is true for no type other
        // than VIDEO and INTERSTITIAL.
        if (type == AdType.VIDEO) rewarded?.showAd() else interstitial?.showAd()
    }

    /** The banner sits at the bottom of the resumed activity, height pixels high. */
    override fun showBanner(height: Int) {
        val activity = SdkLifecycleObserver.current ?: return
        // A banner made for an earlier activity is destroyed and replaced by one added to this
        // activity's content. For the same activity, the existing view is only made visible again.
        if (banner?.context !== activity) {
            banner?.destroy()
            banner = MaxAdView(getConfigString("sdkX_max_banner_id"), activity).also {
                val events = Events(AdType.BANNER)
                it.setListener(events)
                it.setRevenueListener(events)
                // height applies only when the view is created, so later calls with another height
                // don't resize the banner.
                activity.addContentView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM))
                it.loadAd()
            }
        }
        banner?.visibility = View.VISIBLE
    }

    override fun hideBanner() {
        banner?.visibility = View.GONE
    }

    /**
     * The height is 50 dp in pixels at the resumed activity's density, for example 150 at density
     * 3, or 50 when no activity is resumed.
     */
    override val bannerHeight: Int
        get() = (50 * (SdkLifecycleObserver.current?.resources?.displayMetrics?.density ?: 1f)).toInt()

    private class Events(private val type: AdType) : MaxRewardedAdListener, MaxAdViewAdListener, MaxAdRevenueListener {
        // Counts consecutive failed loads of this ad and is reset to zero by a successful load.
        private var loadFailures = 0

        private fun ad(ad: MaxAd?) = Ad(type, ad?.networkName ?: "unknown", ad?.adUnitId ?: "", AdRevenue(ad?.revenue ?: 0.0, "USD"), ad)

        override fun onAdLoaded(ad: MaxAd?) {
            loadFailures = 0
            listener?.onAdLoaded(ad(ad))
        }

        override fun onAdDisplayed(ad: MaxAd?) {
            listener?.onAdShown(ad(ad))
        }

        override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
            rewardEarned = true
            listener?.onAdRewarded(ad(ad))
        }

        override fun onAdHidden(ad: MaxAd?) {
            listener?.onAdClosed(ad(ad))
            // remove hands the callback over at most once. A hidden banner has no stored callback,
            // so nothing is invoked for it.
            callbacks.remove(type)?.invoke(if (rewardEarned) AdResult.REWARDED else AdResult.CLOSED)
            reload()
        }

        override fun onAdClicked(ad: MaxAd?) {
            listener?.onAdClicked(ad(ad))
        }

        override fun onAdExpanded(ad: MaxAd?) {
        }

        override fun onAdCollapsed(ad: MaxAd?) {
        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
            // As a trace, the first failure sets loadFailures to 1, giving 2 shl 1 = 4 s, and the
            // sixth and later failures stay at 2 shl 6 = 128 s. For the banner the delayed reload
            // does nothing.
            listener?.onAdFailedToLoad(Ad(type, "unknown", adUnitId ?: ""), Exception(error?.message))
            // Loads again after 4 s, doubling the wait after each failure up to 128 s.
            loadFailures++
            ThreadUtil.postDelayed({ reload() }, TimeUnit.SECONDS.toMillis(2L shl loadFailures.coerceAtMost(6)))
        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
            listener?.onAdFailedToShow(ad(ad), Exception(error?.message))
            // The pending caller gets FAILED, and the full-screen ad is loaded again for the next
            // show.
            callbacks.remove(type)?.invoke(AdResult.FAILED)
            reload()
        }

        override fun onAdRevenuePaid(ad: MaxAd?) {
            listener?.onAdRevenue(ad(ad))
        }

        private fun reload() {
            // For the banner and any other type this does nothing.
            if (type == AdType.VIDEO) rewarded?.loadAd() else if (type == AdType.INTERSTITIAL) interstitial?.loadAd()
        }
    }
}
