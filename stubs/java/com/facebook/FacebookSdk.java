// Stand-in for the Facebook SDK's FacebookSdk: only addLoggingBehavior, which remembers the
// behaviour and prints one line.
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {

    private static final Set<LoggingBehavior> LOGGING_BEHAVIORS = EnumSet.noneOf(LoggingBehavior.class);

    private FacebookSdk() {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (LOGGING_BEHAVIORS) {
            LOGGING_BEHAVIORS.add(behavior);
        }
        System.out.println("[facebook] logging behavior " + behavior);
    }
}
