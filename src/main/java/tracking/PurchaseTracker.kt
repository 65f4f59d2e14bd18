/*
 * Sends a purchase to Adjust as a revenue event with its amount and currency, adding the order id
 * only when one is present.
 */
package tracking

import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

/**
 * Hands purchases to the attribution service.
 */
object PurchaseTracker {

    fun trackPurchase(context: Context, amount: Double, currency: String, productId: String, orderId: String?) {
        Adjust.trackEvent(AdjustEvent("YOUR_ADJUST_PURCHASE_TOKEN").apply {
            setRevenue(amount, currency)
            orderId?.let { setOrderId(it) }
        })
    }
}
