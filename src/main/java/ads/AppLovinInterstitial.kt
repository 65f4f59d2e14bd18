/*
 * Wraps an AppLovin MAX interstitial behind the AdInterstitial base class and forwards MAX load,
 * display, click, hide, failure and revenue callbacks to the base class's report methods and retry
 * scheduler. The MAX ad is created and starts loading as soon as the object is built. loadAd2
 * swaps in a fresh ad tied to a new activity. resetState reloads the ad. On its first call, when
 * the shared Amazon slot id is set, it first runs an Amazon video bid and attaches the response or
 * error to the MAX ad before loading.
 */
package ads

import androidx.fragment.app.FragmentActivity
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ixtafen.ad.base.AdInterstitial
import log.AdLogHub as AdDebugger

class AppLovinInterstitial(activity: FragmentActivity, private val unitId: String) :
    AdInterstitial(activity), MaxAdListener, MaxAdRevenueListener {
    /**
     * Cleared on the first resetState that sends an Amazon bid, so each instance bids at most once
     * and later calls only reload.
     */
    private var amazonPending = true
    /**
     * Replaced by loadAd2, so every other method acts on whichever MAX ad was created last.
     */
    private var interstitialAd = MaxInterstitialAd(unitId, activity)

    /**
     * Loading starts at construction, after both listeners are attached, so the first load's
     * callbacks reach this object.
     */
    init {
        interstitialAd.setListener(this)
        interstitialAd.setRevenueListener(this)
        interstitialAd.loadAd()
    }

    override fun isProviderLoaded() = interstitialAd.isReady

    override fun showProviderAd(activity: FragmentActivity?) {
        interstitialAd.showAd()
    }

    override fun destroy(activity: FragmentActivity) {
        interstitialAd.destroy()
    }

    override fun loadAd2(activity: FragmentActivity) {
        this.activity = activity
        // The new MAX instance has no listeners yet, so both are registered again before it loads.
        interstitialAd = MaxInterstitialAd(unitId, activity)
        interstitialAd.setListener(this)
        interstitialAd.setRevenueListener(this)
        interstitialAd.loadAd()
    }
    override fun resetState() {
        // The Amazon bid request is only made once, and only when a slot id is set
        if (amazonPending && amazonSlotId != null) {
            // The flag is cleared before the async request, so a second resetState while the bid
            // is still in flight takes the plain-reload branch instead of bidding again.
            amazonPending = false
            val request = DTBAdRequest()
            // The !! is needed because a mutable companion property can't be smart-cast after its
            // null check. The bid asks for a 320 by 480 video slot.
            request.setSizes(DTBAdSize.DTBVideo(320, 480, amazonSlotId!!));
            request.loadAd(object : DTBAdCallback {
                override fun onFailure(adError: AdError) {
                    AdDebugger.instance.logger()?.error("MaxInterstitial", "amazon加载失败", "amazon", adError.code, adError.message)
                    // On failure as on success the MAX load still runs; the Amazon result only
                    // rides along as a local extra parameter under its own key.
                    interstitialAd.setLocalExtraParameter("amazon_ad_error", adError)
                    interstitialAd.loadAd()
                }

                override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                    interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                    interstitialAd.loadAd()
                    AdDebugger.instance.logger()?.info("MaxInterstitial", "amazon加载成功", "amazon")

                }
            })
        } else {
            interstitialAd.loadAd()
        }

    }

    companion object {
        /**
         * Shared by all instances, so this one value decides whether any of them bids through
         * Amazon.
         */
        private var amazonSlotId: String? = null
    }

    override fun onAdLoaded(ad: MaxAd?) {
        AdDebugger.instance.logger()?.info("MaxInterstitial", "广告加载成功", ad?.networkName)
        reportLoaded()
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        AdDebugger.instance.logger()?.info("MaxInterstitial", "广告展示", ad?.networkName)
        reportShown(ad?.networkName)
    }

    override fun onAdHidden(ad: MaxAd?) {
        AdDebugger.instance.logger()?.info("MaxInterstitial", "广告隐藏", ad?.networkName)
        reportClose(ad?.networkName)
    }

    override fun onAdClicked(ad: MaxAd?) {
        AdDebugger.instance.logger()?.info("MaxInterstitial", "广告被点击", ad?.networkName)
        reportClick(ad?.networkName)
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        AdDebugger.instance.logger()?.error("MaxInterstitial", "广告加载失败", adUnitId, error?.message)
        // A failed load is not reported as a failure; it is handed to the base class retry.
        scheduleRetry()
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        AdDebugger.instance.logger()?.error("MaxInterstitial", "广告展示失败", ad?.networkName, error?.message)
        reportFailed(ad?.networkName)

    }

    override fun onAdRevenuePaid(ad: MaxAd?) {
        AdDebugger.instance.logger()?.info("MaxInterstitial", "获得广告收益", ad?.networkName)
        // Missing ad data falls back to "unknown" and 0.0 revenue, and the currency is always
        // passed as USD.
        reportRevenue(
            ad?.networkName ?: "unknown",
            ad?.revenue ?: 0.0,
            "USD",
            ad?.adUnitId ?: "unknown",
            ad
        )
    }


}
