/*
 * Wraps one Google Play BillingClient for one-time in-app products and reports results to the
 * caller through payListener. init builds the shared instance, which connects and, once setup
 * succeeds, looks for unconsumed purchases. startPurchase stores the product id in skuId, checks
 * for unconsumed purchases, and only when none is found and the client is ready queries the
 * product and launches the billing flow; isFeatureSupported picks either the ProductDetails calls
 * or the SkuDetails calls. Every PURCHASED purchase, from the update listener or an unconsumed
 * query, goes to savePayResult, which posts it through OrderPostTask; PostCallback then consumes
 * it and reports.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.common.collect.ImmutableList;
import com.hy.mid.MidCache;
import com.hy.mid.MidLog;
import com.hy.mid.MidUtils;
import com.hy.mid.request.requests.MidRequestParamUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingHelper {
    /**
     * Set only by init, so getInstance returns null until init has run.
     */
    private static BillingHelper instance;
    private BillingClient billingClient;
    MidUtils utils;
    PayResultListener payListener;
    /**
     * Must be set through setSkuCallback before querySkuDetails, whose response calls it directly
     * on both outcomes.
     */
    private SkuDetailCallback skuCallback;

    /**
     * Written by startPurchase and read later inside asynchronous query callbacks, so a second
     * startPurchase before the first query returns replaces the id that the pending launch uses.
     */
    private String skuId;

    /**
     * Receives the outcome of each launched billing flow: PURCHASED entries go on to the server,
     * anything else ends loading and reports failure with the response code.
     */
    private PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            int responseCode = result.getResponseCode();
            MidLog.dumpD("onPurchaseUpdated: " + responseCode + "  message: " + result.getDebugMessage());
            // 响应成功
            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        savePayResult(purchase);
                    } else {
                        // A purchase that is not yet PURCHASED, such as a pending one, fails with
                        // code OK (0), since this branch is only reached on an OK response; a list
                        // of several such entries reports once per entry.
                        if (payListener != null) {
                            utils.loadingEnd();
                            payListener.onPayResult(false, responseCode, result.toString());
                        }
                    }
                }
            } else {
                if (payListener != null) {
                    utils.loadingEnd();
                    payListener.onPayResult(false, responseCode, result.toString());
                }
            }
        }
    };

    /**
     * Public, but getInstance only returns the instance made by init; the listener is attached
     * here, so results from any flow launched on this client arrive in purchasesListener.
     */
    public BillingHelper(Context context) {
        MidLog.dumpD("Creating Billing client.");
        utils = MidUtils.getInstance();
        billingClient = BillingClient.newBuilder(context).setListener(purchasesListener).enablePendingPurchases().build();
        // A newly built client is not ready, so construction always starts a connection, and
        // connect's callback runs the first unconsumed check.
        if (!billingClient.isReady()) {
            connect();
        }
    }

    public static BillingHelper getInstance() {
        return instance;
    }

    public void setSkuCallback(SkuDetailCallback skuCallback){
        this.skuCallback = skuCallback;
    }

    /**
     * True only when the client answers OK for the feature string passed here; connect and
     * startPurchase use the answer to choose between the ProductDetails path and the SkuDetails
     * path.
     */
    public boolean isFeatureSupported(){
        BillingResult billingResult = billingClient.isFeatureSupported("fff");
        int code = billingResult.getResponseCode();
        if(code != BillingClient.BillingResponseCode.OK){
            MidLog.dumpD("isFeatureSupported got an error response:" + code);
        }
        boolean isSupport = code == BillingClient.BillingResponseCode.OK;
        return isSupport;
    }

    /**
     * When not ready this starts a reconnect but still returns false, because the connection
     * finishes asynchronously; a caller has to try again later.
     */
    public boolean isClientReady() {
        if (billingClient.isReady()) {
            MidLog.dumpD("ready: true");
            return true;
        } else {
            MidLog.dumpD("ready: false");
            connect();
        }
        return false;
    }

    /**
     * Locking on the class keeps concurrent first calls from building two clients; once an
     * instance exists, later contexts are ignored.
     */
    public static void init(Context context) {
        synchronized (BillingHelper.class) {
            if (instance == null) {
                instance = new BillingHelper(context);
            }
        }
    }

    /**
     * Unconsumed check for the SkuDetails path. The callback gets false when the query fails or
     * finds nothing; if purchases exist but none is PURCHASED, it is not called at all.
     */
    public void queryPurchases(UnconsumedCallback callback) {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                int responseCode = billingResult.getResponseCode();
                int len = list != null ? list.size() : 0;
                MidLog.dumpD("unconsume orders: " + String.valueOf(list.size()));
                if (responseCode == BillingClient.BillingResponseCode.OK && len > 0) {
                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // Here the callback runs before the post starts, while checkUnconsumed
                            // calls it after savePayResult.
                            if (callback != null) {
                                callback.onUnconsumedChecked(true);
                            }
                            savePayResult(purchase);                            
                        }
                    }
                } else if (callback != null) {
                    callback.onUnconsumedChecked(false);
                }
            }
        });
    }

    /**
     * Queries details for skuId only; on success each returned detail opens a billing flow whose
     * result arrives in purchasesListener, and a failed or empty query reports through
     * payListener.
     */
    public void launchSkuPurchase(Activity activity) {
        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        paramsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(paramsBuilder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        int responseCode = billingResult.getResponseCode();
                        int len = list != null ? list.size() : 0;
                        MidLog.dumpD("query end: " + skuId + " | len: " + String.valueOf(len) + " | code\uff1a" + responseCode);
                        if (responseCode == BillingClient.BillingResponseCode.OK && len > 0) {
                            for (SkuDetails detail : list) {
                                MidLog.dumpD("query item:" + detail);
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(detail).build();
                                billingClient.launchBillingFlow(activity, billingFlowParams);
                            }
                        } else {
                            if (payListener != null) {
                                payListener.onPayResult(false, responseCode, billingResult.toString());
                            }
                        }
                    }
                });
    }

    /**
     * Reconnection is not driven from onBillingServiceDisconnected; isClientReady calls connect
     * again when the client is not ready.
     */
    public void connect() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                MidLog.dumpD("connect: " + responseCode + " | result: " + billingResult.getDebugMessage());
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // check unconsumed
                    boolean isSupport = isFeatureSupported();
                    if(isSupport){
                        checkUnconsumed(null);
                    } else{
                        queryPurchases(null);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void setPayListener(PayResultListener listener) {
        payListener = listener;
    }

    /**
     * Same flow as queryPurchases but built with QueryPurchasesParams. Example: two PURCHASED
     * purchases start two posts and call the callback with true twice, so startPurchase reports
     * two failures while the posts continue.
     */
    public void checkUnconsumed(UnconsumedCallback callback) {
        QueryPurchasesParams purchase = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build();
        billingClient.queryPurchasesAsync(purchase, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                int responseCode = billingResult.getResponseCode();
                int len = list != null ? list.size() : 0;
                MidLog.dumpD("unconsumed orders: " + list.size());
                if (responseCode == BillingClient.BillingResponseCode.OK && len > 0) {
                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            savePayResult(purchase);         
                            if (callback != null) {
                                callback.onUnconsumedChecked(true);
                            }
                        }
                    }
                } else if (callback != null) {
                    callback.onUnconsumedChecked(false);
                }
            }
        });
    }

    /**
     * Posts each product of the purchase to the server on a new thread. The order id is read from
     * MidCache under the product id, and is empty when none is stored. Loading starts here and
     * ends in PostCallback.
     */
    public void savePayResult(Purchase purchase) {
        List<String> products = purchase.getProducts();
        MidLog.dumpD("savePayResult purchase: " + purchase);
        // One map is shared by every task started in the loop, and each iteration overwrites the
        // same keys in it.
        ArrayMap arrayMap = new ArrayMap<>();
        // A purchase with no products starts no loading and no post, so payListener hears nothing
        // about it.
        if (products != null && products.size() > 0) {
            // start loading
            utils.loadingBeg("loading...");

            for (String productId : products) {
                MidLog.dumpD("savePayResult productId: " + productId);
                String oid = MidCache.getString(productId);
                if (TextUtils.isEmpty(oid)) {
                    oid = "";
                }
                arrayMap.put("appid", MidCache.HY_APPID);
                arrayMap.put("oid", oid);
                arrayMap.put("receipt", purchase.getOriginalJson());
                arrayMap.put("Lang", MidCache.Language);
                // MidHttp.postRequest URL-encodes the form, so the signature goes in as it is.
                String signature = purchase.getSignature();
                MidLog.dumpD("signature: " + signature);
                arrayMap.put("signature", signature);
                MidLog.dumpD("savePayResult: " + MidRequestParamUtils.getParamString(arrayMap));
                // Each post runs on its own thread; the reply comes back through PostCallback,
                // which holds this task.
                new Thread(new OrderPostTask(this, arrayMap, purchase)).start();
            }
        }
    }

    /**
     * If there is an unconsumed purchase, or the client is not ready, the new purchase fails with
     * code -1; the unconsumed purchase is posted in the meantime, so it has to be cleared before a
     * new purchase can launch.
     */
    public void startPurchase(Activity activity, String productId) {
        skuId = productId;      //lock productId
        boolean isSupport = isFeatureSupported();
        if(isSupport){
            checkUnconsumed(new UnconsumedCallback() {
                @Override
                public <T> void onUnconsumedChecked(boolean isUnConsume) {
                    // isClientReady may trigger a reconnect and return false, which fails this
                    // attempt instead of waiting for the connection.
                    if (isClientReady() && !isUnConsume) {
                        launchProductPurchase(activity);
                    } else {
                        if (payListener != null) {
                            payListener.onPayResult(false, -1, "!isReady() || isUnConsume");
                        }
                    }
                }
            });
        } else{
            queryPurchases(new UnconsumedCallback() {
                @Override
                public <T> void onUnconsumedChecked(boolean isUnConsume) {
                    if (isClientReady() && !isUnConsume) {
                        launchSkuPurchase(activity);
                    } else {
                        if (payListener != null) {
                            payListener.onPayResult(false, -1, "!isReady() || isUnConsume");
                        }
                    }
                }
            });
        }
    }

    /**
     * A null or empty list returns without calling skuCallback. Otherwise the result is a JSON
     * array string, e.g.
     * [{"productId":"a","priceAmountMicros":990000,"priceCurrencyCode":"USD","formattedPrice":"$0.99"}],
     * where 990000 micros is 0.99 of the currency.
     */
    public void querySkuDetails(Activity activity, List<String> skuList) {
        if (skuList == null || skuList.size() == 0) {
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();       
        for (String skuId : skuList) {
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(skuId).setProductType(BillingClient.SkuType.INAPP).build());    
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                int responseCode = billingResult.getResponseCode();
                int len = list != null ? list.size() : 0;
                // Inside the callback skuId is the field, not one of the queried ids, since the
                // loop variable is out of scope here.
                MidLog.dumpD("query end: " + skuId + " | len: " + len + " | code\uff1a" + responseCode);
                if (responseCode == BillingClient.BillingResponseCode.OK && len > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (ProductDetails detail : list) {
                        JSONObject jsonObj = new JSONObject();
                        // A product with no one-time offer gives null here, and the exception from
                        // the first price read is caught, so that product is left out of the
                        // array.
                        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = detail.getOneTimePurchaseOfferDetails();
                        try {
                            jsonObj.put("productId", detail.getProductId());
                            jsonObj.put("priceAmountMicros", oneTimePurchaseOfferDetails.getPriceAmountMicros());
                            jsonObj.put("priceCurrencyCode", oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                            jsonObj.put("formattedPrice", oneTimePurchaseOfferDetails.getFormattedPrice());
                            jsonArray.put(jsonObj);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    String jsonString = jsonArray.toString();
                    skuCallback.onSkuDetailSuccess(jsonString);
                } else {
                    skuCallback.onSkuDetailFail();
                }                
            }
        });    

    }

    /**
     * ProductDetails counterpart of launchSkuPurchase: queries skuId and launches one flow per
     * returned detail, each with a single-product params list.
     */
    public void launchProductPurchase(Activity activity) {
        ImmutableList productList = ImmutableList.of(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(skuId)
                .setProductType(BillingClient.SkuType.INAPP)
                .build()
        );
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                int responseCode = billingResult.getResponseCode();
                int len = list != null ? list.size() : 0;
                MidLog.dumpD("query end: " + skuId + " | len: " + len + " | code\uff1a" + responseCode);
                if (responseCode == BillingClient.BillingResponseCode.OK && len > 0) {
                    for (ProductDetails detail : list) {
                        MidLog.dumpD("query item:" + detail);
                        ImmutableList productDetailsParamsList =
                                ImmutableList.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(detail)
                                        .build()
                                );
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                        billingClient.launchBillingFlow(activity, billingFlowParams);
                    }
                } else {
                    if (payListener != null) {
                        payListener.onPayResult(false, responseCode, billingResult.toString());
                    }
                }
            }
        });     
                 


    }

    /**
     * Called only after the server accepts the order, so the product can be bought again; a failed
     * consume is not reported, and the purchase is found again by the next unconsumed check.
     */
    public void consume(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    MidLog.dumpD("consume success");
                }
            }
        });
    }

    /**
     * true means an unconsumed PURCHASED purchase was found and its post has been started.
     */
    public interface UnconsumedCallback {
        <T> void onUnconsumedChecked(boolean isUnConsume);
    }

    /**
     * result is true only after the server accepts the order; code is a billing response code, the
     * server's Code, or -1.
     */
    public interface PayResultListener {
        void onPayResult(boolean result, int code, String msg);
    }

    public interface SkuDetailCallback {
        void onSkuDetailSuccess(String data);
        void onSkuDetailFail();
    }
}
