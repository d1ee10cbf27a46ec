// Stand-in for AppsFlyer's AppsFlyerLib: nothing is sent and no attribution arrives; each call
// prints one "[appsflyer] ..." line, and each event is kept in a list a test can read.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final List<String> LOGGED = new ArrayList<>();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean waitForCustomerUserId;
    private boolean started;
    private String customerUserId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is kept but never called here; the real SDK delivers conversion data to it
     * after start.
     */
    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        System.out.println("[appsflyer] init devKey " + devKey);
        return this;
    }

    public synchronized void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
        System.out.println("[appsflyer] wait for customer user id " + wait);
    }

    public synchronized void start(Context context) {
        started = true;
        if (waitForCustomerUserId && customerUserId == null) {
            System.out.println("[appsflyer] start (launch held until a customer user id is set)");
        } else {
            System.out.println("[appsflyer] start, launch logged for customer user id " + customerUserId);
        }
    }

    public synchronized void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
        if (started) {
            System.out.println("[appsflyer] customer user id " + id + ", launch logged");
        } else {
            System.out.println("[appsflyer] customer user id " + id);
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        logEvent(context, eventName, eventValues, null);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
            AppsFlyerRequestListener listener) {
        String line = eventName + " " + eventValues;
        synchronized (LOGGED) {
            LOGGED.add(line);
        }
        System.out.println("[appsflyer] " + line);
        // Here onSuccess always runs at once on the calling thread and onError never does; the
        // real SDK reports the outcome after sending the event.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /** The events logged so far as "name {map}", oldest first (a copy). */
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
}
