// Stand-in for Google Play Billing's ProductDetails: a one-time product with its price. Made only by
// the stand-in BillingClient from products a test registered (BillingClient.registerTestProduct).
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails offerDetails;

    ProductDetails(String productId, String productType, OneTimePurchaseOfferDetails offerDetails) {
        this.productId = productId;
        this.productType = productType;
        this.offerDetails = offerDetails;
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offerDetails;
    }

    /**
     * Play Billing exposes this as the public getProductType(); here only classes in this package
     * can read it.
     */
    String productType() {
        return productType;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType
                + "', oneTimePurchaseOfferDetails=" + offerDetails + "}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode, String formattedPrice) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.formattedPrice = formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        @Override
        public String toString() {
            return "{priceAmountMicros=" + priceAmountMicros + ", priceCurrencyCode='" + priceCurrencyCode
                    + "', formattedPrice='" + formattedPrice + "'}";
        }
    }
}
