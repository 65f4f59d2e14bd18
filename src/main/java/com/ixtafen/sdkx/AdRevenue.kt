/*
 * Revenue amount for an ad, paired with its currency code.
 */
package com.ixtafen.sdkx

data class AdRevenue(val value: Double, val currencyCode: String)
