/*
 * Ads facade whose members all have defaults, so an implementation overrides only what it
 * supports.
 */
package com.ixtafen.sdkx

import android.app.Activity

interface AdsComponent {
    fun showAd(type: AdType, callback: ((AdResult)->Unit)? = null) {}
    fun hasAd(type: AdType) = false
    fun setAdListener(adListener: AdListener) {}
    /**
     * The default ignores height and simply shows a banner through showAd.
     */
    fun showBanner(height: Int) {
        showAd(AdType.BANNER)
    }

    fun hideBanner() {}
    val bannerHeight get() = 0
    fun showNative(params: NativeAdParams) {}
    fun hideNative() {}
    fun disableAd(type: AdType?) {}
    fun showDebugger(activity: Activity) {}
}
