// Stand-in for Play services' AdvertisingIdClient: the advertising id is a random UUID made once
// per process; like the real one it refuses to run on the main thread. A test can make it fail as
// on a device without Play services.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

public final class AdvertisingIdClient {
    private static final String PROCESS_AD_ID = UUID.randomUUID().toString();
    private static volatile boolean unavailable;

    private AdvertisingIdClient() {
    }

    /** For a test: true makes every later call fail, as on a device without Play services. */
    public static void setUnavailable(boolean value) {
        unavailable = value;
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("getAdvertisingIdInfo must not be called on the main thread");
        }
        if (unavailable) {
            // Play services throws GooglePlayServicesNotAvailableException in this case; the stub
            // uses IOException.
            throw new IOException("Google Play services is not available");
        }
        // Limit ad tracking is always false here, and Info lacks the real isLimitAdTrackingEnabled
        // getter.
        return new Info(PROCESS_AD_ID, false);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return "Info{id=" + id + ", limitAdTracking=" + limitAdTrackingEnabled + "}";
        }
    }
}
