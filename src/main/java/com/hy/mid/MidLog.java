/*
 * Writes debug lines to logcat, tagged with the calling class and method, and creates the log
 * folder under the cache path. dumpD stays silent until init has stored a context and a nonzero
 * level has turned logging on.
 */
package com.hy.mid;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class MidLog {
    /**
     * Once init sets this to true it stays true, because a later init with level 0 does not clear
     * it.
     */
    private static boolean enabled;
    public static final String TAG = "HYSdk";
    private static Context context;
    public static void dumpD(String message){
    	if(context == null)return;
        if (enabled) {
        	// getStackTrace()[1] 为调用者的类名和方法名
            Log.d(TAG, new Exception().getStackTrace()[1].getClassName() + " -> " + new Exception().getStackTrace()[1].getMethodName() + " -> " + message);
        }
    }

    public static void init(Context ctx, int level) {
        context = ctx;
        if (level != 0) {
            enabled = true;
        }

        String logPath = MidUtils.getCachePath(context) + "/log";
        File fi = new File(logPath);
        if (!fi.exists()) {
            // On M and above the folder is created only while external storage is mounted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    fi.mkdirs();
                }
            } else {
                fi.mkdirs();
            }
        }
    }
}
