// Stand-in for Tencent Bugly's CrashReport: crash reporting is off here; initCrashReport only logs.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context) {
        Log.d("CrashReport", "Bugly stand-in: crash reporting not started");
    }
}
