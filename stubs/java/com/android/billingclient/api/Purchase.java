// Stand-in for Google Play Billing's Purchase: parsed from the order JSON and its signature. Reads
// "productIds" (array) or "productId", "purchaseState" (4 means pending, anything else or absent
// means purchased, as in Play's order JSON) and "purchaseToken".
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;

        List<String> ids = new ArrayList<>();
        JSONArray array = json.optJSONArray("productIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } else if (json.has("productId")) {
            ids.add(json.getString("productId"));
        }
        this.products = Collections.unmodifiableList(ids);

        this.purchaseState = json.optInt("purchaseState", 0) == 4
                ? PurchaseState.PENDING : PurchaseState.PURCHASED;
        // Only "purchaseToken" is read; Play Billing's Purchase also accepts a "token" key and
        // prefers it.
        this.purchaseToken = json.optString("purchaseToken", "");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
