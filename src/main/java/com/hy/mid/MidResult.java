/*
 * Carries an operation code and a string payload from SDK operations to listeners, and success()
 * groups the codes that mean an operation succeeded.
 */
package com.hy.mid;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Map;

public class MidResult {

    /**
     * The codes are not contiguous: 5, 8 and 11 are not defined.
     */
    public final static int OPT_SUCCESS = 0;
    public final static int OPT_FAIL = -1;
    public final static int OPT_INIT_SUCCESS = 1;
    public final static int OPT_INIT_FAIL = 2;
    public final static int OPT_LOGIN_SUCCESS = 3;
    public final static int OPT_LOGIN_FAIL = 4;
    public final static int OPT_LOGOUT_SUCCESS = 6;
    public final static int OPT_LOGOUT_FAIL = 7;
    public final static int OPT_PAY_SUCCESS = 9;
    public final static int OPT_PAY_FAIL = 10;
    public final static int OPT_EXIT_CONFIRM = 12;
    public final static int OPT_EXIT_CANCEL = 13;
    public final static int OPT_LOGIN_ACCOUNT = 14;
    public final static int OPT_SHARE_SUCCESS = 15;
    public final static int OPT_AD_SUCCESS = 16;
    public final static int OPT_AD_FAIL = 17;
    public final static int OPT_QUERY_SKU_DETAIL_SUCCESS = 18;
    public final static int OPT_QUERY_SKU_DETAIL_FAIL = 19;
    public final static int OPT_PRIVACY_AGREE = 20;
    public final static int OPT_PRIVACY_DISAGREE = 21;

    public int opt;
    public String data;

    public MidResult() {

    }

    public MidResult(int opt) {
        this.opt = opt;
        // The payload defaults to an empty string here, while the no-argument constructor leaves
        // it null.
        this.data = "";
    }

    public void dump() {
        Log.d("MidSdk", toString());
    }

    public MidResult(int opt, String data) {
        this.opt = opt;
        this.data = data;
    }

    public MidResult(int opt, Map<String, String> data) {
        this.opt = opt;
        // A map payload is stored as its Gson JSON text. Example: {k=v} becomes {"k":"v"}.
        this.data = new Gson().toJson(data);
    }

    /**
     * True for OPT_SUCCESS and each *_SUCCESS code. OPT_EXIT_CONFIRM, OPT_LOGIN_ACCOUNT and
     * OPT_PRIVACY_AGREE count as not successful.
     */
    public boolean success() {
        return opt == OPT_SUCCESS || opt == OPT_INIT_SUCCESS || opt == OPT_LOGIN_SUCCESS
                || opt == OPT_LOGOUT_SUCCESS || opt == OPT_PAY_SUCCESS || opt == OPT_SHARE_SUCCESS
                || opt == OPT_AD_SUCCESS || opt == OPT_QUERY_SKU_DETAIL_SUCCESS;
    }

    @Override
    public String toString() {
        return "code: " + opt + ", data: " + data;
    }
}
