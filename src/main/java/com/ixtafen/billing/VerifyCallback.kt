package com.ixtafen.billing

/**
 * Told when the purchase of an item has been verified.
 */
fun interface VerifyCallback {
    fun onVerified(item: BillingItem)
}
