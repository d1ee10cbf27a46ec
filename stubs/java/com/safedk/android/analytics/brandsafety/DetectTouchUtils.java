// Stand-in for SafeDK's DetectTouchUtils (touch instrumentation hook): does nothing.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

public class DetectTouchUtils {

    public static void activityOnTouch(String packageName, MotionEvent event) {
    }
}
