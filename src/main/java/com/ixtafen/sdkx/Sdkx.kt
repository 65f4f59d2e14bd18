/*
 * Top-level getters that expose the SdkX and Ads objects through their component interfaces.
 */
package com.ixtafen.sdkx

import com.ixtafen.ads.Ads
import com.ixtafen.ads.SdkX

val sdkX: SdkXComponent get() = SdkX

val ads: AdsComponent get() = Ads
