package com.ixtafen.ad.sdkx

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.ixtafen.ad.base.AdBanner
import com.ixtafen.ad.base.AdInterstitial
import com.ixtafen.ad.base.AdSplash
import com.ixtafen.ad.base.AdVideo
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.ads

// The ad objects of the SdkX ad component. Its events come back through SdkXAdImp, so these only
// ask it for ads; it loads and reloads them itself.

class SdkXInterstitialImp(activity: FragmentActivity) : AdInterstitial(activity) {
    override fun isProviderLoaded() = ads.hasAd(AdType.INTERSTITIAL)

    override fun showProviderAd(activity: FragmentActivity?) = ads.showAd(AdType.INTERSTITIAL)

    override fun destroy(activity: FragmentActivity) {}

    override fun loadAd2(activity: FragmentActivity) {}

    override fun resetState() {}
}

class SdkXVideoImp(activity: Activity) : AdVideo(activity) {
    override fun isAdReady() = ads.hasAd(AdType.VIDEO)

    override fun showRealAd() = ads.showAd(AdType.VIDEO)

    override fun onAdFinished() {}

    override fun destroy() {}
}

class SdkXSplashImp(context: Context) : AdSplash(context) {
    override fun load() {}

    override fun isLoaded() = ads.hasAd(AdType.SPLASH)

    override fun showAd() = ads.showAd(AdType.SPLASH)
}

class SdkXBannerImp(activity: Activity) : AdBanner(activity) {
    companion object {
        private var enabled = false

        /** True while a SdkX banner is meant to be on screen. */
        @JvmStatic
        fun isEnabled() = enabled
    }

    override fun display(parent: ViewGroup?, gravity: Int) {
        enabled = true
        ads.showBanner(ads.bannerHeight)
    }

    override fun hide(parent: ViewGroup?) {
        enabled = false
        ads.hideBanner()
    }

    override fun reload() {
        if (enabled) ads.showBanner(ads.bannerHeight)
    }

    override fun destroy() = hide(null)
}
