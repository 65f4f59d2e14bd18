/*
 * String keys for ad-format counts, per-format on/off switches and an interstitial time limit,
 * shared as constants; lastKey is a nullable value fixed at null.
 */
package com.ixtafen.ad.base

object AdConfigKeys {
    val bannerCount = "banner_count"
    val interstitialCount = "interstitial_count"
    val splashCount = "splash_count"
    val nativeCount = "native_count"
    val videoCount = "video_count"

    val ewBannerSwitch = "ew_banner_switch"
    val ewInterstitialSwitch = "ew_interstitial_switch"
    val ewVideoSwitch = "ew_video_switch"
    val ewSplashSwitch = "ew_splash_switch"
    val ewNativeSwitch = "ew_native_switch"
    val ewInterstitialTimeLimited = "ew_interstitial_time_limited"
    val lastKey: String? = null
}
