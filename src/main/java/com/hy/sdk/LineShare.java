package com.hy.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.hy.mid.MidLog;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;

public class LineShare {
    public static final int LINE_SHARE = 58888;

    public static void doShare(Activity act, String str) {
        try {
            // All three keys are required: getInt and getString throw on a missing key, and the
            // catch below only logs it.
            JSONObject obj = new JSONObject(str);
            int type = obj.getInt("shareType");
            String text = obj.getString("text");
            String imgPath = obj.getString("imgPath");
            MidLog.dumpD("type:" + type + "，text：" + text + "，imgPath：" + imgPath);
            // Type 0 shares text and type 1 an image; any other type does nothing.
            switch (type) {
                case 0: {
                    shareTextToLine(act, text);
                    break;
                }

                case 1: {
                    shareImgToLine(act, imgPath);
                    break;
                }
            }
        } catch (Exception e) {
            // Also catches a failure to start the intent inside either share method, but only on
            // calls made through doShare.
            MidLog.dumpD("lineShare error:" + e.toString());
        }
    }

    public static void shareImgToLine(Activity act, String imgPath) {
        // imgPath is appended exactly as given, with no encoding.
        String url = "line://msg/image" + imgPath;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        safedkStartActivityForResult(act, intent, LINE_SHARE);
    }

    public static void shareTextToLine(Activity act, String str) {
        Uri uri = Uri.parse("line://msg/text/" + Uri.encode(str));
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        safedkStartActivityForResult(act, intent, LINE_SHARE);
    }

    public static void safedkStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
