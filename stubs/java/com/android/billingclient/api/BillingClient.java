// Stand-in for Google Play Billing's BillingClient: connects at once, keeps one in-memory store of
// products and owned purchases shared by all clients in the process, and calls every listener back
// on the main looper. With nothing set, no product exists and every purchase flow is cancelled.
// isFeatureSupported answers OK for "fff" (product details) and DEVELOPER_ERROR for other strings.
//
// Test hooks (the only members beyond what the app calls):
//   registerTestProduct(productId, priceAmountMicros, priceCurrencyCode, formattedPrice)
//       makes a one-time ("inapp") product that querySkuDetailsAsync/queryProductDetailsAsync return;
//   setTestPurchase(productId, purchase)
//       makes the next launchBillingFlow for productId succeed with that purchase, which is then
//       owned (returned by queryPurchasesAsync) until consumeAsync is called with its token;
//   clearTestState()
//       forgets all products, purchases set for a flow and owned purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    /** The library's feature string for product details, which this stand-in serves. */
    private static final String FEATURE_PRODUCT_DETAILS = "fff";

    private static final Object STORE_LOCK = new Object();
    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> nextPurchases = new HashMap<>();
    /** Owned, unconsumed purchases by purchase token, in purchase order. */
    private static final Map<String, Purchase> ownedPurchases = new LinkedHashMap<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    // ---- test hooks ----

    public static void registerTestProduct(String productId, long priceAmountMicros,
                                           String priceCurrencyCode, String formattedPrice) {
        ProductDetails details = new ProductDetails(productId, SkuType.INAPP,
                new ProductDetails.OneTimePurchaseOfferDetails(priceAmountMicros, priceCurrencyCode, formattedPrice));
        synchronized (STORE_LOCK) {
            products.put(productId, details);
        }
    }

    public static void setTestPurchase(String productId, Purchase purchase) {
        synchronized (STORE_LOCK) {
            if (purchase == null) {
                nextPurchases.remove(productId);
            } else {
                nextPurchases.put(productId, purchase);
            }
        }
    }

    public static void clearTestState() {
        synchronized (STORE_LOCK) {
            products.clear();
            nextPurchases.clear();
            ownedPurchases.clear();
        }
    }

    // ---- client ----

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Never fails and never calls onBillingServiceDisconnected, unlike Google Play Billing,
        // which binds to the Play Store service and reports errors or a lost connection through
        // this listener.
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return disconnected();
        }
        if (FEATURE_PRODUCT_DETAILS.equals(feature)) {
            return result(BillingResponseCode.OK, "");
        }
        // Known features such as subscriptions get DEVELOPER_ERROR here too, where the library
        // answers OK or FEATURE_NOT_SUPPORTED for them.
        return result(BillingResponseCode.DEVELOPER_ERROR, "Unknown feature");
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final BillingResult answer;
        final List<Purchase> found = new ArrayList<>();
        if (!ready) {
            answer = disconnected();
        } else {
            answer = result(BillingResponseCode.OK, "");
            // Subscription queries get OK with an empty list, where the library returns the owned
            // subscriptions.
            if (SkuType.INAPP.equals(skuType)) {
                synchronized (STORE_LOCK) {
                    found.addAll(ownedPurchases.values());
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(answer, found);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        queryPurchasesAsync(params.productType(), listener);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult answer;
        final List<SkuDetails> found = new ArrayList<>();
        if (!ready) {
            answer = disconnected();
        } else {
            for (String id : params.skus()) {
                ProductDetails details = findProduct(id, params.skuType());
                if (details != null) {
                    found.add(new SkuDetails(details));
                }
            }
            answer = found.isEmpty()
                    ? result(BillingResponseCode.ITEM_UNAVAILABLE, "No product found for " + params.skus())
                    : result(BillingResponseCode.OK, "");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(answer, found);
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        final BillingResult answer;
        final List<ProductDetails> found = new ArrayList<>();
        if (!ready) {
            answer = disconnected();
        } else {
            List<String> asked = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.products()) {
                asked.add(product.productId());
                ProductDetails details = findProduct(product.productId(), product.productType());
                if (details != null) {
                    found.add(details);
                }
            }
            answer = found.isEmpty()
                    ? result(BillingResponseCode.ITEM_UNAVAILABLE, "No product found for " + asked)
                    : result(BillingResponseCode.OK, "");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(answer, found);
            }
        });
    }

    /**
     * The flow's outcome goes to the PurchasesUpdatedListener: OK with the purchase a test set for
     * this product, ITEM_ALREADY_OWNED while an unconsumed purchase of it exists, and otherwise
     * USER_CANCELED with a null list.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            final BillingResult answer = disconnected();
            deliverPurchasesUpdated(answer, null);
            return answer;
        }
        // The activity is ignored and no purchase screen appears, unlike the library, which opens
        // Google Play's purchase dialog over it.
        String productId = params.productId();
        BillingResult outcome;
        List<Purchase> bought = null;
        synchronized (STORE_LOCK) {
            if (ownsProduct(productId)) {
                outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned: " + productId);
            } else {
                Purchase purchase = nextPurchases.remove(productId);
                if (purchase == null) {
                    outcome = result(BillingResponseCode.USER_CANCELED, "User canceled the purchase of " + productId);
                } else {
                    ownedPurchases.put(purchase.getPurchaseToken(), purchase);
                    outcome = result(BillingResponseCode.OK, "");
                    bought = Collections.singletonList(purchase);
                }
            }
        }
        deliverPurchasesUpdated(outcome, bought);
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.purchaseToken();
        final BillingResult answer;
        if (!ready) {
            answer = disconnected();
        } else {
            boolean removed;
            synchronized (STORE_LOCK) {
                removed = ownedPurchases.remove(token) != null;
            }
            answer = removed
                    ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(answer, token);
            }
        });
    }

    // ---- helpers ----

    private void deliverPurchasesUpdated(final BillingResult answer, final List<Purchase> purchases) {
        post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(answer, purchases);
            }
        });
    }

    private static ProductDetails findProduct(String productId, String productType) {
        synchronized (STORE_LOCK) {
            ProductDetails details = products.get(productId);
            if (details != null && details.productType().equals(productType)) {
                return details;
            }
            return null;
        }
    }

    /** Called with STORE_LOCK held. */
    private static boolean ownsProduct(String productId) {
        for (Purchase owned : ownedPurchases.values()) {
            if (owned.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not connected; call startConnection first");
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("A context is required");
            }
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener is required");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Pending purchases must be enabled");
            }
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        /**
         * Only INAPP is defined; the library's SkuType also has SUBS.
         */
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }
}
