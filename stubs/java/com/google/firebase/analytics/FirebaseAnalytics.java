// Stand-in for Firebase's FirebaseAnalytics: nothing is sent; each event prints one
// "[firebase] name {bundle}" line and is kept in a list a test can read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class FirebaseAnalytics {

    public static final class Event {
        public static final String PURCHASE = "purchase";

        private Event() {
        }
    }

    public static final class Param {
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
        public static final String TRANSACTION_ID = "transaction_id";

        private Param() {
        }
    }

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final List<String> LOGGED = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Any name is accepted and recorded; the real SDK drops events whose names break its
        // rules, such as overlong or reserved names.
        String line = name + " " + format(params);
        synchronized (LOGGED) {
            LOGGED.add(line);
        }
        System.out.println("[firebase] " + line);
    }

    /** The events logged so far as "name {bundle}", oldest first (a copy). */
    public static List<String> logged() {
        synchronized (LOGGED) {
            return new ArrayList<>(LOGGED);
        }
    }

    /** Forgets the events recorded so far. */
    public static void clearLogged() {
        synchronized (LOGGED) {
            LOGGED.clear();
        }
    }

    // {key=value, ...} in key order, so the line does not depend on the Bundle's map order.
    private static String format(Bundle bundle) {
        if (bundle == null) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : new TreeSet<>(bundle.keySet())) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
