/*
 * Defines the purchasable items, each with a non-consumable BillingItem for its sku and price;
 * allInfos returns them in declaration order.
 */
package com.ixtafen.magicdoodle.widget

import com.ixtafen.billing.BillingItem

enum class Commodity(sku: String, id: Int) {
    VIP("removead", 0),
    VVIP("magic_vip", 1);

    /**
     * id picks the price: 0 gives 4.99 and 1 gives 5.99, and any other id falls back to 4.99.
     */
    val commodityInfo: BillingItem = when (id) {
        0 -> BillingItem(sku, 4.99, isConsumable = false)
        1 -> BillingItem(sku, 5.99, isConsumable = false)
        else -> BillingItem(sku, 4.99, isConsumable = false)
    }

    companion object {
        fun allInfos(): Array<BillingItem> = values().map { it.commodityInfo }.toTypedArray()
    }
}
