/*
 * Sends account, login, binding, verification-code, notice, order and account-deletion requests
 * and turns each JSON reply into dialog changes, toasts, cache updates and listener callbacks.
 * Each request method builds a string map of parameters and signs it, either with
 * MidUtils.signature and the app key or with the local md5Hex over a seconds timestamp. It then
 * posts the map through the "MidPostRegister" request from getHttpRequest. Login and registration
 * replies meet in handleLoginResult and handleRegisterResultAtPage, which store the uid in
 * MidCache, record the account in HYUser, and choose between closing the dialog and opening the
 * deletion pages. The username and password fields are shared state: some methods set them when a
 * request is built, the third-party logins clear them, and the handlers read them later when the
 * reply arrives. init must run before getInstance returns anything other than null.
 */
package com.hy.sdk;

import app.login.LoginDialog;
import app.support.CustomerServiceHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.hy.mid.IMidSdk;
import com.hy.mid.MidCache;
import com.hy.mid.MidConfig;
import com.hy.mid.MidHttp;
import com.hy.mid.MidListener;
import com.hy.mid.MidLog;
import com.hy.mid.MidResult;
import com.hy.mid.MidSdk;
import com.hy.mid.MidStatistics;
import com.hy.mid.MidUtils;
import com.hy.mid.ResourceManager;
import com.hy.mid.request.IMidRequestHandler;
import com.hy.mid.request.MidAbstractRequestFactory;
import com.hy.mid.request.MidRequestFactoryProducer;
import com.hy.mid.request.model.MidHttpResult;
import com.hy.mid.request.requests.MidRequestParamUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求
 */
public class HYHttp {

    /**
     * Used for toasts, alert dialogs, the channel lookup and the files directory. It is kept from
     * construction, so the Context passed to init stays in use for as long as this instance lives.
     */
    private Context context;
    /**
     * Taken from LoginDialog.getInstance() once, in the constructor. The handlers dismiss it or
     * move it to another page, while several other paths call LoginDialog.getInstance() again
     * directly instead of using this field.
     */
    private LoginDialog dialogManager;
    /**
     * The listener given to init. The login and register handlers, the failure branch of getOrder
     * and wxOrderCheck report to it. In methods that take their own listener parameter, that
     * parameter shadows this field; code that needs the field writes HYHttp.this.listener or
     * this.listener.
     */
    private MidListener listener;
    /**
     * Replaced on every init call and read by getInstance without taking the lock. Until init has
     * run once, it holds its default null.
     */
    private static HYHttp instance;
    /**
     * The last account name used for a request. buildLoginParams, buildRegisterParams and
     * modifyPassword set it; facebookLogin, googleLogin and thirdBind clear it. The result
     * handlers and isGuestUser read it when the reply arrives, not when the request was built.
     */
    private String username;
    /**
     * The plain password paired with username. Requests carry its MidUtils.md5 form, the handlers
     * log only whether it is empty, and it is stored in HYUser only for email accounts.
     */
    private String password;
    private ResourceManager resourceManager = null;
    private MidUtils utils;

    /**
     * Keeps the context and listener and looks up the LoginDialog, MidUtils and ResourceManager
     * objects once. Every later call uses the objects that were current at construction.
     */
    public HYHttp(Context context, MidListener listener) {
        this.context = context;
        this.dialogManager = LoginDialog.getInstance();
        this.listener = listener;
        this.utils = MidUtils.getInstance();
        this.resourceManager = ResourceManager.getInstance();
    }

    /**
     * Returns the object built by the most recent init call, or null before the first one, because
     * a static reference field starts out null.
     */
    public static HYHttp getInstance() {
        return instance;
    }

    /**
     * Builds a fresh instance on every call, which drops the previous username, password and
     * listener. The lock is taken on LoginDialog.class, so it only excludes other code that locks
     * that same class.
     */
    public static void init(Context context, MidListener listener) {
        synchronized (LoginDialog.class) {
            instance = new HYHttp(context, listener);
        }
    }

    /**
     * Asks MidRequestFactoryProducer for the factory named by the package string on every call.
     * Every request in this class then calls getRequest("MidPostRegister") on that factory,
     * whatever URL it targets.
     */
    public MidAbstractRequestFactory getHttpRequest() {
        return MidRequestFactoryProducer.getFactory(
                "com.hy.mid.request.factory");
    }

    private JSONObject createErrorJson(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("Code", "-1");
            json.put("Message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 注册（邮箱绑定），自绑
     *
     * @param username 邮箱
     * @param password
     * @param isbind（true:绑定，false:注册）
     * @param smscode （短信验证码可选，绑定时可选）
     */
    public void bind(String username, String password, boolean isbind, String smscode) {
        // The loading indicator started here is ended only by OnFinish below.
        utils.loadingBeg(resourceManager.getString("zhucezhong"));
        // buildRegisterParams also stores username and password in the fields, and
        // handleLoginResult reads them when the reply comes back.
        Map<String, String> params = buildRegisterParams(username, password, isbind, smscode);
        MidLog.dumpD("register: " + MidRequestParamUtils.getParamString(params));
        // Posts to the email-bind URL and sends both the success and failure paths into
        // handleLoginResult with an empty login type. As a result, none of the "tourist",
        // "fb_login", "gg_login" or "email_login" branches adds a HYUser entry, and MidCache
        // stores an empty loginType.
        getHttpRequest().getRequest(
                "MidPostRegister").send(new String[]{MidConfig.URL_SDK_EMAIL_BIND}, params,
                MidHttpResult.class,
                new IMidRequestHandler<MidHttpResult>() {

                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        try {
                            JSONObject jsonObject = successData.getJSONObject();
                            MidLog.dumpD("onSuccess ,json=" + jsonObject);
                            // If getJSONObject throws, the JSONException is only printed.
                            // handleLoginResult is then skipped and the init listener hears
                            // nothing about this reply.
                            HYHttp.this.handleLoginResult(jsonObject, "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                        // The exception message becomes the Message of a Code -1 reply.
                        // handleLoginResult shows it as a toast and then reports OPT_LOGIN_FAIL to
                        // the init listener.
                        HYHttp.this.handleLoginResult(HYHttp.this.createErrorJson(fail.getMessage()), "");
                    }

                    @Override
                    public void OnFinish() {
                        HYHttp.this.utils.loadingEnd();
                    }
                });
    }

    /**
     * 身份证认证
     *
     * @param user
     * @param psd
     * @param listener
     */
    public void bindIdCard(final String user, final String psd, final MidListener listener) {
        MidLog.dumpD("bindIdCard: " + user + ", " + psd);
    }

    /**
     * 手机绑定
     * @param phone
     * @param smscode
     */
    public void bindPhone(String phone, String smscode) {

        String url = MidConfig.URL_SDK_BIND;
        Map<String, String> params = new HashMap<>();
        params.put("version", MidCache.HY_VERSION);
        params.put("appid", MidCache.HY_APPID);
        // The token is read from MidUtils.getAccessToken at call time, not when the reply arrives.
        params.put("access_token", MidUtils.getAccessToken());
        params.put("phone", phone);
        params.put("smscode", smscode);
        params.put("Lang", MidCache.Language);

        // The signature input is appid, access_token, phone and smscode joined in that order with
        // no separator; version and Lang are sent but not signed. For example, appid A1, token T,
        // phone 555 and code 12 give the signed string A1T55512.
        StringBuffer sbSign = new StringBuffer();
        sbSign.append(params.get("appid")).append(params.get("access_token")).append(params.get("phone"))
                .append(params.get("smscode"));

        // MidUtils.signature combines the joined string with the app key. Adding a field to the
        // map does not change the signature unless it is also appended above.
        params.put("signature", MidUtils.signature(sbSign.toString(), MidCache.HY_APPKEY));
        utils.loadingBeg(resourceManager.getString("bangdingzhong"));
        MidLog.dumpD("bindPhone: " + MidRequestParamUtils.getParamString(params));
        getHttpRequest().getRequest("MidPostRegister").send(new String[]{url}, params,
                MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        JSONObject json;
                        try {
                            json = successData.getJSONObject();
                            MidLog.dumpD("bindPhone: " + json.toString());
                            int ret_code = json.getInt("Code");
                            // Code 0 closes the login dialog and any other code shows the server
                            // Message. No listener is told in either case.
                            if (ret_code == 0) {
                                dialogManager.dismiss();
                            } else {
                                MidUtils.showToast(context, json.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void OnFail(Exception fail) {
                        // Transport failures are only logged, with no toast and no callback.
                        MidLog.dumpD(fail.getMessage());
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });
    }

    /**
     * 获取绑定短信验证码
     * @param phone
     * @param listener
     */
    public void bindPhoneSmsCode(String phone, final MidListener listener) {

        String url = MidConfig.URL_SDK_SMSCODE;

        Map<String, String> params = new HashMap<>();
        params.put("version", MidCache.HY_VERSION);
        params.put("appid", MidCache.HY_APPID);
        // This method sends type "3"; phoneRegisterSmsCode sends "1" and phoneRetrieveSmsCode
        // sends "2", all to the same SMS code URL.
        params.put("type", "3");
        params.put("phone", phone);
        params.put("access_token", MidUtils.getAccessToken());


        // Only appid and phone are signed, although access_token is sent with them.
        StringBuffer sbSign = new StringBuffer();
        sbSign.append(params.get("appid")).append(params.get("phone"));

        params.put("signature", MidUtils.signature(sbSign.toString(), MidCache.HY_APPKEY));
        utils.loadingBeg(resourceManager.getString("qingshaohou"));
        MidLog.dumpD("bindPhoneSmsCode: " + MidRequestParamUtils.getParamString(params));
        getHttpRequest().getRequest("MidPostRegister").send(new String[]{url}, params,
                MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        JSONObject json;
                        try {
                            json = successData.getJSONObject();
                            MidLog.dumpD("bindPhoneSmsCode: " + json.toString());
                            int ret_code = json.getInt("Code");
                            // Success is silent. When Code is non-zero the listener gets OPT_FAIL
                            // first, and then the server Message is shown as a toast.
                            if (ret_code != 0) {
                                if (listener != null) {
                                    listener.onCallback(new MidResult(MidResult.OPT_FAIL));
                                }
                                MidUtils.showToast(context, json.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });
    }

    public void checkFacebookLogin(String accessToken) {
        String url = MidConfig.URL_SDK_CHECK_THIRD;
        Map<String, String> params = new HashMap<>();
        StringBuffer sbSign = new StringBuffer();
        // Seconds since the epoch as a decimal string; a clock reading of 5,999 ms gives "5". The
        // same value is used in the digest and in the t parameter, so the two always match.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
        // The digest input is t, the literal "facebook", appid, MidCache.uid and the app key,
        // concatenated in that order and hex-encoded by md5Hex. Reordering any piece changes the
        // sign value.
        String sign = md5Hex(sbSign.append(timeStamp).append("facebook").append(MidCache.HY_APPID).append(MidCache.uid).append(MidCache.HY_APPKEY).toString());

        params.put("appid", MidCache.HY_APPID);
        params.put("accessToken", accessToken);
        params.put("fields", "token_for_business");
        params.put("type", "facebook");
        params.put("t", timeStamp);
        params.put("uid", MidCache.uid);
        params.put("Lang", MidCache.Language);
        // The params use the key sign, not signature, which marks this group of requests signed by
        // md5Hex together with a t timestamp.
        params.put("sign", sign);
        MidLog.dumpD("checkFacebookLogin params: " + MidRequestParamUtils.getParamString(params));

        getHttpRequest().getRequest("MidPostRegister")
                .send(new String[]{url}, params,
                MidHttpResult.class,
                new IMidRequestHandler<MidHttpResult>() {

                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        try {
                            JSONObject jsonObject = successData.getJSONObject();
                            MidLog.dumpD("onSuccess ,json=" + jsonObject);
                            int code = jsonObject.getInt("Code");
                            // Code 0 moves the login dialog to the logoff confirmation page;
                            // otherwise the server Message is shown as a toast. Any exception,
                            // including a missing Code, is only printed.
                            if (code == 0) {
                                LoginDialog.getInstance().showLogoffConfirmPage();
                            } else {
                                MidUtils.showToast(context, jsonObject.getString("Message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                        // loadingEnd runs here and again in OnFinish. This method never calls
                        // loadingBeg itself.
                        utils.loadingEnd();
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });

    }

    public void checkGoogleLogin(String id, String id_token) {
        String url = MidConfig.URL_SDK_CHECK_THIRD;
        Map<String, String> params = new HashMap<>();
        StringBuffer sbSign = new StringBuffer();
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
        // Same layout as checkFacebookLogin, with the literal "google" in place of "facebook". id
        // and id_token are sent but are not part of the digest.
        String sign = md5Hex(sbSign.append(timeStamp).append("google").append(MidCache.HY_APPID).append(MidCache.uid).append(MidCache.HY_APPKEY).toString());

        params.put("appid", MidCache.HY_APPID);
        params.put("id", id);
        params.put("id_token", id_token);
        params.put("type", "google");
        params.put("t", timeStamp);
        params.put("uid", MidCache.uid);
        params.put("Lang", MidCache.Language);
        params.put("sign", sign);
        MidLog.dumpD("checkGoogleLogin params: " + MidRequestParamUtils.getParamString(params));

        getHttpRequest().getRequest("MidPostRegister")
                .send(new String[]{url}, params,
                MidHttpResult.class,
                new IMidRequestHandler<MidHttpResult>() {

                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        try {
                            JSONObject jsonObject = successData.getJSONObject();
                            MidLog.dumpD("onSuccess ,json=" + jsonObject);
                            int code = jsonObject.getInt("Code");
                            // Code 0 opens the logoff confirmation page through a fresh
                            // LoginDialog.getInstance() call rather than the dialogManager field.
                            if (code == 0) {
                                LoginDialog.getInstance().showLogoffConfirmPage();
                            } else {
                                MidUtils.showToast(context, jsonObject.getString("Message"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                        utils.loadingEnd();
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });

    }

    public void deleteAccount(final MidListener listener) {
        String url = MidConfig.URL_SDK_USER_DELETE;
        Map<String, String> params = new HashMap<>();
        StringBuffer sbSign = new StringBuffer();
        // String concatenation yields the same seconds value that String.valueOf gives in the
        // check methods.
        String timeStamp = System.currentTimeMillis() / 1000L + "";
        // The digest order here is t, appid, app key, uid, whereas the check methods put uid
        // before the key; logoff and recoveryAccount use this same order. The uid is read from
        // MidCache right now, while the request is built, and deleteAccountByBindThird depends on
        // that timing.
        String sign = md5Hex(sbSign.append(timeStamp).append(MidCache.HY_APPID).append(MidCache.HY_APPKEY).append(MidCache.uid).toString());

        // This group of requests spells the key appId with a capital I, unlike the lowercase appid
        // used elsewhere.
        params.put("appId", MidCache.HY_APPID);
        params.put("t", timeStamp);
        params.put("uid", MidCache.uid);
        params.put("Lang", MidCache.Language);
        params.put("sign", sign);
        MidLog.dumpD("deleteAccount params: " + MidRequestParamUtils.getParamString(params));

        getHttpRequest().getRequest("MidPostRegister")
                .send(new String[]{url}, params,
                MidHttpResult.class,
                new IMidRequestHandler<MidHttpResult>() {

                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        try {
                            MidResult result = new MidResult();
                            JSONObject jsonObject = successData.getJSONObject();
                            MidLog.dumpD("onSuccess ,json=" + jsonObject);
                            int code = jsonObject.getInt("Code");
                            result.opt = (code == 0) ? MidResult.OPT_SUCCESS : MidResult.OPT_FAIL;
                            // With a listener, success is handed to it and nothing else happens.
                            // With null, which the login and register handlers pass after the
                            // 30-day check, the dialog logs in again with the last login type.
                            // Failure codes only show the server Message.
                            if (code == 0) { //删除成功
                                 if (listener != null) {
                                    listener.onCallback(result);
                                } else {
                                    LoginDialog.getInstance().loginWithLastType();
                                }
                            } else {             //删除失败
                                MidUtils.showToast(context, jsonObject.getString("Message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                        utils.loadingEnd();
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });
    }

    public void deleteAccountByBindThird(final String uid, final String token, final String id, final String idToken, final String loginType) {
        // deleteAccount deletes MidCache.uid: the bound account's uid for this request only.
        String current = MidCache.uid;
        MidCache.uid = uid;
        // The callback runs only after a Code 0 deletion reply, and it then retries thirdBind with
        // the same tokens. loginType must be "gg_login" or "fb_login" for thirdBind to add a
        // provider.
        deleteAccount(new MidListener() {
            @Override
            public void onCallback(MidResult result) {
                HYHttp.this.thirdBind(loginType, token, id, idToken);
            }
        });
        // Restoring the uid right after the call works because deleteAccount has already copied it
        // into its params and digest before calling send. By the time the reply arrives,
        // MidCache.uid holds the earlier value again.
        MidCache.uid = current;
    }

    public void deleteAccountByEmailcode(final String email, final int type) {
        // After a successful deletion, requests the email code again with the same type as a
        // string, so type 1 becomes "1". Any other int does nothing. The retry passes a null
        // listener, so a second failure reaches no callback.
        deleteAccount(new MidListener() {
            @Override
            public void onCallback(MidResult result) {
                if (type == 1) {
                    HYHttp.this.emailRetrieveSmsCode(email, "1", null);
                } else if (type == 2) {
                    HYHttp.this.emailRetrieveSmsCode(email, "2", null);
                }
            }
        });
    }

    /**
     * 邮箱验证码
     * @param username
     * @param type
     * @param listener
     */
    public void emailRetrieveSmsCode(final String username, final String type, final MidListener listener) {

        final String url = MidConfig.URL_SDK_EMAIL_SMSCODE;
        // The key is chosen from type below and is used both as the map key for the address and as
        // the second piece of the signature.
        String key = "";

        Map<String, String> params = new HashMap<>();
        params.put("version", MidCache.HY_VERSION);
        params.put("appid", MidCache.HY_APPID);
        params.put("type", type);
        params.put("Lang", MidCache.Language);

        key = "";
        // Types "1" and "4" send the address under mail and "2" sends it under username. The
        // signature covers appid followed by the value stored under whichever key was chosen.
        if (type.equals("1") || type.equals("4")) {
            key = "mail";
        } else if (type.equals("2")) {
            key = "username";
        }

        params.put(key, username);

        StringBuffer sbSign = new StringBuffer();
        sbSign.append(params.get("appid")).append(params.get(key));

        params.put("signature", MidUtils.signature(sbSign.toString(), MidCache.HY_APPKEY));
        utils.loadingBeg(resourceManager.getString("qingshaohou"));
        MidLog.dumpD("emailRetrieveSmsCode: " + MidRequestParamUtils.getParamString(params));
        getHttpRequest().getRequest("MidPostRegister").send(new String[]{url}, params,
                MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
                    @Override
                    public void OnSuccess(MidHttpResult successData) throws JSONException {
                        JSONObject json;
                        try {
                            json = successData.getJSONObject();
                            MidLog.dumpD("emailRetrieveSmsCode: " + json.toString());
                            int ret_code = json.getInt("Code");
                            // Code 0 only shows the send-success toast. The listener hears only
                            // about failures.
                            if (ret_code == 0) {
                                MidUtils.showToast(context, resourceManager.getString("fasongchenggong"));
                            } else {
                                if (listener != null) {
                                    listener.onCallback(new MidResult(MidResult.OPT_FAIL));
                                }
                                // Only type "1" and "2" requests look at Data, which carries
                                // logoffTime and uid for an account pending deletion. A type "4"
                                // failure ends after the listener call, with no toast.
                                if ("1".equals(type) || "2".equals(type)) {
                                    JSONObject data = json.getJSONObject("Data");
                                    // optString returns an empty string when logoffTime is
                                    // missing, so such replies fall through to the Message toast
                                    // instead of throwing.
                                    if (data != null && !TextUtils.isEmpty(data.optString("logoffTime"))) {
                                        String logoffTime = data.getString("logoffTime");
                                        // MidCache.uid is overwritten with the pending account's
                                        // uid, so the deleteAccount call reached below signs and
                                        // deletes that account.
                                        MidCache.uid = data.getString("uid");
                                        // logoffTime is in seconds, and the limit is 2,592,000
                                        // seconds (30 days). With logoffTime 1000 and a current
                                        // time of 2,594,000, the difference of 2,593,000 exceeds
                                        // the limit and deletion runs. A difference of exactly
                                        // 2,592,000 is not greater, so the toast is shown instead.
                                        if ((System.currentTimeMillis() / 1000L - Long.valueOf(logoffTime)) > 3600L * 24 * 30) { //彻底删除
                                            deleteAccountByEmailcode(username, Integer.valueOf(type));
                                        } else {
                                            MidUtils.showToast(context, resourceManager.getString("shanchuqzhongbukecaozuo"));
                                        }
                                    } else {
                                        MidUtils.showToast(context, json.getString("Message"));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Reading Message again here can itself throw. Because OnSuccess
                            // declares JSONException, that second exception leaves the callback
                            // instead of being caught.
                            MidLog.dumpD("emailRetrieveSmsCode exception:" + e.toString());
                            MidUtils.showToast(context, successData.getJSONObject().getString("Message"));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });
    }

    public void facebookLogin(String accessToken) {
        String url = MidConfig.URL_SDK_LOGIN;

        // Clearing both fields makes handleLoginResult treat the reply as a non-email login and
        // makes isGuestUser return true.
        username = "";
        password = "";
        StringBuffer sbSign = new StringBuffer();
        Map<String, String> params = new HashMap<>();
        params.put("version", MidCache.HY_VERSION);
        params.put("appid", MidCache.HY_APPID);
        try {
            // The checked encoding exception is swallowed. If it occurred, udid would be missing
            // and the append below would add the text null to the signed string.
            params.put("udid", URLEncoder.encode(MidCache.HY_DEVGUID, "UTF-8"));
        } catch (Exception e) {
        }
        params.put("adsrc", MidUtils.getChannel(context));
        params.put("idfa", MidCache.getString("GoogleAdId"));
        params.put("platform", "android");
        params.put("type", "facebook");
        params.put("accessToken", accessToken);
        params.put("fields", "token_for_business");
        params.put("Lang", MidCache.Language);
        // Only appid and the encoded udid are signed. The access token and the other fields travel
        // unsigned.
        sbSign.append(params.get("appid")).append(params.get("udid"));

        params.put("signature", MidUtils.signature(sbSign.toString(), MidCache.HY_APPKEY));
        MidLog.dumpD("login: " + MidRequestParamUtils.getParamString(params));

        getHttpRequest().getRequest("MidPostRegister").send(new String[]{url}, params,
                MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        try {
                            JSONObject json = successData.getJSONObject();
                            // With both fields empty, the "fb_login" type makes handleLoginResult
                            // add the fixed Facebook entry to HYUser.
                            HYHttp.this.handleLoginResult(json, "fb_login");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                        // A transport failure is reported through the same handler as a Code -1
                        // reply. The loading indicator is then ended here and again in OnFinish.
                        HYHttp.this.handleLoginResult(HYHttp.this.createErrorJson(fail.getMessage()), "fb_login");
                        utils.loadingEnd();
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });
    }

    public void getNotice(final MidListener listener) {
        String url = MidConfig.URL_SDK_NOTICE;
        Map<String, String> params = new HashMap<>();
        params.put("version", MidCache.HY_VERSION);
        params.put("appid", MidCache.HY_APPID);
        params.put("Lang", MidCache.Language);
        // This request shows no loading indicator and carries no signature. OnFail and OnFinish
        // are empty, so a failed request reaches no one.
        getHttpRequest().getRequest("MidPostRegister").send(new String[]{url}, params,
                MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {

                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        JSONObject json;
                        try {
                            json = successData.getJSONObject();
                            MidLog.dumpD("getNotice: " + json.toString());

                            int ret_code = json.getInt("Code");
                            // Data is read before Code is checked. A reply without Data therefore
                            // throws and is only printed, even when Code is non-zero.
                            JSONObject data = json.getJSONObject("Data");
                            if (ret_code == 0) {
                                if (listener != null) {
                                    Map<String, String> map = new HashMap<>();
                                    // show_notice is read as an int and passed on as text, so 1
                                    // becomes "1". All four values are required; if any is
                                    // missing, an exception is thrown before the listener is
                                    // called.
                                    map.put("Show", String.valueOf(data.getInt("show_notice")));
                                    map.put("Url", data.getString("notice_url"));
                                    map.put("QQGroup", data.getString("qqgroup"));
                                    map.put("QQNum", data.getString("qqnum"));
                                    listener.onCallback(new MidResult(MidResult.OPT_SUCCESS, map));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                    }

                    @Override
                    public void OnFinish() {
                    }
                });
    }

    public void getOrder(String url, Map params, final MidListener listener) {
        // The caller supplies the URL and a raw parameter Map. Nothing is added or signed here, so
        // any signature the request needs must already be in the map.
        MidLog.dumpD("getOrder: " + MidRequestParamUtils.getParamString(params));
        utils.loadingBeg(resourceManager.getString("dingdan2"));
        getHttpRequest().getRequest("MidPostRegister").send(new String[]{url}, params,
                MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        JSONObject json;
                        try {
                            json = successData.getJSONObject();
                            MidLog.dumpD("getOrder: " + json.toString());
                            int ret_code = json.getInt("Code");
                            // Success goes to the listener argument together with the oid. Failure
                            // goes to the init listener with OPT_PAY_FAIL and the raw reply text,
                            // so the two outcomes reach different listeners.
                            if (ret_code == 0) {
                                if (listener != null) {
                                    JSONObject data = json.getJSONObject("Data");
                                    // Data.type is read as a string and parsed, so "2" sets
                                    // HY_RECHARGETYPE to 2. A non-numeric value throws
                                    // NumberFormatException, which the JSONException catch below
                                    // does not handle. This step is skipped entirely when listener
                                    // is null.
                                    MidCache.HY_RECHARGETYPE = Integer.valueOf(data.getString("type"));
                                    String oid = data.getString("oid");
                                    listener.onCallback(new MidResult(MidResult.OPT_SUCCESS, oid));
                                }
                            } else {
                                if (HYHttp.this.listener != null) {
                                    MidResult result = new MidResult(MidResult.OPT_PAY_FAIL);
                                    result.data = json.toString();
                                    HYHttp.this.listener.onCallback(result);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                        utils.loadingEnd();
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });
    }


    public void getOrderAliPay(String url, MidListener listener) {
        MidLog.dumpD("getOrderAliPay: " + url);

    }


    public void getOrderUnionPay(String url, MidListener listener) {
        MidLog.dumpD("getOrderUnionPay: " + url);
    }


    public void getOrderWXSdkPay(String url, MidListener listener) {
        MidLog.dumpD("getOrderWXSdkPay: " + url);

    }


    public void getOrderWXWebPay(String url, MidListener listener) {
        MidLog.dumpD("getOrderWXWebPay: " + url);

    }

    public void googleLogin(String id, String id_token) {
        String url = MidConfig.URL_SDK_LOGIN;

        // Clearing the fields means the reply is recorded as the fixed Google entry rather than an
        // email account.
        username = "";
        password = "";
        StringBuffer sbSign = new StringBuffer();
        Map<String, String> params = new HashMap<>();
        params.put("version", MidCache.HY_VERSION);
        params.put("appid", MidCache.HY_APPID);
        try {
            params.put("udid", URLEncoder.encode(MidCache.HY_DEVGUID, "UTF-8"));
        } catch (Exception e) {
        }
        params.put("adsrc", MidUtils.getChannel(context));
        params.put("idfa", MidCache.getString("GoogleAdId"));
        params.put("platform", "android");
        params.put("type", "google");
        // id and id_token are sent unsigned; only appid and udid feed the signature.
        params.put("id", id);
        params.put("id_token", id_token);
        params.put("Lang", MidCache.Language);
        sbSign.append(params.get("appid")).append(params.get("udid"));

        params.put("signature", MidUtils.signature(sbSign.toString(), MidCache.HY_APPKEY));
        MidLog.dumpD("login: " + MidRequestParamUtils.getParamString(params));

        getHttpRequest().getRequest("MidPostRegister").send(new String[]{url}, params,
                MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        try {
                            JSONObject json = successData.getJSONObject();
                            // "gg_login" is the type thirdBind and the result handlers also check
                            // for Google accounts.
                            HYHttp.this.handleLoginResult(json, "gg_login");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                        HYHttp.this.handleLoginResult(HYHttp.this.createErrorJson(fail.getMessage()), "gg_login");
                        utils.loadingEnd();
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });
    }

    public boolean isGuestUser() {
        // Returns true when username is null or empty. That is the case after device logins and
        // after facebookLogin, googleLogin or thirdBind have cleared it.
        return TextUtils.isEmpty(username);
    }

    public void login(final String username, final String password, final MidListener listener) {
        utils.loadingBeg(resourceManager.getString("dengluzhong"));
        // buildLoginParams stores both arguments in the fields and switches to a device login when
        // both are empty.
        Map<String, String> params = buildLoginParams(username, password);
        MidLog.dumpD("login: " + MidRequestParamUtils.getParamString(params));
        getHttpRequest().getRequest("MidPostRegister").send(new String[]{MidConfig.URL_SDK_LOGIN}, params,
                MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        MidLog.dumpD("OnSuccess: ");
                        JSONObject json;
                        try {
                            json = successData.getJSONObject();
                            // The parameters, not the fields, choose between "tourist" and
                            // "email_login", using the same test buildLoginParams used.
                            if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
                                HYHttp.this.handleLoginResult(json, "tourist");
                            } else {
                                HYHttp.this.handleLoginResult(json, "email_login");
                            }
                            // The listener gets OPT_LOGIN_ACCOUNT with the username after every
                            // parsed reply, whether or not the login succeeded. This happens after
                            // handleLoginResult has already run.
                            if (listener != null) {
                                listener.onCallback(new MidResult(MidResult.OPT_LOGIN_ACCOUNT, username));
                            }
                        } catch (JSONException e) {
                            MidLog.dumpD("exception: " + e);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                        // handleLoginResult does not read the login type on its failure branch, so
                        // the "fb_login" label passed with this Code -1 reply has no effect.
                        HYHttp.this.handleLoginResult(HYHttp.this.createErrorJson(fail.getMessage()), "fb_login");
                        utils.loadingEnd();
                        MidLog.dumpD("OnFail: ");
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                        MidLog.dumpD("OnFinish: ");
                    }
                });
    }

    public void logoff(final MidListener listener) {
        String url = MidConfig.URL_SDK_LOGOFF_USER;
        Map<String, String> params = new HashMap<>();
        StringBuffer sbSign = new StringBuffer();
        String timeStamp = System.currentTimeMillis() / 1000L + "";
        // The digest order t, appid, app key, uid matches deleteAccount and recoveryAccount.
        String sign = md5Hex(sbSign.append(timeStamp).append(MidCache.HY_APPID).append(MidCache.HY_APPKEY).append(MidCache.uid).toString());

        params.put("appId", MidCache.HY_APPID);
        params.put("t", timeStamp);
        params.put("uid", MidCache.uid);
        params.put("Lang", MidCache.Language);
        params.put("sign", sign);
        MidLog.dumpD("logoff params: " + MidRequestParamUtils.getParamString(params));

        getHttpRequest().getRequest("MidPostRegister")
                .send(new String[]{url}, params,
                MidHttpResult.class,
                new IMidRequestHandler<MidHttpResult>() {

                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        try {
                            MidResult result = new MidResult();
                            JSONObject jsonObject = successData.getJSONObject();
                            int code = jsonObject.getInt("Code");
                            MidLog.dumpD("onSuccess ,json=" + jsonObject);
                            result.opt = code == 0 ? MidResult.OPT_SUCCESS : MidResult.OPT_FAIL;
                            // Only a Code 0 reply reaches the listener, so result.opt is always
                            // OPT_SUCCESS when the listener sees it.
                            if (code == 0) { //登出成功
                                if (listener != null) {
                                    listener.onCallback(result);
                                }
                            } else {             //登出失败
                                MidUtils.showToast(context, jsonObject.getString("Message"));
                            }
                        } catch (Exception e) {
                            MidLog.dumpD("exception:" + e.toString());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                        utils.loadingEnd();
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });
    }

    public void logoffVerifyEmailCode(final String email, final String code, final MidListener listener) {
        String url = MidConfig.URL_SDK_CHECK_MAIL_CODE;
        Map<String, String> params = new HashMap<>();
        StringBuffer sbSign = new StringBuffer();
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
        // The digest input is t, appid, email, app key, code and uid, in that order. Type "4" is
        // the same value emailRetrieveSmsCode sends under the mail key.
        String sign = md5Hex(sbSign.append(timeStamp).append(MidCache.HY_APPID).append(email)
                .append(MidCache.HY_APPKEY).append(code).append(MidCache.uid).toString());

        params.put("appid", MidCache.HY_APPID);
        params.put("mail", email);
        params.put("code", code);
        params.put("type", "4");
        params.put("t", timeStamp);
        params.put("uid", MidCache.uid);
        params.put("Lang", MidCache.Language);
        params.put("sign", sign);
        MidLog.dumpD("logoffVerifyEmailCode params: " + MidRequestParamUtils.getParamString(params));

        getHttpRequest().getRequest("MidPostRegister")
                .send(new String[]{url}, params,
                MidHttpResult.class,
                new IMidRequestHandler<MidHttpResult>() {

                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        try {
                            MidResult result = new MidResult();
                            JSONObject jsonObject = successData.getJSONObject();
                            MidLog.dumpD("onSuccess ,json=" + jsonObject);
                            int code = jsonObject.getInt("Code");
                            result.opt = (code == 0) ? MidResult.OPT_SUCCESS : MidResult.OPT_FAIL;
                            // As in logoff, the listener is called only on success, and every
                            // other code ends with a toast.
                            if (code == 0) { //验证成功
                                if (listener != null) {
                                    listener.onCallback(result);
                                }
                            } else {             //验证失败
                                MidUtils.showToast(context, jsonObject.getString("Message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                        utils.loadingEnd();
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });
    }

    /**
     * 修改密码
     *
     * @param username   邮箱
     * @param password
     * @param mailcode
     * @param isgame
     * @param listener
     */
    public void modifyPassword(final String username, final String password, String mailcode,
            final boolean isgame, final MidListener listener) {
        final String url = MidConfig.URL_SDK_PASSWORD;

        Map<String, String> params = new HashMap<>();
        // The fields are set before sending because the success handler builds the HYUser entry
        // from them. Since it reads the fields, another call that changes them before this reply
        // arrives changes what HYUser records.
        this.username = username;
        this.password = password;
        params.put("version", MidCache.HY_VERSION);
        params.put("appid", MidCache.HY_APPID);
        params.put("username", username);
        params.put("mailcode", mailcode);
        // The password is sent hashed by MidUtils.md5 and is not signed. The signature covers only
        // appid, username and mailcode.
        params.put("password", MidUtils.md5(password));
        params.put("Lang", MidCache.Language);

        StringBuffer sbSign = new StringBuffer();
        sbSign.append(params.get("appid")).append(params.get("username")).append(params.get("mailcode"));

        params.put("signature", MidUtils.signature(sbSign.toString(), MidCache.HY_APPKEY));
        utils.loadingBeg(resourceManager.getString("xiugaizhong"));
        MidLog.dumpD("modifyPassword: " + MidRequestParamUtils.getParamString(params));
        getHttpRequest().getRequest("MidPostRegister").send(new String[]{url}, params,
                MidHttpResult.class,
                new IMidRequestHandler<MidHttpResult>() {
                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        JSONObject json;
                        try {
                            json = successData.getJSONObject();
                            MidLog.dumpD("modifyPassword: " + json.toString());
                            int ret_code = json.getInt("Code");
                            if (ret_code == 0) {
                                HYUser.getInstance().addUserItem(
                                        new HYUser.UserItem(HYHttp.this.username, HYHttp.this.username, HYHttp.this.password));
                                // When isgame is true, the dialog closes with a success toast;
                                // when false, the dialog returns to its start page. In both cases
                                // the listener then gets OPT_SUCCESS.
                                if (isgame) {
                                    MidUtils.showToast(context,
                                            resourceManager.getString("xiugaichenggong"));
                                    dialogManager.dismiss();
                                } else {
                                    dialogManager.showStartPage();
                                }
                                if (listener != null) {
                                    listener.onCallback(new MidResult(MidResult.OPT_SUCCESS));
                                }
                            } else {
                                MidUtils.showToast(context, json.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                        // Failures are only logged; neither the listener nor the user is told.
                        MidLog.dumpD(fail.getMessage());
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });
    }

    /**
     * 手机注册短信验证码（type参数，1为注册,2为找回,3为绑定,4为邮箱注销）
     *
     * @param phone
     * @param listener
     */
    public void phoneRegisterSmsCode(String phone, final MidListener listener) {
        final String url = MidConfig.URL_SDK_SMSCODE;

        Map<String, String> params = new HashMap<>();
        params.put("version", MidCache.HY_VERSION);
        params.put("appid", MidCache.HY_APPID);
        // Type "1" with no access_token, unlike bindPhoneSmsCode. The signature covers appid and
        // phone.
        params.put("type", "1");
        params.put("phone", phone);

        StringBuffer sbSign = new StringBuffer();
        sbSign.append(params.get("appid")).append(params.get("phone"));

        params.put("signature", MidUtils.signature(sbSign.toString(), MidCache.HY_APPKEY));
        utils.loadingBeg(resourceManager.getString("qingshaohou"));
        MidLog.dumpD("phoneRegisterSmsCode: " + MidRequestParamUtils.getParamString(params));
        getHttpRequest().getRequest("MidPostRegister").send(new String[]{url}, params,
                MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        JSONObject json;
                        try {
                            json = successData.getJSONObject();
                            int ret_code = json.getInt("Code");
                            // Nothing happens on success apart from OnFinish ending the loading
                            // indicator.
                            if (ret_code != 0) {
                                if (listener != null) {
                                    listener.onCallback(new MidResult(MidResult.OPT_FAIL));
                                }
                                MidUtils.showToast(context, json.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });
    }

    /**
     * 手机找回短信验证码（type参数，1为注册,2为找回）
     *
     * @param phone
     * @param listener
     */
    public void phoneRetrieveSmsCode(final String phone, final MidListener listener) {
        final String url = MidConfig.URL_SDK_SMSCODE;

        Map<String, String> params = new HashMap<String, String>();
        params.put("version", MidCache.HY_VERSION);
        params.put("appid", MidCache.HY_APPID);
        params.put("type", "2");
        // The phone number is sent under the username key, and the signature uses that value after
        // appid.
        params.put("username", phone);

        StringBuffer sbSign = new StringBuffer();
        sbSign.append(params.get("appid")).append(params.get("username"));

        params.put("signature", MidUtils.signature(sbSign.toString(), MidCache.HY_APPKEY));
        utils.loadingBeg(resourceManager.getString("qingshaohou"));
        MidLog.dumpD("phoneRetrieveSmsCode: " + MidRequestParamUtils.getParamString(params));
        getHttpRequest().getRequest("MidPostRegister").send(new String[]{url}, params,
                MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        JSONObject json;
                        try {
                            json = successData.getJSONObject();
                            MidLog.dumpD("phoneRetrieveSmsCode: " + json.toString());
                            int ret_code = json.getInt("Code");
                            if (ret_code != 0) {
                                if (listener != null) {
                                    listener.onCallback(new MidResult(MidResult.OPT_FAIL));
                                }
                                MidUtils.showToast(context, json.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });

    }

    public void recoveryAccount() {
        String url = MidConfig.URL_SDK_USER_CANCEL;
        Map<String, String> params = new HashMap<String, String>();
        StringBuffer sbSign = new StringBuffer();
        String timeStamp = System.currentTimeMillis() / 1000L + "";
        // Same digest order and appId spelling as deleteAccount and logoff.
        String sign = md5Hex(sbSign.append(timeStamp).append(MidCache.HY_APPID).append(MidCache.HY_APPKEY).append(MidCache.uid).toString());

        params.put("appId", MidCache.HY_APPID);
        params.put("t", timeStamp);
        params.put("uid", MidCache.uid);
        params.put("Lang", MidCache.Language);
        params.put("sign", sign);
        MidLog.dumpD("recoveryAccount params: " + MidRequestParamUtils.getParamString(params));

        getHttpRequest().getRequest("MidPostRegister")
                .send(new String[]{url}, params,
                MidHttpResult.class,
                new IMidRequestHandler<MidHttpResult>() {

                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        try {
                            MidResult result = new MidResult();
                            JSONObject jsonObject = successData.getJSONObject();
                            MidLog.dumpD("onSuccess ,json=" + jsonObject);
                            int code = jsonObject.getInt("Code");
                            result.opt = code == 0 ? MidResult.OPT_SUCCESS : MidResult.OPT_FAIL;
                            // Success asks the login dialog to resume the login. The OPT value set
                            // in result is not passed to any listener here.
                            if (code == 0) { //恢复成功
                                MidLog.dumpD("recoveryAccount:" + code);
                                LoginDialog.getInstance().recoverLogin();
                            } else {             //恢复失败
                                MidUtils.showToast(context, jsonObject.getString("Message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                        utils.loadingEnd();
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });
    }

    /**
     * 注册（邮箱注册）
     *
     * @param username
     * @param password
     * @param isbind     （true:绑定，false:注册）
     * @param smscode
     * @param extra      支付参数
     * @param lastPage   页面
     * @param listener
     */
    public void register(final String username, final String password, final boolean isbind, String smscode,
            final IMidSdk.PayParams extra, final int lastPage, final MidListener listener) {
        utils.loadingBeg(resourceManager.getString("zhucezhong"));
        // Uses the same buildRegisterParams as bind but posts to the register URL and routes
        // replies through handleRegisterResult, which can also start a payment.
        Map<String, String> params = buildRegisterParams(username, password, isbind, smscode);

        MidLog.dumpD("register: " + MidRequestParamUtils.getParamString(params));
        getHttpRequest().getRequest("MidPostRegister").send(
                new String[]{MidConfig.URL_SDK_REGISTER}, params, MidHttpResult.class,
                new IMidRequestHandler<MidHttpResult>() {

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }

                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        try {
                            JSONObject jsonObject = successData.getJSONObject();
                            int code = jsonObject.getInt("Code");
                            MidLog.dumpD("onSuccess ,json=" + jsonObject + ",code=" + code);

                            // The register statistic fires only for a non-empty username on a
                            // plain registration (isbind false). It fires for every parsed reply,
                            // whatever its Code, because Code is not checked first.
                            if (!TextUtils.isEmpty(username) && !isbind) { //邮箱注册
                                MidStatistics.register(context, username, true);
                            }

                            HYHttp.this.handleRegisterResult(jsonObject, "email_login", isbind, extra, lastPage, listener);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void OnFail(Exception fail) {
                        // loadingEnd runs here before the error handler, and OnFinish ends the
                        // indicator again.
                        utils.loadingEnd();
                        MidLog.dumpD(fail.getMessage());
                        // The Code -1 reply has no Data, so the failure branch of
                        // handleRegisterResultAtPage throws on getJSONObject("Data"). Its catch
                        // then shows the fail message as a toast, and neither listener is called.
                        HYHttp.this.handleRegisterResult(HYHttp.this.createErrorJson(fail.getMessage()), "email_login", isbind, extra, lastPage, listener);
                    }
                });
    }

    /**
     * 绑定三方登录
     *
     * @param type
     * @param access_token
     * @param id
     * @param id_token
     */
    public void thirdBind(String type, String access_token, String id, String id_token) {
        String url = MidConfig.URL_SDK_THIRD_BIND;

        // Clearing the fields sends the register handler into its third-party branch and makes a
        // later isGuestUser return true.
        username = "";
        password = "";
        StringBuffer sbSign = new StringBuffer();
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", MidCache.HY_VERSION);
        params.put("appid", MidCache.HY_APPID);
        try {
            params.put("udid", URLEncoder.encode(MidCache.HY_DEVGUID, "UTF-8"));
        } catch (Exception e) {
        }
        params.put("adsrc", MidUtils.getChannel(context));
        params.put("idfa", MidCache.getString("GoogleAdId"));
        params.put("platform", "android");
        // type must be "gg_login" or "fb_login". Any other value sends no type and no token, but
        // the request is still signed the same way.
        if (type.equals("gg_login")) {
            params.put("type", "google");
            params.put("id", id);
            params.put("id_token", id_token);
        } else if (type.equals("fb_login")) {
            params.put("type", "facebook");
            params.put("accessToken", access_token);
        }
        params.put("Lang", MidCache.Language);
        sbSign.append(params.get("appid")).append(params.get("udid"));

        params.put("signature", MidUtils.signature(sbSign.toString(), MidCache.HY_APPKEY));
        MidLog.dumpD("thirdBind: " + MidRequestParamUtils.getParamString(params));

        getHttpRequest().getRequest("MidPostRegister").send(new String[]{url}, params,
                MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        try {
                            JSONObject json = successData.getJSONObject();
                            MidLog.dumpD("onSuccess ,json=" + json);
                            // Passes isbind true and the tokens. A Code 0 reply then writes the
                            // .tour marker, and a reply for an account logged off over 30 days ago
                            // can delete it and call thirdBind again through
                            // deleteAccountByBindThird. 9999 is not 18, so no payment follows.
                            HYHttp.this.handleRegisterResultAtPage(json, type, true, null, 9999, access_token, id, id_token, null);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                        // The failure path calls handleRegisterResult without tokens. Its Code -1
                        // reply has no Data, so it ends in the catch toast.
                        HYHttp.this.handleRegisterResult(HYHttp.this.createErrorJson(fail.getMessage()), type, true, null, 9999, null);
                        utils.loadingEnd();
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });
    }

    /**
     * 推特登录
     *
     * @param oauth_token
     * @param oauth_token_secret
     */
    public void twitterLogin(String oauth_token, String oauth_token_secret) {

        String url = MidConfig.URL_SDK_LOGIN;

        // Unlike facebookLogin and googleLogin, this leaves username and password unchanged, so
        // handleLoginResult sees whatever an earlier call stored in them.
        StringBuffer sbSign = new StringBuffer();
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", MidCache.HY_VERSION);
        params.put("appid", MidCache.HY_APPID);
        try {
            params.put("udid", URLEncoder.encode(MidCache.HY_DEVGUID, "UTF-8"));
        } catch (Exception e) {
        }
        params.put("adsrc", MidUtils.getChannel(context));
        params.put("idfa", MidCache.getString("GoogleAdId"));
        params.put("platform", "android");
        params.put("type", "twitter");
        params.put("accessToken", oauth_token);
        params.put("accessTokenSecret", oauth_token_secret);
        params.put("Lang", MidCache.Language);
        sbSign.append(params.get("appid")).append(params.get("udid"));

        params.put("signature", MidUtils.signature(sbSign.toString(), MidCache.HY_APPKEY));
        MidLog.dumpD("login: " + MidRequestParamUtils.getParamString(params));

        getHttpRequest().getRequest("MidPostRegister").send(new String[]{url}, params,
                MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        try {
                            JSONObject json = successData.getJSONObject();
                            // With an empty login type, no HYUser entry is added for this account
                            // and MidCache stores an empty loginType.
                            HYHttp.this.handleLoginResult(json, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                        HYHttp.this.handleLoginResult(HYHttp.this.createErrorJson(fail.getMessage()), "");
                        utils.loadingEnd();
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });
    }

    /*
     * 校验微信订单
     */
    public void wxOrderCheck(String oid) {
        String url = MidConfig.URL_SDK_WXORDERCHECK;
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", MidCache.HY_VERSION);
        params.put("appid", MidCache.HY_APPID);
        params.put("oid", oid);
        StringBuffer sbSign = new StringBuffer();
        // The signature covers appid and oid.
        sbSign.append(params.get("appid")).append(params.get("oid"));
        params.put("signature", MidUtils.signature(sbSign.toString(), MidCache.HY_APPKEY));
        utils.loadingBeg(resourceManager.getString("qingshaohou"));
        MidLog.dumpD("wxOrderCheck: " + MidRequestParamUtils.getParamString(params));
        getHttpRequest().getRequest("MidPostRegister").send(new String[]{url}, params,
                MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
                    @Override
                    public void OnSuccess(MidHttpResult successData) {
                        JSONObject json;
                        try {
                            json = successData.getJSONObject();
                            MidLog.dumpD("wxOrderCheck: " + json.toString());
                            int ret_code = json.getInt("Code");
                            // Always reports to the init listener. Code 0 gives OPT_PAY_SUCCESS;
                            // any other code, a parse error or a transport failure gives
                            // OPT_PAY_FAIL. Each outcome produces exactly one callback.
                            listener.onCallback(new MidResult(ret_code == 0 ? MidResult.OPT_PAY_SUCCESS : MidResult.OPT_PAY_FAIL));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onCallback(new MidResult(MidResult.OPT_PAY_FAIL));
                        }
                    }

                    @Override
                    public void OnFail(Exception fail) {
                        MidLog.dumpD(fail.getMessage());
                        listener.onCallback(new MidResult(MidResult.OPT_PAY_FAIL));
                    }

                    @Override
                    public void OnFinish() {
                        utils.loadingEnd();
                    }
                });
    }

    private String md5Hex(String src) {
        // Null or empty input returns an empty string without hashing.
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed as that
            // charset's bytes.
            byte[] bs = md5.digest(src.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bs) {
                // Masking with 0xFF turns the signed byte into a value from 0 to 255. Byte -1
                // becomes 255 and prints "ff"; byte 10 prints "a" and is padded below to "0a". The
                // result is therefore always 32 lowercase hex characters.
                int v = b & 0xFF;
                String s = Integer.toHexString(v);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MessageDigest has no MD5 implementation.
        return "";
    }

    private void handleRegisterResult(JSONObject json, String loginType, boolean isbind, final IMidSdk.PayParams extra, int lastPage, MidListener listener) {
        // Fills accessToken, id and idToken with empty strings for callers that have no
        // third-party tokens.
        handleRegisterResultAtPage(json, loginType, isbind, extra, lastPage, "", "", "", listener);
    }

    private void handleRegisterResultAtPage(JSONObject json, String loginType, boolean isbind, final IMidSdk.PayParams extra, int lastPage, String accessToken, String id, String idToken, MidListener listener) {
        // Declared outside the try so the catch can show whatever Message was read before a later
        // key turned out to be missing.
        String message = "";
        try {
            MidLog.dumpD("responseRegisterLogin: " + json.toString() + "，lastPage:" + lastPage);
            MidResult result = new MidResult();
            final int code = json.getInt("Code");
            message = json.getString("Message");
            // Code 0 maps to OPT_LOGIN_SUCCESS and anything else to OPT_LOGIN_FAIL. result.data
            // starts as a code-and-message summary and is replaced by the Data text on success.
            result.opt = code == 0 ? MidResult.OPT_LOGIN_SUCCESS : MidResult.OPT_LOGIN_FAIL;
            result.data = "code:" + code + "----message:" + message;
            if (result.opt == MidResult.OPT_LOGIN_SUCCESS) {  //注册成功
                MidLog.dumpD("mUserName:" + username + ",mUserPwd:" + (TextUtils.isEmpty(password) ? "" : "******") + ",loginType:" + loginType);
                // The listener argument gets OPT_SUCCESS first, before Data is parsed, so it hears
                // of success even if a later key is missing. The init listener is called only at
                // the end.
                if (listener != null) {
                    listener.onCallback(new MidResult(MidResult.OPT_SUCCESS));
                }
                MidCache.putString("loginType", loginType);

                JSONObject data = json.getJSONObject("Data");
                result.data = data.toString();
                String uid = data.getString("uid");
                MidCache.uid = uid;
                // MidUtils.isFirst with the FIRST_REGISTER key gates the one-off report sent
                // through MidHttp with this uid.
                if (MidUtils.isFirst("FIRST_REGISTER")) {
                    MidHttp.getInstance().updateInfo("首次注册", uid);
                }
                // Email accounts are reported to statistics by username; all others are reported
                // by the login type string.
                if (!TextUtils.isEmpty(username)) {//邮箱注册
                    MidStatistics.loginEnd(context, username, data.getString("uid"));
                } else {
                    MidStatistics.loginEnd(context, loginType, data.getString("uid"));
                }

                // On a bind, the .tour file is written with "true" under the external files
                // directory, falling back to internal storage when getExternalFilesDir returns
                // null. If lastPage is 18, the payment then resumes through Channel with the
                // PayParams that were passed in.
                if (isbind) {  //绑定
                    File rootDir = context.getExternalFilesDir(null);
                    if (rootDir == null) rootDir = context.getFilesDir();
                    MidUtils.writeFile(rootDir.getPath() + "/.tour", "true");
                    if (lastPage == 18) {
                        Channel.getInstance(context, MidSdk.getListener()).hyPay(extra);
                    }
                }

                // The HYUser entry depends on both fields and loginType. Empty fields with
                // "tourist", "fb_login" or "gg_login" add a fixed entry whose password is the text
                // "null". Filled fields with "email_login" add the real account. Any other
                // combination adds nothing.
                if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
                    if ("tourist".equals(loginType)) {
                        HYUser.getInstance().addUserItem(
                                new HYUser.UserItem(resourceManager.getString("youkezhanghao"), "tour", "null"));
                    } else if ("fb_login".equals(loginType)) {
                        HYUser.getInstance().addUserItem(
                                new HYUser.UserItem(resourceManager.getString("fbzhanghao"), "fb", "null"));
                    } else if ("gg_login".equals(loginType)) {
                        HYUser.getInstance().addUserItem(
                                new HYUser.UserItem(resourceManager.getString("ggzhanghao"), "gg", "null"));
                    }
                } else {
                    if ("email_login".equals(loginType)) {
                        HYUser.getInstance().addUserItem(
                                new HYUser.UserItem(username, username, password));
                    }
                }
                // getString throws when logoffTime is absent, which lands in the catch and skips
                // the final callback; an empty value closes the dialog. A value more than
                // 2,592,000 seconds old deletes the account through deleteAccount(null), and a
                // newer one shows the delete-account page. Both of those return without calling
                // the init listener.
                String logoffTime = data.getString("logoffTime");
                if (!TextUtils.isEmpty(logoffTime)) {
                    if ((System.currentTimeMillis() / 1000L - Long.valueOf(logoffTime)) > 3600L * 24 * 30) { //彻底删除
                        deleteAccount(null);
                    } else {
                        LoginDialog.getInstance().showDeleteAccountPage();
                    }
                    return;
                } else {
                    dialogManager.dismiss();
                }
            } else {   //注册失败
                // On failure, Data must be present. A reply without it throws into the catch,
                // which shows the message and skips the callback.
                JSONObject data = json.getJSONObject("Data");
                if (data != null) {
                    String logoffTime = data.getString("logoffTime");
                    String uid = data.getString("uid");
                    if (!TextUtils.isEmpty(logoffTime)) {
                        // An account logged off more than 30 days ago is deleted and the bind
                        // retried with the tokens passed in. Within 30 days, a fixed resource
                        // string is shown as a toast instead.
                        if ((System.currentTimeMillis() / 1000L - Long.valueOf(logoffTime)) > 3600L * 24 * 30) { //彻底删除，执行删除、绑定
                            deleteAccountByBindThird(uid, accessToken, id, idToken, loginType);
                        } else {
                            MidUtils.showToast(context, resourceManager.getString("shanchuqzhongbukecaozuo"));
                        }
                    } else {
                        MidUtils.showToast(context, message);
                    }
                }
            }
            // Uses the init listener, not the parameter, so both listeners can hear about the same
            // successful reply.
            this.listener.onCallback(result);
        } catch (JSONException e) {
            // message holds whatever had been read before the exception.
            MidUtils.showToast(context, message);
            e.printStackTrace();
        }
    }

    /**
     * 登录结果回调
     *
     * @param json
     * @param loginType
     */
    private void handleLoginResult(JSONObject json, final String loginType) {
        MidResult result;
        try {
            // result is assigned once, so the button handlers below can capture it.
            MidLog.dumpD("responseLogin: " + json.toString());
            result = new MidResult();
            final int code = json.getInt("Code");
            final String message = json.getString("Message");
            result.opt = code == 0 ? MidResult.OPT_LOGIN_SUCCESS : MidResult.OPT_LOGIN_FAIL;
            result.data = "code:" + code + "----message:" + message;
            if (result.opt == MidResult.OPT_LOGIN_SUCCESS) {
                try {
                    // A missing ExtraData or SealedMsg throws here and is swallowed by the inner
                    // catch, so the normal success path below runs. Only a non-empty SealedMsg
                    // takes the dialog path.
                    JSONObject extraData = json.getJSONObject("ExtraData");
                    final String sealedMsg = extraData.getString("SealedMsg");
                    if (!TextUtils.isEmpty(sealedMsg)) {  //sealedMsg不为空
                        // The dialog path leaves all success handling to the close button and
                        // returns at once. The init listener therefore hears nothing until that
                        // button is pressed, and nothing at all if the customer-service button is
                        // chosen.
                        new AlertDialog.Builder(context)
                                .setTitle(ResourceManager.getInstance().getString("tishi"))
                                .setMessage(sealedMsg)
                                .setNeutralButton(ResourceManager.getInstance().getString("guanbi"),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                try {
                                                    MidLog.dumpD("mUserName:" + username + ",mUserPwd:" + (TextUtils.isEmpty(password) ? "" : "******") + ",loginType:" + loginType);

                                                    MidCache.putString("loginType", loginType);
                                                    // Inside onClick, json, result and loginType are the
                                                    // values captured from the enclosing call. username,
                                                    // password and listener, by contrast, are read from
                                                    // the fields at click time.
                                                    final JSONObject data = json.getJSONObject("Data");
                                                    result.data = data.toString();
                                                    MidLog.dumpD("data: " + data);
                                                    String uid = data.getString("uid");
                                                    MidCache.uid = uid;
                                                    if (!TextUtils.isEmpty(username)) {
                                                        MidStatistics.loginEnd(context, username, data.getString("uid"));
                                                    } else {
                                                        if (MidUtils.isFirst("FIRST_REGISTER")) {
                                                            MidHttp.getInstance().updateInfo("首次注册", uid);
                                                        }
                                                        // When isnew is "1", a register event is sent for
                                                        // the third-party or device login type. A missing
                                                        // isnew throws and is printed by the onClick catch,
                                                        // skipping the rest of this handler.
                                                        if (data.getString("isnew").equals("1")) {
                                                            MidLog.dumpD("新账号上报注册事件");
                                                            MidStatistics.register(context, loginType, true);
                                                        }
                                                        MidStatistics.loginEnd(context, loginType, data.getString("uid"));
                                                    }

                                                    if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
                                                        if ("tourist".equals(loginType)) {
                                                            HYUser.getInstance().addUserItem(
                                                                    new HYUser.UserItem(resourceManager.getString("youkezhanghao"), "tour", "null"));
                                                        } else if ("fb_login".equals(loginType)) {
                                                            HYUser.getInstance().addUserItem(
                                                                    new HYUser.UserItem(resourceManager.getString("fbzhanghao"), "fb", "null"));
                                                        } else if ("gg_login".equals(loginType)) {
                                                            HYUser.getInstance().addUserItem(
                                                                    new HYUser.UserItem(resourceManager.getString("ggzhanghao"), "gg", "null"));
                                                        }
                                                    } else {
                                                        if ("email_login".equals(loginType)) {
                                                            HYUser.getInstance().addUserItem(
                                                                    new HYUser.UserItem(username, username, password));
                                                        }
                                                    }
                                                    String logoffTime = data.getString("logoffTime");
                                                    if (!TextUtils.isEmpty(logoffTime)) {
                                                        if ((System.currentTimeMillis() / 1000L - Long.valueOf(logoffTime)) > 3600L * 24 * 30) { //彻底删除
                                                            deleteAccount(null);
                                                        } else {
                                                            LoginDialog.getInstance().showDeleteAccountPage();
                                                        }
                                                    } else {
                                                        dialogManager.dismiss();
                                                        // Only here, when no logoff is pending, does the
                                                        // dialog path report success to the init listener.
                                                        listener.onCallback(result);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                .setPositiveButton(ResourceManager.getInstance().getString("lianxikefu"),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                // Customer service opens only when
                                                // MidCache.customerHost is set; otherwise a toast is
                                                // shown.
                                                if (!TextUtils.isEmpty(MidCache.customerHost)) {
                                                    CustomerServiceHelper.openCustomerService(HYHttp.this.context, null);
                                                } else {
                                                    MidUtils.showToast(context, resourceManager.getString("nocustomerservice"));
                                                }
                                            }
                                        }).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The normal success path, which repeats the steps the close button runs in the
                // dialog path.
                MidLog.dumpD("mUserName:" + username + ",mUserPwd:" + (TextUtils.isEmpty(password) ? "" : "******") + ",loginType:" + loginType);

                MidCache.putString("loginType", loginType);
                final JSONObject data = json.getJSONObject("Data");
                result.data = data.toString();
                MidLog.dumpD("data: " + data);
                String uid = data.getString("uid");
                MidCache.uid = uid;
                // With a username, the login is reported under that name. Without one, the
                // first-registration report, the register event for isnew "1" and the login report
                // are all keyed by loginType.
                if (!TextUtils.isEmpty(username)) {
                    MidStatistics.loginEnd(context, username, data.getString("uid"));
                } else {
                    if (MidUtils.isFirst("FIRST_REGISTER")) {
                        MidHttp.getInstance().updateInfo("首次注册", uid);
                    }
                    if (data.getString("isnew").equals("1")) {
                        MidLog.dumpD("新账号上报注册事件");
                        MidStatistics.register(context, loginType, true);
                    }
                    MidStatistics.loginEnd(context, loginType, data.getString("uid"));
                }

                // Same HYUser rules as the register handler: fixed entries for the three non-email
                // types when the fields are empty, and the real account only for "email_login".
                if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
                    if ("tourist".equals(loginType)) {
                        HYUser.getInstance().addUserItem(
                                new HYUser.UserItem(resourceManager.getString("youkezhanghao"), "tour", "null"));
                    } else if ("fb_login".equals(loginType)) {
                        HYUser.getInstance().addUserItem(
                                new HYUser.UserItem(resourceManager.getString("fbzhanghao"), "fb", "null"));
                    } else if ("gg_login".equals(loginType)) {
                        HYUser.getInstance().addUserItem(
                                new HYUser.UserItem(resourceManager.getString("ggzhanghao"), "gg", "null"));
                    }
                } else {
                    if ("email_login".equals(loginType)) {
                        HYUser.getInstance().addUserItem(
                                new HYUser.UserItem(username, username, password));
                    }
                }
                // Same 30-day rule as the register handler: a logoffTime more than 2,592,000
                // seconds old deletes the account and a newer one opens the delete-account page,
                // and either way the method returns before the init listener is called. An empty
                // value closes the dialog and falls through to the callback.
                String logoffTime = data.getString("logoffTime");
                if (!TextUtils.isEmpty(logoffTime)) {
                    if ((System.currentTimeMillis() / 1000L - Long.valueOf(logoffTime)) > 3600L * 24 * 30) { //彻底删除
                        deleteAccount(null);
                    } else {
                        LoginDialog.getInstance().showDeleteAccountPage();
                    }
                    return;
                } else {
                    dialogManager.dismiss();
                }
            }else {   //登录失败(Code!=0)
                // Code -1141 shows ExtraData.SealedMsg in a dialog with contact and close buttons;
                // a reply without ExtraData throws to the outer catch and skips the callback.
                // Every other failure code shows Message as a toast.
                if (code == -1141) { //帐号已冻结
                    JSONObject extraData = json.getJSONObject("ExtraData");
                    final String sealedMsg = extraData.getString("SealedMsg");
                    new AlertDialog.Builder(context)
                            .setTitle(ResourceManager.getInstance().getString("tishi"))
                            .setMessage(sealedMsg)
                            .setPositiveButton(ResourceManager.getInstance().getString("lianxikefu"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            if (!TextUtils.isEmpty(MidCache.customerHost)) {
                                                CustomerServiceHelper.openCustomerService(HYHttp.this.context, null);
                                            } else {
                                                MidUtils.showToast(context, resourceManager.getString("nocustomerservice"));
                                            }
                                        }
                                    })
                            .setNegativeButton(ResourceManager.getInstance().getString("guanbi"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    })
                            .show();
                } else {
                    MidUtils.showToast(context, json.getString("Message"));
                }
            }

            // Reached on a plain success and on every failure that parsed cleanly, always through
            // the init listener.
            this.listener.onCallback(result);
        } catch (JSONException e) {
            // A JSON error outside the inner catches ends handling silently, with no toast and no
            // callback.
            e.printStackTrace();
        }
    }

    Map<String, String> buildRegisterParams(String username, String password, boolean isbind, String smscode) {
        StringBuffer sbSign = new StringBuffer();
        Map<String, String> params = new HashMap<String, String>();

        // Stores the raw values in the fields for the reply handlers before the params are built.
        this.username = username;
        this.password = password;
        try {
            params.put("version", MidCache.HY_VERSION);
            params.put("appid", MidCache.HY_APPID);
            params.put("udid", URLEncoder.encode(MidCache.HY_DEVGUID, "UTF-8"));
            params.put("username", username);
            params.put("password", MidUtils.md5(password));
            // isbind is sent as the text "true" or "false", and a null or empty smscode is sent as
            // an empty string.
            params.put("isbind", isbind ? "true" : "false");
            params.put("smscode", TextUtils.isEmpty(smscode) ? "" : smscode);
            params.put("adsrc", MidUtils.getChannel(context));
            params.put("idfa", MidCache.getString("GoogleAdId"));
            params.put("platform", "android");
            params.put("Lang", MidCache.Language);

            // The signed string is appid, the URL-encoded udid, the raw username and the hashed
            // password. Only these two builders call the three-argument signature with false.
            sbSign.append(params.get("appid")).append(params.get("udid")).append(username).append(params.get("password"));

            params.put("signature", MidUtils.signature(sbSign.toString(), MidCache.HY_APPKEY, false));
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the map keeps only version and appid and carries no signature.
            e.printStackTrace();
        }
        return params;
    }

    Map<String, String> buildLoginParams(String username, String password) {
        StringBuffer sbSign = new StringBuffer();
        Map<String, String> params = new HashMap<String, String>();

        this.username = username;
        this.password = password;
        try {
            params.put("version", MidCache.HY_VERSION);
            params.put("appid", MidCache.HY_APPID);
            params.put("udid", URLEncoder.encode(MidCache.HY_DEVGUID, "UTF-8"));
            params.put("adsrc", MidUtils.getChannel(context));
            params.put("idfa", MidCache.getString("GoogleAdId"));
            params.put("platform", "android");
            params.put("Lang", MidCache.Language);

            // Device login applies only when both values are empty. Username "x" with an empty
            // password still takes the account branch and hashes the empty password.
            if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
                params.put("type", "device");
                sbSign.append(params.get("appid")).append(params.get("udid"));
            } else {
                // this.username equals the argument here, since it was stored a few lines above.
                params.put("username", this.username);
                params.put("password", MidUtils.md5(password));
                sbSign.append(params.get("appid")).append(params.get("udid")).append(this.username).append(params.get("password"));
            }
            params.put("signature", MidUtils.signature(sbSign.toString(), MidCache.HY_APPKEY, false));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * A plain holder for six public string values, with no logic of its own.
     */
    public static class LoginData {

        public String uid;
        public String isnew;
        public String id_auth;
        public String auth_code;
        public String id_auth_time;
        public String phone;

    }
}
