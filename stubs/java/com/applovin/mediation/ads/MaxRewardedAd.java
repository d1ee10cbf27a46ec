// Stand-in for AppLovin's MaxRewardedAd: one per ad unit id, no ad network. A load with a non-empty
// unit id succeeds; showing a loaded ad over a live activity is watched to the end (displayed,
// rewarded, hidden). Every answer is posted to the main looper, as the real one delivers them.
// loads() tells how many loads were asked for, so a run shows the retries.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    // Error codes chosen by this stand-in.
    private static final int ERROR_INVALID_AD_UNIT_ID = -1;
    private static final int ERROR_AD_NOT_READY = -2;
    private static final int ERROR_ACTIVITY_GONE = -3;

    private static int loads;

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private final MaxAd ad;
    private volatile MaxRewardedAdListener listener;
    private volatile boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.ad = new Ad(adUnitId);
    }

    /**
     * The context is ignored here; the real call uses it to reach the AppLovin SDK.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Context context) {
        synchronized (INSTANCES) {
            MaxRewardedAd rewardedAd = INSTANCES.get(adUnitId);
            if (rewardedAd == null) {
                rewardedAd = new MaxRewardedAd(adUnitId);
                INSTANCES.put(adUnitId, rewardedAd);
            }
            return rewardedAd;
        }
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public static synchronized int loads() {
        return loads;
    }

    public void loadAd() {
        synchronized (MaxRewardedAd.class) {
            loads++;
        }
        System.out.println("[applovin] load ad " + adUnitId);
        post(new Runnable() {
            @Override
            public void run() {
                MaxRewardedAdListener target = listener;
                if (adUnitId == null || adUnitId.isEmpty()) {
                    MaxError error = new AdError(ERROR_INVALID_AD_UNIT_ID, "Invalid ad unit id: empty");
                    System.out.println("[applovin] ad load failed " + error);
                    if (target != null) {
                        target.onAdLoadFailed(adUnitId, error);
                    }
                    return;
                }
                ready = true;
                System.out.println("[applovin] ad loaded " + adUnitId);
                if (target != null) {
                    target.onAdLoaded(ad);
                }
            }
        });
    }

    public void showAd(Activity activity) {
        final AdError error = !ready ? new AdError(ERROR_AD_NOT_READY, "Ad is not ready")
                : activity == null || activity.isFinishing() ? new AdError(ERROR_ACTIVITY_GONE, "The activity is finishing") : null;
        if (error != null) {
            System.out.println("[applovin] show ad " + adUnitId + ": " + error.getMessage());
            post(new Runnable() {
                @Override
                public void run() {
                    MaxRewardedAdListener target = listener;
                    System.out.println("[applovin] ad display failed " + adUnitId);
                    if (target != null) {
                        target.onAdDisplayFailed(ad, error);
                    }
                }
            });
            return;
        }
        // A shown ad is used up; the next show needs another load.
        ready = false;
        System.out.println("[applovin] show ad " + adUnitId);
        post(new Runnable() {
            @Override
            public void run() {
                MaxRewardedAdListener target = listener;
                // With no listener the show stops here, although ready was already cleared; the
                // real ad would still be displayed.
                if (target == null) {
                    return;
                }
                System.out.println("[applovin] ad displayed " + adUnitId);
                target.onAdDisplayed(ad);
                System.out.println("[applovin] user rewarded " + adUnitId);
                target.onUserRewarded(ad, new Reward());
                System.out.println("[applovin] ad hidden " + adUnitId);
                target.onAdHidden(ad);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class Ad implements MaxAd {
        private final String adUnitId;

        Ad(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }
    }

    private static final class AdError implements MaxError {
        private final int code;
        private final String message;

        AdError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "MaxError{code=" + code + ", message=" + message + "}";
        }
    }

    private static final class Reward implements MaxReward {
        @Override
        public String toString() {
            return "MaxReward";
        }
    }
}
