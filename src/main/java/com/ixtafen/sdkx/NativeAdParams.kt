package com.ixtafen.sdkx

/**
 * Where and how a native ad is shown.
 */
class NativeAdParams
