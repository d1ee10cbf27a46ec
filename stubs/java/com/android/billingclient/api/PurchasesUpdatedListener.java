// Stand-in for Google Play Billing's PurchasesUpdatedListener: gets the outcome of each purchase flow
// started with BillingClient.launchBillingFlow (the list may be null).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
