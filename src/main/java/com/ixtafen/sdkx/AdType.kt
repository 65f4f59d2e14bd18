package com.ixtafen.sdkx

/**
 * The kinds of ads the SdkX ad component serves.
 */
enum class AdType {
    BANNER, INTERSTITIAL, NATIVE, SPLASH, VIDEO
}
