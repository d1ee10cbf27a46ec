// Stand-in for AppLovin's AppLovinSdk: one instance; initializeSdk answers onSdkInitialized on the
// main looper (the real one first fetches its configuration over the network).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private volatile String mediationProvider;

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
        System.out.println("[applovin] mediation provider " + provider);
    }

    /**
     * Only prints a line; the real call opens AppLovin's mediation debugger screen.
     */
    public void showMediationDebugger() {
        System.out.println("[applovin] mediation debugger (no UI here)");
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        System.out.println("[applovin] initialize sdk");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                System.out.println("[applovin] sdk initialized");
                if (listener != null) {
                    listener.onSdkInitialized(new AppLovinSdkConfiguration());
                }
            }
        });
    }
}
