/*
 * Hosts the Cocos game and connects it to the MidSdk platform SDK and to SDKWrapper. onCreate
 * shows a full-window splash image, starts SDKWrapper and crash reporting, and warns about missing
 * manifest keys, then creates midsdk with mListener; most lifecycle callbacks are then forwarded
 * to both SDKs. Public methods such as login, pay, play, submitUserInfo, sendEvent, logOut and
 * exit parse JSON strings and post the SDK call to the UI thread. SDK outcomes return through
 * mListener, which turns each one into a call on the script object Android79u run on the game
 * thread, while mUserId carries the session id from verifyResult into pay and event data.
 */
package com.cocos.game;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elronix.hero.google.R;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.service.SDKWrapper;
import com.hy.mid.IMidSdk;
import com.hy.mid.MidListener;
import com.hy.mid.MidLog;
import com.hy.mid.MidResult;
import com.hy.mid.MidSdk;
import com.hy.mid.MidUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends CocosActivity {
    /**
     * Set in onCreate and read by the static splash helpers; hideSplash dereferences it directly,
     * so it must not be called before onCreate has run.
     */
    private static CocosActivity sCocosActivity;
    /**
     * Null until showSplash runs, which is why hideSplash checks it before hiding.
     */
    private static ImageView sSplashBgImageView;

    public void showResponse(String msg) {
        Log.d("TTTest", msg);
    }

    /**
     * JSONObject.quote returns a double-quoted, escaped JSON literal, e.g. a"b becomes "a\"b".
     * U+2028 and U+2029 are legal unescaped in JSON but end a line inside an older JavaScript
     * string literal, so they are escaped as well. The result can then be spliced directly into
     * the script text given to evalString.
     */
    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * The image is added on top of the existing content and stretched to the full window with
     * FIT_XY, ignoring aspect ratio, until hideSplash sets it GONE.
     */
    private static void showSplash() {
        sSplashBgImageView = new ImageView(sCocosActivity);
        sSplashBgImageView.setImageResource(R.drawable.splash_small_with_bg);
        sSplashBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        sCocosActivity.addContentView(sSplashBgImageView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before showSplash, which builds its view from this static field.
        sCocosActivity = this;
        showSplash();

        // DO OTHER INITIALIZATION BELOW
        SDKWrapper.shared().init(this);
        CrashReport.initCrashReport(getApplicationContext());

        // The listener reads the HY_MIDID config through this context when building the login
        // payload.
        mContext = this;

        // Each missing key only shows a message box; startup continues and MidSdk.init is still
        // called below.
        if (TextUtils.isEmpty(MidUtils.getConfig(this, "HY_APPID"))) {
            MidUtils.showMessageBox(this, "", "AndroidManifest.xml中未配置HY_APPID");
        }

        if (TextUtils.isEmpty(MidUtils.getConfig(mContext, "HY_APPKEY"))) {
            MidUtils.showMessageBox(this, "", "AndroidManifest.xml中未配置HY_APPKEY");
        }

        if (TextUtils.isEmpty(MidUtils.getConfig(mContext, "HY_MIDID"))) {
            MidUtils.showMessageBox(this, "", "AndroidManifest.xml中未配置HY_MIDID");
        }

        // The lifecycle forwarders below call midsdk without a null check, so they rely on this
        // assignment having happened in onCreate.
        midsdk = MidSdk.init(this, mListener, 0);
        midsdk.getPlatformId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        midsdk.onResume();
        SDKWrapper.shared().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        midsdk.onPause();
        SDKWrapper.shared().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        midsdk.onDestroy();
        // A non-root instance returns after notifying midsdk, so SDKWrapper is only torn down when
        // the task's root activity is destroyed.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.shared().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        midsdk.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        midsdk.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        midsdk.onRestart();
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        midsdk.onStop();
        SDKWrapper.shared().onStop();
    }

    @Override
    public void onBackPressed() {
        // SDKWrapper sees the back press before the default handling, which may finish the
        // activity, and midsdk sees it afterwards.
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
        midsdk.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        midsdk.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
        midsdk.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
        midsdk.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.shared().onStart();
        super.onStart();
        midsdk.onStart();
    }

    @Override
    public void onLowMemory() {
        // Only SDKWrapper and the base class receive the low-memory notice; midsdk is not told.
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    Context mContext;
    TextView mTextResponse;

    IMidSdk midsdk = null;

    /**
     * mIsSDKInit becomes true on init success; if mIsGameEnter is already true at that moment,
     * login starts automatically.
     */
    boolean mIsSDKInit = false;
    boolean mIsGameEnter = false;

    /**
     * Dispatches on midResult.opt; outcomes the game must react to are posted to the game thread
     * through SubCocosHelper and delivered with evalString. Whatever the outcome, including
     * unhandled ones, the full result is logged at the end.
     */
    MidListener mListener = new MidListener() {
        @Override
        public void onCallback(MidResult midResult) {

            switch (midResult.opt) {
                case MidResult.OPT_INIT_SUCCESS:
                    // SDK initialized
                    mIsSDKInit = true;
                    if (mIsGameEnter) {
                        login();
                    }

                    // Init success is also reported as the sdk_init_succeed event with an empty
                    // parameter object.
                    sendEvent(AppActivity.CusEventType.CUS_EVENT_INIT_SUCC);
                    break;

                case MidResult.OPT_LOGIN_SUCCESS:
                    // 登录成功，将token等参数传给游戏
                    MidLog.dumpD("login success");

                    // Expected to carry token and isnew as JSON; empty data skips notifying the
                    // game, and a parse failure is printed and swallowed, so in both cases the
                    // game receives neither onLoginSucc nor onLoginFail.
                    String loginResultData = midResult.data;

                    try {
                        if (!TextUtils.isEmpty(loginResultData)) {
                            JSONObject jsonObject = new JSONObject(loginResultData);

                            final String token = jsonObject.optString("token");
                            final boolean isNew = jsonObject.optBoolean("isnew");
                            jsonObject.optString("loginType");

                            SubCocosHelper.runOnGameThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Builds {appId, token, isNew}, with appId taken from the
                                    // HY_MIDID config, and passes its JSON text through
                                    // toJsString, so the script receives one string argument to
                                    // parse, e.g.
                                    // onLoginSucc("{\"appId\":\"...\",\"token\":\"t\",\"isNew\":false}").
                                    JSONObject resData = new JSONObject();
                                    try {
                                        resData.put("appId", MidUtils.getConfig(mContext, "HY_MIDID"));
                                        resData.put("token", token);
                                        resData.put("isNew", isNew);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    CocosJavascriptJavaBridge.evalString("Android79u.onLoginSucc(" + toJsString(resData.toString()) + ")");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case MidResult.OPT_LOGIN_FAIL:
                    SubCocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            CocosJavascriptJavaBridge.evalString("Android79u.onLoginFail()");
                        }
                    });
                    break;

                case MidResult.OPT_LOGOUT_SUCCESS:
                    // 通知游戏进行注销操作
                    SubCocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            CocosJavascriptJavaBridge.evalString("Android79u.onLogoutSucc()");
                        }
                    });
                    break;

                case MidResult.OPT_LOGOUT_FAIL:
                    SubCocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            CocosJavascriptJavaBridge.evalString("Android79u.onLogoutFail()");
                        }
                    });
                    break;

                case MidResult.OPT_PAY_SUCCESS:
                    SubCocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            CocosJavascriptJavaBridge.evalString("Android79u.onPaySucc()");
                        }
                    });
                    break;

                case MidResult.OPT_PAY_FAIL:
                    SubCocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            CocosJavascriptJavaBridge.evalString("Android79u.onPayFail()");
                        }
                    });
                    break;

                case MidResult.OPT_QUERY_SKU_DETAIL_SUCCESS:
                    // SKU details are only logged and are not forwarded to the game.
                    String googleSKUDetails = midResult.data;
                    showResponse("skuDetails: " + googleSKUDetails);
                    break;

                case MidResult.OPT_EXIT_CONFIRM:
                    // 退出确认后回调此处
                    SubCocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            CocosJavascriptJavaBridge.evalString("Android79u.onExitConfirm()");
                        }
                    });

                    // The game is notified first, then the activity is finished.
                    finish();
                    break;

                case MidResult.OPT_LOGIN_ACCOUNT:
                    String data = midResult.data;
                    // The account data is only logged; onSdkAccount is invoked with no arguments.
                    MidLog.dumpD("get now account: " + data);

                    SubCocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            CocosJavascriptJavaBridge.evalString("Android79u.onSdkAccount()");
                        }
                    });
                    break;

                case MidResult.OPT_AD_SUCCESS:
                    // optString yields an empty string for a missing key, so onPlayAdsSucc always
                    // receives two string arguments; data that is not a JSON object is printed and
                    // nothing is sent to the game.
                    final String adReward_data = midResult.data;
                    try {
                        JSONObject jsonObject = new JSONObject(adReward_data);
                        final String adUnitId = jsonObject.optString("ad_unit_id");
                        final String placement = jsonObject.optString("placement");
                        showResponse("ad reward: placement = " + placement + "------unitId="+adUnitId);
                        SubCocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString("Android79u.onPlayAdsSucc(" + toJsString(adUnitId) + "," + toJsString(placement) + ")");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MidResult.OPT_AD_FAIL:
                    String adFail_data = midResult.data;
                    showResponse("ad fail: " + adFail_data);
                    try {
                        // As with rewards, onPlayAdsFail gets three strings (unit id, placement,
                        // error message), empty when absent, and unparsable data sends nothing.
                        JSONObject jsonObject = new JSONObject(adFail_data);
                        final String adUnitId = jsonObject.optString("ad_unit_id");
                        final String placement = jsonObject.optString("placement");
                        final String errMsg = jsonObject.optString("error_message");
                        jsonObject.optInt("error_code");
                        SubCocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString("Android79u.onPlayAdsFail(" + toJsString(adUnitId) + "," + toJsString(placement) + "," + toJsString(errMsg) + ")");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case MidResult.OPT_PRIVACY_AGREE:
                    SubCocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
            }

            showResponse(midResult.toString());
        }
    };

    String mUserId;

    /**
     * Clears mUserId, so a later verifyResult must supply the session id before pay or events
     * carry a user id. The SDK call is posted to the UI thread, so this method returns before
     * login actually starts.
     */
    public void login() {
        mUserId = "";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                midsdk.login();
            }
        });
    }

    //游戏验证
    public void verifyResult(String sessionId) {
        // The stored session id becomes mid_user_id in submitUserInfo and mid_register events and
        // userId in pay.
        mUserId = sessionId;
    }

    /**
     * Renames game keys to the SDK's keys, e.g. roleName to mid_role_name and vip to
     * mid_vip_level; roleLevel and vip are read with optInt, so a missing or non-numeric value
     * becomes 0. Input that is not a JSON object throws a RuntimeException on the caller's thread
     * before anything is posted.
     */
    public void submitUserInfo(String userInfo) {
        final JSONObject eventParams = new JSONObject();
        try {
            JSONObject infoJson = new JSONObject(userInfo);
            eventParams.put("mid_user_id", mUserId);
            eventParams.put("mid_roleId", infoJson.optString("userId"));
            eventParams.put("mid_role_name", infoJson.optString("roleName"));
            eventParams.put("mid_role_level", infoJson.optInt("roleLevel"));
            eventParams.put("mid_vip_level", infoJson.optInt("vip"));
            eventParams.put("mid_server_id", infoJson.optString("serverId"));
            eventParams.put("mid_server_name", infoJson.optString("serverName"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                midsdk.submitUserInfo(eventParams);
            }
        });
    }

    /**
     * Static so it can be called without an instance; the visibility change is posted to the UI
     * thread. GONE removes the image from layout, but the view stays attached.
     */
    public static void hideSplash() {
        sCocosActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sSplashBgImageView != null) {
                    sSplashBgImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Missing fields fall back to the JSONObject defaults: empty string for text, 0 for ints and
     * NaN for price. For example {"price":6.99,"buyCount":1} gives price 6.99, buyCount 1 and
     * serverId 0. Malformed JSON throws a RuntimeException before the SDK is called.
     */
    public void pay(String paraJson) {
        IMidSdk.PayParams payParams = new IMidSdk.PayParams();
        try {
            JSONObject infoJson = new JSONObject(paraJson);
            payParams.userId = mUserId;
            payParams.productName = infoJson.optString("productName"); //商品名
            payParams.productId = infoJson.optString("productId");//商品ID
            payParams.orderId = infoJson.optString("orderId");//订单ID
            payParams.price = infoJson.optDouble("price");//商品价格
            payParams.buyCount = infoJson.optInt("buyCount");//购买的商品数量
            payParams.serverName = infoJson.optString("serverName");//用户的区服名称
            payParams.serverId = infoJson.optInt("serverId");//用户的区服id
            payParams.roleId = infoJson.optString("roleId");//游戏内用户角色ID
            payParams.roleLevel = infoJson.optInt("roleLevel");//游戏内用户角色等级
            payParams.roleVipLevel = infoJson.optInt("vip");//游戏内用户VIP等级
            payParams.extraInfo = infoJson.optString("extraInfo");
            payParams.curTime = infoJson.optString("curTime");
            payParams.description = infoJson.optString("description");
            payParams.notifyUrl = infoJson.optString("notifyUrl");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                midsdk.pay(payParams);
            }
        });
    }

    /**
     * Records ad_click with player_id and type (the placement id) before opening the ad. It goes
     * straight through doSendEvent, so sendEvent's parameter checks are not applied.
     */
    public void play(String playerId, String placementId) {
        JSONObject eventParams = new JSONObject();
        try {
            eventParams.put("player_id", playerId);
            eventParams.put("type", placementId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        doSendEvent(AppActivity.CusEventType.CUS_EVENT_AD_CLICK, eventParams);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                midsdk.openAd(placementId);
            }
        });

    }

    // 事件统计
    public void doSendEvent(final String eventName, final JSONObject eventParamsJson) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                midsdk.event(eventName, eventParamsJson);
            }
        });
    }


    /**
     * Sends any name with an empty parameter object, bypassing the whitelist in the two-argument
     * overload.
     */
    public void sendEvent(final String eventName) {
        doSendEvent(eventName, new JSONObject());
    }

    /**
     * eventParams must parse as a JSON object, and only listed names with their required keys are
     * forwarded; anything else is logged and dropped. For example ("mid_purchase",
     * {"mid_price":6}) lacks mid_currency, so it is not sent.
     */
    public void sendEvent(String eventName, String eventParams) {
        try {
            JSONObject eventParamsJson = new JSONObject(eventParams);
            // only known events carrying their required parameters are forwarded
            boolean res = false;
            switch (eventName) {
                case "mid_register":
                    // put replaces any mid_user_id the caller supplied with the current session
                    // id, which is empty until verifyResult has run.
                    eventParamsJson.put("mid_user_id", mUserId);
                    res = true;
                    break;
                case "mid_login":
                    res = eventParamsJson.has("mid_roleId");
                    break;
                case "mid_purchase":
                    res = eventParamsJson.has("mid_price") && eventParamsJson.has("mid_currency");
                    break;
                case "mid_tutorial_completion":
                case AppActivity.CusEventType.CUS_EVENT_INIT_SUCC:
                case AppActivity.CusEventType.CUS_EVENT_LAUNCH_2ND:
                case AppActivity.CusEventType.CUS_EVENT_LAUNCH_5ND:
                case AppActivity.CusEventType.CUS_EVENT_FIRST_PUR:
                case AppActivity.CusEventType.CUS_EVENT_PUR_30:
                case AppActivity.CusEventType.CUS_EVENT_PUR_68:
                case AppActivity.CusEventType.CUS_EVENT_MONTH_30:
                case AppActivity.CusEventType.CUS_EVENT_MONTH_68:
                case AppActivity.CusEventType.CUS_EVENT_LOGIN_2:
                case AppActivity.CusEventType.CUS_EVENT_LOGIN_7:
                case AppActivity.CusEventType.CUS_EVENT_LOGIN_14:
                case AppActivity.CusEventType.CUS_EVENT_LOGIN_30:
                    res = true;
                    break;
                case "mid_level_achieved":
                    res = eventParamsJson.has("mid_level");
                    break;
                case AppActivity.CusEventType.CUS_EVENT_AD_CLICK:
                case AppActivity.CusEventType.CUS_EVENT_AD_REWARD:
                case AppActivity.CusEventType.CUS_EVENT_AD_FINISH:
                    res = eventParamsJson.has("player_id") && eventParamsJson.has("type");
                    break;
            }

            if (res) {
                doSendEvent(eventName, eventParamsJson);
            } else {
                Log.d("TTTest", "event param Exception 1");

            }
        } catch (Exception e) {
            Log.d("TTTest", "event param Exception 2");
            e.printStackTrace();
        }

    }

    public void logOut() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                midsdk.logout();
            }
        });
    }

    public void exit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                midsdk.exit();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is first reported to DetectTouchUtils with a fixed identifier string; the
        // result of the normal dispatch is returned unchanged.
        DetectTouchUtils.activityOnTouch("com.chukong.cocosplay", event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Event-name constants. The two-argument sendEvent accepts the init, launch, purchase,
     * monthly-card and login-day names with any parameters, and the three ad names only when
     * player_id and type are present.
     */
    public static class CusEventType {
        public static final String CUS_EVENT_AD_CLICK = "ad_click";
        //注册观看广告成功：定义为 ad_sent_reward，参数是 player_id，type
        public static final String CUS_EVENT_AD_REWARD = "ad_sent_reward";
        // 看完广告：  ad_play_end  , 参数是 player_id，type
        public static final String CUS_EVENT_AD_FINISH = "ad_play_end";
        //SDK初始化：sdk_init_succeed
        public static final String CUS_EVENT_INIT_SUCC = "sdk_init_succeed";
        //第二次打开游戏：launch_2nd
        public static final String CUS_EVENT_LAUNCH_2ND = "launch_2nd";
        //第五次打开游戏：launch_5nd
        public static final String CUS_EVENT_LAUNCH_5ND = "launch_5nd";
        //第一次支付：first_purchase
        public static final String CUS_EVENT_FIRST_PUR = "first_purchase";
        //首次购买30档：purchase_level_30
        public static final String CUS_EVENT_PUR_30 = "purchase_level_30";
        //首次购买68档：purchase_level_68
        public static final String CUS_EVENT_PUR_68 = "purchase_level_68";
        //首次购买月卡30：monthly_card_30
        public static final String CUS_EVENT_MONTH_30 = "monthly_card_30";
        //首次购买月卡68：monthly_card_68
        public static final String CUS_EVENT_MONTH_68 = "monthly_card_68";
        //激活后第二日登录：login_day2
        public static final String CUS_EVENT_LOGIN_2 = "login_day2";
        //激活后第七日登录：login_day7
        public static final String CUS_EVENT_LOGIN_7 = "login_day7";
        //激活后第十四日登录：login_day14
        public static final String CUS_EVENT_LOGIN_14 = "login_day14";
        //激活后第三十日登录：login_day30
        public static final String CUS_EVENT_LOGIN_30 = "login_day30";
    }
}
