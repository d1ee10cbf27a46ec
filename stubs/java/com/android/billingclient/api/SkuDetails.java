// Stand-in for Google Play Billing's SkuDetails (the older product description): here only logged
// and handed to BillingFlowParams. Made by the stand-in BillingClient from a registered product.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    private final ProductDetails product;

    /**
     * Play Billing's SkuDetails takes a JSON string and has getters such as getSku; this one wraps
     * ProductDetails and has none.
     */
    SkuDetails(ProductDetails product) {
        this.product = product;
    }

    ProductDetails product() {
        return product;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            ProductDetails.OneTimePurchaseOfferDetails offer = product.getOneTimePurchaseOfferDetails();
            json.put("productId", product.getProductId());
            json.put("type", product.productType());
            json.put("price", offer.getFormattedPrice());
            json.put("price_amount_micros", offer.getPriceAmountMicros());
            json.put("price_currency_code", offer.getPriceCurrencyCode());
        } catch (JSONException e) {
            // only strings and numbers are put; cannot happen
        }
        return "SkuDetails: " + json;
    }
}
