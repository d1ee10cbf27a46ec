/*
 * Every method has an empty body, so init, register, login, role, charge, share and lifecycle
 * calls made through this class do nothing and return at once.
 */
package com.hy.mid;

import android.app.Activity;
import android.content.Context;

public class MidEventData {

    public void init(Context ctx, String channel) {}

    public void setCurrency(String cur) {}

    public void register(Context ctx, String channel, boolean debug) {}

    public void loginEnd(Context ctx, String uid, String channel) {}

    public void roleInfo(Context ctx, String uid) {}

    public void roleInfo(Context ctx, int level) {}

    /**
     * All the order and role arguments are accepted and ignored.
     */
    public void chargeBeg(Context ctx, String orderId, String productId, double price, int buyCount, int roleVipLevel, int roleLevel) {}

    public void charegeEnd(Context ctx, String orderId) {}

    public void share(Context ctx) {}

    public void onPause(Activity activity) {}

    public void onResume(Activity activity) {}

}
