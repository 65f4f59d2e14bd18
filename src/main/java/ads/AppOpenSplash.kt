/*
 * Adapts an AppLovin MAX app-open ad to the AdSplash base class. It logs each step and maps MAX
 * listener callbacks onto the base class hooks for loaded, shown, completed, clicked, failed and
 * revenue. The ad begins loading when the object is built, load can request it again, and showAd
 * displays it once isLoaded reports that it is ready.
 */
package ads

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.ixtafen.ad.base.AdSplash
import log.AdLogHub as AdDebugger

class AppOpenSplash(context: Context, splashId: String) : AdSplash(context), MaxAdListener,
    MaxAdRevenueListener {
    private val appOpenAd = MaxAppOpenAd(splashId, context)

    /**
     * The load starts before the revenue listener is attached. Both listeners stay on the same MAX
     * instance for the object's whole life.
     */
    init {
        appOpenAd.setListener(this)
        appOpenAd.loadAd()
        appOpenAd.setRevenueListener(this)
    }

    override fun load() {
        AdDebugger.instance.logger()?.info("MaxSplash", "加载广告")
        appOpenAd.loadAd()
    }

    override fun showAd() {
        AdDebugger.instance.logger()?.info("MaxSplash", "调用展示")
        appOpenAd.showAd()
    }

    override fun isLoaded(): Boolean {
        val isReady = appOpenAd.isReady
        AdDebugger.instance.logger()?.info("MaxSplash", "是否加载", isReady)
        return isReady
    }

    override fun onAdLoaded(ad: MaxAd?) {
        AdDebugger.instance.logger()?.info("MaxSplash", "广告加载成功")
        onAdLoaded2()
    }


    override fun onAdDisplayed(ad: MaxAd?) {
        AdDebugger.instance.logger()?.info("MaxSplash", "广告展示")
        // A null ad reports its network as "unknown" here and in the hooks below, so the base
        // class hooks always get a non-null name.
        onAdShown(ad?.networkName ?: "unknown")
    }

    override fun onAdHidden(ad: MaxAd?) {
        AdDebugger.instance.logger()?.info("MaxSplash", "广告隐藏")
        onAdCompleted(ad?.networkName ?: "unknown")
    }

    override fun onAdClicked(ad: MaxAd?) {
        AdDebugger.instance.logger()?.info("MaxSplash", "广告被点击")
        onAdClicked2(ad?.networkName ?: "unknown")
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        AdDebugger.instance.logger()?.error("MaxSplash", "广告加载失败", error?.code, error?.message, adUnitId)
        // Load failures go to the base class retry rather than a failure hook; only display
        // failures reach onAdFailed.
        scheduleRetry()

    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        AdDebugger.instance.logger()?.error("MaxSplash", "广告展示失败", ad?.networkName)
        onAdFailed(ad?.networkName ?: "unknown")
    }

    override fun onAdRevenuePaid(ad: MaxAd?) {
        AdDebugger.instance.logger()?.info("MaxSplash", "获得广告收益", ad?.networkName)
        onAdRevenue(
            ad?.networkName ?: "unknown",
            ad?.revenue ?: 0.0,
            "USD",
            ad?.adUnitId ?: "unknown",
            ad
        )
    }


}
