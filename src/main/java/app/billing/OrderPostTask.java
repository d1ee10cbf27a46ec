/*
 * Runs on its own thread to post one purchase's form map to the order endpoint, and hands the
 * reply to a PostCallback that keeps this task so the helper and the purchase can be reached from
 * it.
 */
package app.billing;

import android.util.ArrayMap;

import com.android.billingclient.api.Purchase;
import com.hy.mid.MidConfig;
import com.hy.mid.MidHttp;

class OrderPostTask implements Runnable{
    final BillingHelper helper;
    final ArrayMap map;
    final Purchase purchase;
    
    OrderPostTask(BillingHelper billingHelper, ArrayMap arrayMap, Purchase purchaseIns) {
        helper = billingHelper;
        map = arrayMap;
        purchase = purchaseIns;
    }

    public void run() {
        MidHttp http = MidHttp.getInstance();
        http.postRequest(MidConfig.URL_SDK_GPORDER, map, "utf-8", new PostCallback(this));
    }
}
