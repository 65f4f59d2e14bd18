/*
 * Adapts the sdkX ad library to the app's AdCreator framework and registers itself as the sdkX
 * listener in init. canShow holds ads back until sdkX.launchFlow reports it can continue, then
 * builds splash, interstitial, video and banner wrappers for each activity it is given. Every sdkX
 * callback is routed by ad type to the current wrapper that AdCreator holds. Banner events and
 * revenue go straight to adListener and, when isEnabled, to the event platform. The nested Builder
 * gathers ids and fills the debug panel group before build creates the instance.
 */
package com.ixtafen.ad.sdkx

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.ixtafen.ad.base.AdBanner
import com.ixtafen.ad.base.AdCreator
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.AdType
import com.ixtafen.debugger.DebuggerHub
import com.ixtafen.debugger.item.DisplayInfoSection
import com.ixtafen.debugger.item.PaintingHelper
import com.ixtafen.debugger.util.DebugItems
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.LaunchAction
import com.ixtafen.sdkx.ads
import com.ixtafen.sdkx.sdkX
import log.AdLogHub as DebugLogs
import ads.AppLovinBanner
import ads.AppLovinInterstitial
import ads.AppOpenSplash

class SdkXAdImp(
    private val actions: List<LaunchAction>?,
    private val actionCallBack: ((AppCompatActivity, LaunchAction) -> Unit)?,
    private val version: String?,
    private val maxBannerId: String?,
    private val bannerSingleInstance: Boolean,
    private val splashId: String?,
    private val interstitialIdMap: Map<String, String>?
): AdCreator(), AdListener {

    /**
     * Assigned only in init and read whenever an event is logged, so init must run before any ad
     * callback arrives, or the lateinit read throws.
     */
    private lateinit var application: Application

    // 初始化过
    private var initialized = false

    // 调试信息已添加
    private var debugInfoAdded = false

    /**
     * Called on every canShow after initialization, so interstitial, video and splash wrappers are
     * rebuilt for each activity passed in; debug entries are added only once.
     */
    private fun initAd(activity: AppCompatActivity) {
        setInterstitial(SdkXInterstitialImp(activity))
        setVideo(SdkXVideoImp(activity))
        // A configured splashId selects the AppOpenSplash wrapper; otherwise the sdkX splash is
        // used.
        setSplash(
            if (splashId != null) AppOpenSplash(activity, splashId) else SdkXSplashImp(activity)
        )

        DebugLogs.logHelper.getLogger()?.log("初始化Activity")

        // The flag is set only when the group exists, so if getGroup returns null the debug
        // entries are tried again on the next call.
        if (!debugInfoAdded) DebuggerHub.getGroup("app_ad_platform")?.apply {
            debugInfoAdded = true
            DebugLogs.logHelper.getSwitchInfo()?.apply {
                add(this)
            }

            // The version entry opens the sdkX debugger on whatever StatePool holds under
            // "curActivity"; nothing happens if that value is not an Activity.
            if (version != null) {
                // 调试面板
                DebugItems.section.get()?.add(PaintingHelper("SdkX--$version") {
                    (StatePool.get("curActivity") as? Activity)?.let {
                        ads.showDebugger(it)
                    }
                })
            }
        }

        // Both conditions are needed here, unlike createBanner: with an id set but singleInstance
        // false, this line picks SdkXBannerImp while createBanner still returns an AppLovinBanner.
        setBanner(
            if (bannerSingleInstance && maxBannerId != null) AppLovinBanner(activity, maxBannerId) else SdkXBannerImp(activity)
        )

        // Placements with blank ids are skipped; a new placement gets an AppLovinInterstitial,
        // while an existing one is reattached to the new activity, so the same instance survives
        // across activities.
        interstitialIdMap?.let {
            it.forEach { (place, id) ->
                if (id.isNotBlank()) {
                    if (getInterstitials()[place] == null) {
                        getInterstitials()[place] = AppLovinInterstitial(activity, id)
                    } else {
                        getInterstitials()[place]?.attachActivity(activity)
                    }
                }
            }
        }
    }

    /**
     * Any sdkX type outside the five listed falls back to NATIVE; only onAdRevenue uses this
     * mapping.
     */
    private fun convertAdType(ad: Ad): AdType = when(ad.type) {
        com.ixtafen.sdkx.AdType.BANNER -> AdType.BANNER
        com.ixtafen.sdkx.AdType.INTERSTITIAL -> AdType.INTERSTITIAL
        com.ixtafen.sdkx.AdType.NATIVE -> AdType.NATIVE
        com.ixtafen.sdkx.AdType.SPLASH -> AdType.SPLASH
        com.ixtafen.sdkx.AdType.VIDEO -> AdType.VIDEO
        else -> AdType.NATIVE
    }

    /**
     * Returns an AppLovinBanner whenever a banner id is set, whatever bannerSingleInstance says.
     */
    override fun createBanner(activity: FragmentActivity, rootView: ViewGroup): AdBanner = maxBannerId?.let { AppLovinBanner(activity, it) } ?: SdkXBannerImp(activity)

    /**
     * The height must match the banner kind createBanner returns, so it uses the same null check
     * on maxBannerId.
     */
    override fun getBannerHeight(context: Context): Int = if (maxBannerId == null) ads.bannerHeight else  AppLovinBanner.height()

    /**
     * Video, interstitial and splash clicks go to the current wrappers; banners have no wrapper
     * route, so their click is reported to adListener and the event platform here.
     */
    override fun onAdClicked(ad: Ad) {
        DebugLogs.logHelper.getLogger()?.log("广告被点击", ad.type.name, ad.networkName)

        when(ad.type) {
            com.ixtafen.sdkx.AdType.VIDEO -> getCurrentVideo()?.onAdClick(ad.networkName)
            com.ixtafen.sdkx.AdType.INTERSTITIAL -> getCurrentInterstitial()?.reportClick(ad.networkName)
            com.ixtafen.sdkx.AdType.SPLASH -> getCurrentSplash()?.onAdClicked2(ad.networkName)
            com.ixtafen.sdkx.AdType.BANNER -> {
                adListener?.onAdClicked(ad.networkName, AdType.BANNER)
                if (isEnabled) {
                    EwEventSDK.getEventPlatform().logEvent(application, "ad_click", mapOf(
                        "ad_type" to AdType.BANNER.value,
                        "ad_provider" to ad.networkName
                    ))
                }
            }
            else -> return
        }
    }

    override fun onAdClosed(ad: Ad) {
        DebugLogs.logHelper.getLogger()?.log("广告关闭", ad.type.name, ad.networkName)

        when(ad.type) {
            com.ixtafen.sdkx.AdType.VIDEO -> getCurrentVideo()?.onAdClose(ad.networkName)
            com.ixtafen.sdkx.AdType.INTERSTITIAL -> getCurrentInterstitial()?.reportClose(ad.networkName)
            // For splash ads, a close is passed on as completion.
            com.ixtafen.sdkx.AdType.SPLASH -> getCurrentSplash()?.onAdCompleted(ad.networkName)
            else -> return
        }
    }

    /**
     * Load failures are only logged; no wrapper or listener hears of them.
     */
    override fun onAdFailedToLoad(ad: Ad, e: Exception) {
        DebugLogs.logHelper.getLogger()?.log("加载失败", ad.type.name, ad.networkName, e.message)
    }

    override fun onAdFailedToShow(ad: Ad, e: Exception) {
        DebugLogs.logHelper.getLogger()?.log("展示失败", ad.type.name, ad.networkName, e.message)

        when(ad.type) {
            com.ixtafen.sdkx.AdType.VIDEO -> getCurrentVideo()?.onAdError(ad.networkName)
            com.ixtafen.sdkx.AdType.INTERSTITIAL -> getCurrentInterstitial()?.reportFailed(ad.networkName)
            com.ixtafen.sdkx.AdType.SPLASH -> getCurrentSplash()?.onAdFailed(ad.networkName)
            else -> return
        }
    }

    override fun onAdLoaded(ad: Ad) {
        DebugLogs.logHelper.getLogger()?.log("广告加载成功", ad.type.name, ad.networkName)

        when(ad.type) {
            com.ixtafen.sdkx.AdType.VIDEO -> getCurrentVideo()?.onAdLoaded(ad.networkName)
            com.ixtafen.sdkx.AdType.INTERSTITIAL -> getCurrentInterstitial()?.reportLoaded()
            com.ixtafen.sdkx.AdType.SPLASH -> getCurrentSplash()?.onAdLoaded2()
            com.ixtafen.sdkx.AdType.BANNER -> {
                // Flag 2 is passed to addFlagIfAbsent with a block that returns true. Load time is
                // whole seconds since AdBanner.startTime, truncated: for example 2500 ms gives 2.
                AdManager.adSpState.addFlagIfAbsent(2) {
                    val loadTime = ((System.currentTimeMillis() - AdBanner.startTime) / 1000).toInt()
                    if (isEnabled) EwEventSDK.getEventPlatform().logEvent(application, "ad_counting", mapOf(
                        "target_key" to "ad_fill",
                        "ad_type" to AdType.BANNER.value,
                        "amount" to loadTime
                    ))
                    true
                }
                adListener?.onAdLoaded(ad.networkName, AdType.BANNER)

                // A banner load counts as a show here: bannerShowCount rises by one and the show
                // is reported only when SdkXBannerImp.isEnabled() holds.
                if (SdkXBannerImp.isEnabled()) {
                    val bannerShowCount = AdManager.bannerShowCount
                    bannerShowCount.value = bannerShowCount.value + 1

                    adListener?.onAdShown(ad.networkName, AdType.BANNER)
                    if (isEnabled) {
                        EwEventSDK.getEventPlatform().logEvent(application, "ad_show", mapOf(
                            "ad_type" to AdType.BANNER.value,
                            "ad_provider" to ad.networkName
                        ))
                    }
                }
            }
            else -> return
        }
    }

    override fun onAdRevenue(ad: Ad) {
        DebugLogs.logHelper.getLogger()?.log("获得广告收益", ad.type.name, ad.networkName)

        val net = ad.networkName
        // With no revenue attached the method returns after logging, so neither adListener nor the
        // event platform is told.
        val rev = ad.revenue ?: return
        val r = rev.value
        val cu = rev.currencyCode
        val type = convertAdType(ad)
        val adUnitId = ad.adUnitId
        adListener?.onAdRevenue(
            type,
            net,
            r,
            cu,
            adUnitId,
            ad
        )
        if (isEnabled) {
            EwEventSDK.getEventPlatform().logEvent(application, "ad_revenue", mapOf(
                "ad_type" to type.value,
                "ad_provider" to net,
                "revenue" to r,
                "ad_currency" to cu
            ))
        }
    }

    override fun onAdRewarded(ad: Ad) {
        DebugLogs.logHelper.getLogger()?.log("获得激励奖励", ad.type.name, ad.networkName)

        // Rewards are forwarded only for VIDEO ads; a reward on any other type is only logged.
        if (ad.type == com.ixtafen.sdkx.AdType.VIDEO) getCurrentVideo()?.onAdRewarded(ad.networkName)
    }

    override fun onAdShown(ad: Ad) {
        DebugLogs.logHelper.getLogger()?.log("广告展示", ad.type.name, ad.networkName)

        when(ad.type) {
            com.ixtafen.sdkx.AdType.VIDEO -> getCurrentVideo()?.onAdShow(ad.networkName)
            com.ixtafen.sdkx.AdType.INTERSTITIAL -> getCurrentInterstitial()?.reportShown(ad.networkName)
            com.ixtafen.sdkx.AdType.SPLASH -> getCurrentSplash()?.onAdShown(ad.networkName)
            else -> return
        }
    }

    /**
     * While uninitialized, each call starts another launchFlow and returns false. Once the flow
     * reports canContinue, initialized is set and onResume(activity) is called; otherwise the
     * blocking action is handed to actionCallBack if one was given.
     */
    override fun canShow(activity: AppCompatActivity): Boolean {
        return if (initialized) {
            initAd(activity)
            true
        } else {
            sdkX.launchFlow(activity, actions) { action, canContinue ->
                if (canContinue) {
                    initialized = true
                    onResume(activity)
                } else {
                    actionCallBack?.invoke(activity, action)
                }
            }

            false
        }
    }

    /**
     * Must run before ads load, since it stores the application used for event logging and routes
     * all sdkX callbacks to this object.
     */
    override fun init(application: Application) {
        this.application = application
        ads.setAdListener(this)

        DebugLogs.logHelper.getLogger()?.log("初始化，设置监听")
    }

    /**
     * Creating a builder puts a new "SdkX" group under "app_ad_platform" in DebuggerHub and adds
     * an entry that opens the sdkX debugger; the setters add more rows to that group.
     */
    class Builder(): AdCreator.Builder() {

        private var bannerId: String? = null
        private var bannerSingleInstance: Boolean = false
        private var splashId: String? = null
        private var interstitialIdMap: Map<String, String>? = null
        private var version: String? = null
        private var actions: List<LaunchAction>? = null
        private var actionCallBack: (((AppCompatActivity, LaunchAction) -> Unit))? = null

        /**
         * Holds whatever getGroup returns after the put; if it is null, the setters skip their
         * debug rows.
         */
        private val group: DisplayInfoSection?

        init {
            DebuggerHub.putGroup("app_ad_platform", DisplayInfoSection("SdkX"))

            group = DebuggerHub.getGroup("app_ad_platform")?.apply {
                add(PaintingHelper("点击进入广告调试页") { ctx ->
                    (StatePool.get("curActivity") as? Activity)?.let {
                        ads.showDebugger(it)
                    }
                })
            }
        }

        /**
         * Returns this builder typed as the base builder.
         */
        fun self(): AdCreator.Builder = this

        /**
         * bannerId becomes maxBannerId, which decides between AppLovin and sdkX banners in
         * createBanner, getBannerHeight and initAd.
         */
        override fun build(): AdCreator =
            SdkXAdImp(actions, actionCallBack, version, bannerId, bannerSingleInstance, splashId, interstitialIdMap)

        fun setActionCallBack(actionCallBack: (AppCompatActivity, LaunchAction) -> Unit): Builder {
            this.actionCallBack = actionCallBack
            return this
        }

        /**
         * Records the banner id and the single-instance flag together and shows the id in the
         * debug group.
         */
        fun setBanner(bannerId: String, singleInstance: Boolean): Builder {
            this.bannerId = bannerId
            this.bannerSingleInstance = singleInstance
            group?.add(PaintingHelper("BannerID", bannerId, true))
            return this
        }

        fun setVersion(version: String): Builder {
            this.version = version
            return this
        }

        /**
         * Setting a splash id makes initAd use AppOpenSplash instead of SdkXSplashImp.
         */
        fun setSplashId(id: String): Builder {
            splashId = id
            group?.add(PaintingHelper("开屏ID", id, true))
            return this
        }
    }
}
