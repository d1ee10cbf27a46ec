package app.billing;

import com.android.billingclient.api.BillingClient;
import com.hy.mid.MidLog;

import app.login.JsResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply to one posted order: ends loading, then consumes the purchase and
 * reports success on Code 0, or reports failure with the server Code, or with -1 when the reply
 * can't be parsed or the post itself fails.
 */
class PostCallback implements JsResultListener {
    final OrderPostTask task;

    PostCallback(OrderPostTask data) {
        task = data;
    }

    @Override
    public void onJsonResult(String jsonResult) {
        task.helper.utils.loadingEnd();
        try {
            JSONObject json = new JSONObject(jsonResult);
            MidLog.dumpD("savePayResult: " + json.toString());
            // A reply without Code makes getInt throw, which lands in the catch and reports -1.
            int  nRetCode = json.getInt("Code");
            if(nRetCode == 0){
                // Only an accepted order is consumed, so a rejected purchase stays unconsumed and
                // is posted again on the next unconsumed check.
                task.helper.consume(task.purchase);
                if (task.helper.payListener != null) {
                    task.helper.payListener.onPayResult(true, BillingClient.BillingResponseCode.OK, "");
                }
            } else if (task.helper.payListener != null) {
                task.helper.payListener.onPayResult(false, nRetCode, jsonResult);
            }
        } catch (JSONException e) {
            MidLog.dumpD(e.getMessage());
            if (task.helper.payListener != null) {
                task.helper.payListener.onPayResult(false, -1, e.getMessage());
            }
        }
    }

    @Override
    public void onMessage(String msg) {
        task.helper.utils.loadingEnd();
        MidLog.dumpD("postRequest:" + msg);
        if (task.helper.payListener != null) {
            task.helper.payListener.onPayResult(false, -1, msg);
        }
    }
}
