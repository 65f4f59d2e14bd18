// Stand-in for Google Play Billing's BillingFlowParams: what launchBillingFlow sells.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    private List<ProductDetailsParams> productDetailsParamsList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            params.productDetailsParamsList = list;
            return this;
        }

        /**
         * This returns the same object on every call and checks nothing, whereas Play Billing's
         * build throws for a missing or empty product list.
         */
        public BillingFlowParams build() {
            return params;
        }
    }

    /** One product to buy, with the offer chosen. */
    public static class ProductDetailsParams {
        private ProductDetails productDetails;
        private String offerToken;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                params.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                params.offerToken = offerToken;
                return this;
            }

            /**
             * This builds without product details, which Play Billing's build rejects.
             */
            public ProductDetailsParams build() {
                return params;
            }
        }
    }
}
