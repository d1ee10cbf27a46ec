// Stand-in for Google Play Billing's ProductDetailsResponseListener (the Billing 5-7 shape, with a
// list): gets the products found by BillingClient.queryProductDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
