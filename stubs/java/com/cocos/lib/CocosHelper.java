// Stand-in for the Cocos engine's CocosHelper: only runOnGameThread. There is no separate game
// thread here, so the task runs on the main looper.
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {

    public CocosHelper() {
    }

    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
