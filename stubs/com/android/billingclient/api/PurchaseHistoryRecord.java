// Stand-in for Google Play Billing's PurchaseHistoryRecord: a past purchase (the stand-in never has one).
package com.android.billingclient.api;

import java.util.List;

public class PurchaseHistoryRecord {
    private final List<String> products;

    PurchaseHistoryRecord(List<String> products) {
        this.products = products;
    }

    public List<String> getProducts() {
        return products;
    }
}
