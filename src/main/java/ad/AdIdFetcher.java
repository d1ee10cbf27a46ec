/*
 * Each fetch call starts its own thread, which makes the blocking id call and turns any failure
 * into a null result. The thread then posts that result through a main-looper Handler, so the
 * callback runs exactly once per call, on the main thread.
 */
package ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.hy.mid.MidLog;

/**
 * Reads the Google advertising id off the main thread (the client blocks and refuses the main
 * thread) and answers once, on the main looper.
 */
public final class AdIdFetcher {
    public interface GaidCallback {
        /**
         * @param gaid the id, or null when it could not be read
         */
        void onGAIDReceived(String gaid);
    }

    public static void fetch(Context ctx, final GaidCallback callback) {
        // Only the application context reaches the worker, so a passed activity is not held by the
        // thread.
        final Context appContext = ctx.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String gaid = null;
                try {
                    gaid = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
                } catch (Exception e) {
                    // The exception is only logged; gaid stays null and the callback still runs,
                    // with null.
                    MidLog.dumpD("AdIdFetcher: " + e.getMessage());
                }
                final String result = gaid;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGAIDReceived(result);
                    }
                });
            }
        }).start();
    }
}
