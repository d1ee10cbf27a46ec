// Stand-in for Google Play Billing's ConsumeResponseListener: gets the result of
// BillingClient.consumeAsync and the purchase token it was given.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
