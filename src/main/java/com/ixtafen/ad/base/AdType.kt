package com.ixtafen.ad.base

/**
 * The kinds of ads; value is the name that events report as "ad_type".
 */
enum class AdType(val value: String) {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    SPLASH("splash"),
    VIDEO("video"),
    NATIVE("native")
}
