/*
 * Keeps one self-rescheduling poll on the main looper. The poll asks the server for the unread
 * count with the last params given, and turns the answer into show or clear calls on the
 * registered HoverViewManager. Opening the page stops the poll and clears the badge; polling stays
 * stopped until startUnreadPolling or refreshUnread runs again. All state is static, so there is
 * one poll and one badge target per process.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hy.mid.IMidSdk;
import com.hy.mid.MidCache;
import com.hy.mid.MidHttp;
import com.hy.mid.MidLog;
import com.hy.mid.MidUtils;
import com.hy.mid.request.IMidRequestHandler;
import com.hy.mid.request.model.MidHttpResult;
import com.hy.sdk.cs.MidCustomerServerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.login.HoverViewManager;

/**
 * Opens the customer service page and, while it is closed, polls the unread replies for the
 * floating button's badge.
 */
public final class CustomerServiceHelper {
    private static final long POLL_INTERVAL_MS = 60 * 1000;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static HoverViewManager badgeTarget;
    private static IMidSdk.UserInfoParams pollParams;

    private static final Runnable poll = new Runnable() {
        @Override
        public void run() {
            queryUnread();
            // Rescheduled after every query, whatever its outcome, so the chain runs every minute
            // until removeCallbacks stops it.
            handler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    public static void openCustomerService(Context context, IMidSdk.UserInfoParams params) {
        // No replies can arrive unseen while the page is open.
        handler.removeCallbacks(poll);
        setBadge(false);
        Intent intent = new Intent(context, MidCustomerServerActivity.class);
        intent.putExtra("host", MidCache.customerHost);
        intent.putExtra("appId", MidUtils.getMidId());
        intent.putExtra("languagecodekey", MidCache.Language);
        if (params != null) {
            intent.putExtra("userId", params.userId);
            intent.putExtra("playerId", params.roleId);
        }
        // Android requires the new-task flag to start an activity from a context that is not an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startUnreadPolling(IMidSdk.UserInfoParams params) {
        pollParams = params;
        // Removing first keeps a single chain when polling is started twice. The post runs the
        // first query at once instead of after a minute.
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public static void refreshUnread(IMidSdk.UserInfoParams params) {
        startUnreadPolling(params);
    }

    public static void setUnreadBadge(HoverViewManager manager) {
        badgeTarget = manager;
    }

    private static void queryUnread() {
        final IMidSdk.UserInfoParams params = pollParams;
        // Without params or a host no request is made, but the poll keeps its schedule.
        if (params == null || TextUtils.isEmpty(MidCache.customerApiHost)) {
            return;
        }
        MidHttp.getInstance().getCustomerUserUnReader(params.roleId, params.userId, new IMidRequestHandler<MidHttpResult>() {
            @Override
            public void OnSuccess(MidHttpResult resp) throws JSONException {
                JSONObject obj = resp.getJSONObject();
                // Only Code 0 changes the badge: a positive Data shows it, and zero or a missing
                // Data (optInt gives 0) clears it. Other codes leave the badge as it was.
                if (obj.getInt("Code") == 0) {
                    setBadge(obj.optInt("Data") > 0);
                }
            }

            @Override
            public void OnFail(Exception ex) {
                MidLog.dumpD("unread query failed: " + ex);
            }

            @Override
            public void OnFinish() {
            }
        });
    }

    private static void setBadge(boolean unread) {
        if (badgeTarget == null) {
            return;
        }
        if (unread) {
            badgeTarget.showBadges();
        } else {
            badgeTarget.clearBadges();
        }
    }
}
