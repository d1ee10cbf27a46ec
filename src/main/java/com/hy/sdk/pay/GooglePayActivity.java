/*
 * Activity that runs one in-app purchase and reports the result. It reads the product and order
 * ids from the intent, caches the order id under the product id, registers a result listener on
 * the shared BillingHelper and starts the purchase. The result finishes the activity and goes to
 * the static payListener, which must be set before this activity starts.
 */
package com.hy.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import app.billing.BillingHelper;

import com.hy.mid.MidCache;
import com.hy.mid.MidListener;
import com.hy.mid.MidLog;
import com.hy.mid.MidResult;

/**
 * google play payment
 */

public class GooglePayActivity extends Activity {

    public static MidListener payListener;
    public String productId;
    public String orderId;
    public BillingHelper payManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(100, 100);

        Intent intent = getIntent();
        this.productId = intent.getStringExtra("ProductId");
        orderId = intent.getStringExtra("OrderId");

        MidCache.putString(this.productId,this.orderId);

        this.payManager = BillingHelper.getInstance();
        // The listener is registered before startPurchase so that this purchase's result reaches
        // this activity.
        this.payManager.setPayListener(new BillingHelper.PayResultListener() {
            @Override
            public void onPayResult(boolean success, int billCode, String message) {
                GooglePayActivity.this.finish();
                MidLog.dumpD("onPayEnd");
                if (success) {
                    MidResult result = new MidResult(MidResult.OPT_PAY_SUCCESS);
                    GooglePayActivity.payListener.onCallback(result);
                } else {
                    MidResult result = new MidResult(MidResult.OPT_PAY_FAIL);
                    // Only failures carry data, namely the message from the billing helper.
                    result.data = message;
                    MidLog.dumpD("支付失败：" + message);
                    GooglePayActivity.payListener.onCallback(result);
                }
            }
        });
        this.payManager.startPurchase(this,this.productId);
    }

}
