/*
 * Wires the SDK's singletons to one context and listener, and shows the login dialog on request.
 */
package com.hy.sdk;

import android.content.Context;

import app.billing.BillingHelper;

import com.hy.mid.MidListener;

import app.login.LoginDialog;

public class HYSdk {

    private Context context;

    /**
     * login calls LoginDialog.getInstance, so this constructor must run first.
     */
    public HYSdk(Context context, MidListener listener) {
        this.context = context;
        HYUser.init(this.context);
        LoginDialog.init(this.context, listener);
        HYHttp.init(this.context, listener);
        BillingHelper.init(this.context);
    }

    public void login() {
        LoginDialog.getInstance().show();
    }

}
