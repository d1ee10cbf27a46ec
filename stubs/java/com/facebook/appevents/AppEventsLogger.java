// Stand-in for the Facebook SDK's AppEventsLogger: nothing is sent; each purchase or event prints
// one "[facebook] ..." line and is kept in a list a test can read.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.TreeSet;

public class AppEventsLogger {

    private static final List<String> LOGGED = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        record("purchase " + purchaseAmount + " " + currency + " " + format(parameters));
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName + " " + format(parameters));
    }

    /** The lines logged so far, oldest first, each without the "[facebook] " prefix (a copy). */
    public static List<String> logged() {
        synchronized (LOGGED) {
            return new ArrayList<>(LOGGED);
        }
    }

    /** Forgets the lines recorded so far. */
    public static void clearLogged() {
        synchronized (LOGGED) {
            LOGGED.clear();
        }
    }

    private static void record(String line) {
        synchronized (LOGGED) {
            LOGGED.add(line);
        }
        System.out.println("[facebook] " + line);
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
