// Stand-in for Google Play Billing's BillingFlowParams (+ProductDetailsParams): the product a
// purchase flow is for, given either as SkuDetails or as a list of ProductDetailsParams.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the id of the first product survives build(), while Play Billing's BillingFlowParams keeps
 * every ProductDetailsParams it was given.
 */
public final class BillingFlowParams {
    private final String productId;

    private BillingFlowParams(String productId) {
        this.productId = productId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String productId() {
        return productId;
    }

    public static final class Builder {
        private SkuDetails skuDetails;
        private List<ProductDetailsParams> productDetailsParamsList;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            this.productDetailsParamsList = new ArrayList<>(productDetailsParamsList);
            return this;
        }

        public BillingFlowParams build() {
            boolean hasSku = skuDetails != null;
            boolean hasProducts = productDetailsParamsList != null && !productDetailsParamsList.isEmpty();
            if (hasSku == hasProducts) {
                throw new IllegalArgumentException("Set either SkuDetails or a non-empty ProductDetailsParams list");
            }
            if (hasSku) {
                return new BillingFlowParams(skuDetails.product().getProductId());
            }
            // one-time products are bought one at a time here
            return new BillingFlowParams(productDetailsParamsList.get(0).productDetails.getProductId());
        }
    }

    public static final class ProductDetailsParams {
        private final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            private Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                if (productDetails == null) {
                    throw new IllegalArgumentException("ProductDetails must be set");
                }
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
