package com.ixtafen.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams

/**
 * One product for sale: a one-time item (isInApp) or a subscription. The store's details and
 * prices are filled in once queried.
 */
class BillingItem(
    val productId: String,
    val defaultPrice: Double,
    val isInApp: Boolean = true,
    val isConsumable: Boolean = true,
    val isGiftPack: Boolean = false,
    val isNoAds: Boolean = false,
    val isTrialAvailable: Boolean = false
) {
    /** Bought at some time, including purchases that have ended. */
    var hasPurchased = false

    /** Owned now. */
    var isOwned = false
    /** The order of the last purchase. */
    var orderId: String? = null
    var productDetails: ProductDetails? = null
    var priceInfo: PriceInfo? = null
    var offerToken: String? = null
    var offerTokens: HashMap<String, String>? = null
    var offerPrices: HashMap<String, PriceInfo>? = null

    val productType: String
        get() = if (isInApp) BillingClient.ProductType.INAPP else BillingClient.ProductType.SUBS

    val queryProduct: QueryProductDetailsParams.Product
        get() = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(productType)
            .build()

    /** The store's price once known, else the default price. */
    val price: Any
        get() = priceInfo?.formattedPrice ?: defaultPrice

    val isPurchased: Boolean
        get() = isOwned
}
