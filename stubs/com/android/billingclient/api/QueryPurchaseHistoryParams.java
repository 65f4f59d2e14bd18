// Stand-in for Google Play Billing's QueryPurchaseHistoryParams: what queryPurchaseHistoryAsync asks for.
package com.android.billingclient.api;

public class QueryPurchaseHistoryParams {
    private String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryPurchaseHistoryParams params = new QueryPurchaseHistoryParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * This builds with no product type; Play Billing's build throws then.
         */
        public QueryPurchaseHistoryParams build() {
            return params;
        }
    }
}
