package com.cocos.game;

import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.GlobalObject;

/**
 * Static bridge methods. Each one casts the current activity to AppActivity, so it throws if that
 * activity is null or is another type.
 */
public class SubCocosHelper extends CocosHelper{
    private static final String TAG = "SubCocosHelper";

    /**
     * All client-to-SDK calls log under the tag "ClientToSdk" instead of TAG, so one logcat filter
     * shows every bridge call.
     */
    public static void logClientToSdk(String str) {
        Log.d("ClientToSdk", str);
    }

    public static void enterGameFlag()
    {
        logClientToSdk("***** client to enterGameFlag");
        ((AppActivity)GlobalObject.getActivity()).mIsGameEnter = true;
    }

    public static boolean isSdkInit() {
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

    /**
     * Unlike the other bridge calls, exit is not logged.
     */
    public static void sdkExit() {
        ((AppActivity)GlobalObject.getActivity()).exit();
    }

    public static void sdkSubmitUserInfo(String str) {
        logClientToSdk("***** client to sdkSubmitUserInfo, " + str);
        ((AppActivity)GlobalObject.getActivity()).submitUserInfo(str);
    }

    public static void sdkPay(String orderId) {
        logClientToSdk("***** client to pay, " + orderId);
        ((AppActivity)GlobalObject.getActivity()).pay(orderId);
    }

    public static void sdkPlayAds(String adsPosition, String str) {
        logClientToSdk("***** client to play ads, " + str);
        ((AppActivity)GlobalObject.getActivity()).play(adsPosition, str);
    }

    public static void sdkEvent(String str, String data) {
        logClientToSdk("***** client to event, " + str + ", " + data);
        ((AppActivity)GlobalObject.getActivity()).sendEvent(str, data);
    }
}
