// Stand-in for Google Play Billing's Purchase: a purchase the store reports (the stand-in never has one).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    /** Values of {@link #getPurchaseState()}. */
    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;
    private final String orderId;
    private final long purchaseTime;
    private final boolean acknowledged;

    /**
     * Built here from its fields, unlike Play Billing's Purchase, which is built from the
     * purchase's JSON string and its signature.
     */
    Purchase(List<String> products, int purchaseState, String purchaseToken, String orderId, long purchaseTime, boolean acknowledged) {
        this.products = products;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** Null for a pending purchase. */
    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
