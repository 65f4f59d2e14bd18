// Stand-in for the yifants purchase-verification SDK's GooglePurchase: a purchase sent for verification.
package com.yifants.sdk.purchase;

public class GooglePurchase {
    private final String productId;
    private final String orderId;

    GooglePurchase(String productId, String orderId) {
        this.productId = productId;
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "GooglePurchase{productId=" + productId + ", orderId=" + orderId + "}";
    }
}
