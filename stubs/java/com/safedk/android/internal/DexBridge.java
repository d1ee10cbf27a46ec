// Stand-in for SafeDK's DexBridge (instrumentation hook run in Application.onCreate): does nothing.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {

    public static void appClassOnCreateBefore(Context context) {
    }
}
