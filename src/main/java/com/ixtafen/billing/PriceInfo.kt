package com.ixtafen.billing

/**
 * A price as the store shows it.
 */
class PriceInfo(
    val productType: String,
    val formattedPrice: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String
)
