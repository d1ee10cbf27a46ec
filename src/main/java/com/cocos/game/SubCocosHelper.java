/*
 * Static entry points that game script code calls to reach the native SDK layer. Each one writes a
 * debug log line, except sdkExit, which logs nothing. It then casts GlobalObject.getActivity() to
 * AppActivity and forwards the call, so the current activity must be an AppActivity or the cast
 * throws.
 */
package com.cocos.game;

import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.GlobalObject;

public class SubCocosHelper extends CocosHelper{
    private static final String TAG = "SubCocosHelper";

    /**
     * Logs under the literal tag "ClientToSdk", not under TAG, so SDK bridge traffic can be
     * filtered separately at debug level.
     */
    public static void logClientToSdk(String str) {
        Log.d("ClientToSdk", str);
    }

    /**
     * Sets the activity's mIsGameEnter flag, which records that the game has been entered.
     */
    public static void enterGameFlag()
    {
        logClientToSdk("***** client to enterGameFlag");
        ((AppActivity)GlobalObject.getActivity()).mIsGameEnter = true;
    }

    public static boolean isSdkInit() {
        // The activity is fetched once, so the logged value and the returned value come from the
        // same instance.
        AppActivity activity = (AppActivity) GlobalObject.getActivity();
        logClientToSdk("***** client to isSdkInit " + activity.mIsSDKInit);
        return activity.mIsSDKInit;
    }

    public static void sdkLogin() {
        logClientToSdk("***** client to sdkLogin");
        ((AppActivity)GlobalObject.getActivity()).login();
    }

    public static void sdkVerifyResult(String str) {
        logClientToSdk("***** client to sdkVerify, " + str);
        ((AppActivity)GlobalObject.getActivity()).verifyResult(str);
    }

    public static void sdkExit() {
        ((AppActivity)GlobalObject.getActivity()).exit();
    }

    public static void sdkSubmitUserInfo(String str) {
        logClientToSdk("***** client to sdkSubmitUserInfo, " + str);
        ((AppActivity)GlobalObject.getActivity()).submitUserInfo(str);
    }

    public static void sdkPay(String payJson) {
        logClientToSdk("***** client to pay, " + payJson);
        ((AppActivity)GlobalObject.getActivity()).pay(payJson);
    }

    public static void sdkPlayAds(String playerId, String placementId) {
        // Only placementId is logged; playerId is forwarded but not written to the log.
        logClientToSdk("***** client to play ads, " + placementId);
        ((AppActivity)GlobalObject.getActivity()).play(playerId, placementId);
    }

    public static void sdkEvent(String eventName, String eventParams) {
        logClientToSdk("***** client to event, " + eventName + ", " + eventParams);
        ((AppActivity)GlobalObject.getActivity()).sendEvent(eventName, eventParams);
    }
}
