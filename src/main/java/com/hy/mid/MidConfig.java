/*
 * Holds the base addresses of two backend services and the full endpoint URLs built from them, as
 * mutable public static strings that other code reads directly. The fields start from default
 * hosts when the class loads, and init then picks the two bases from a debug mode and config
 * values and rebuilds every URL field from them. Code that reads a URL before init runs gets the
 * default host, so init has to run before any request meant for the configured hosts.
 */
package com.hy.mid;

import android.content.Context;
import android.text.TextUtils;

public class MidConfig {

    /**
     * Base for every URL_SDK_* endpoint (user, login, order and payment paths).
     */
    public static String SDK_IP = "https://shw.gamehost.example";
    /**
     * Base for every URL_MID_* endpoint.
     */
    public static String MID_IP = "https://chw.gamehost.example";

    /**
     * These initial values are built once, when the class loads, from the default bases. Assigning
     * SDK_IP or MID_IP later does not update them; only init reassigns them.
     */
    public static String URL_SDK_REGISTER = SDK_IP + "/user/register";
    public static String URL_SDK_LOGIN = SDK_IP + "/oauth2/authorize";
    public static String URL_SDK_ORDER = SDK_IP + "/charge/create_order";
    public static String URL_SDK_ALIPAY = SDK_IP + "/pay/alipay";
    public static String URL_SDK_WXPAY = SDK_IP + "/pay/weixin";
    public static String URL_SDK_WXWEBPAY = SDK_IP + "/pay/weixin_web";
    public static String URL_SDK_UNIONPAY = SDK_IP + "/pay/union";
    public static String URL_SDK_BIND = SDK_IP + "/user/bind";
    public static String URL_SDK_SMSCODE = SDK_IP + "/user/smscode";
    public static String URL_SDK_EMAIL_SMSCODE = SDK_IP + "/user/mailcode";
    public static String URL_SDK_EMAIL_BIND = SDK_IP + "/user/bindMail";
    public static String URL_SDK_APP_CONFIG = SDK_IP + "/appConfig/config";
    public static String URL_SDK_THIRD_BIND = SDK_IP + "/user/thirdBind";
    public static String URL_SDK_LOGOFF_USER = SDK_IP + "/user/logoffUser";
    public static String URL_SDK_CHECK_MAIL_CODE = SDK_IP + "/user/checkMailCode";
    public static String URL_SDK_CHECK_THIRD = SDK_IP + "/oauth2/checkThird";
    public static String URL_SDK_USER_DELETE = SDK_IP + "/user/delete";
    public static String URL_SDK_USER_CANCEL = SDK_IP + "/user/logoffUser/cancel";
    public static String URL_SDK_PASSWORD = SDK_IP + "/user/modify_password";
    public static String URL_SDK_IDCARD = SDK_IP + "/user/bindid";
    public static String URL_SDK_NOTICE = SDK_IP + "/get/notice";
    public static String URL_SDK_WXORDERCHECK = SDK_IP + "/pay/weixin_query";

    public static String URL_SDK_GPORDER = SDK_IP + "/callback/google";

    public static String URL_SDK_PAYPALORDER = SDK_IP + "/pay/paypal";

    public static String URL_SDK_XSOLLAORDER = SDK_IP + "/pay/paymentwall";

    public static String URL_MID_TOKEN = MID_IP + "/API/verifySdkUser";
    public static String URL_MID_ORDER = MID_IP + "/API/generateOrderId";
    public static String URL_MID_USERID = MID_IP + "/API/verifyToken";
    public static String URL_MID_USERINFO = MID_IP + "/API/saveUserGameInfo";
    public static String URL_MID_CHARGE = MID_IP + "/API/checkChargeStatus";
    /**
     * The default collector URL appends port 10011 to the default host. init builds this URL
     * another way, by substituting a port string inside MID_IP, so the two forms can differ.
     */
    public static String URL_MID_COLLECTOR = MID_IP + ":10011/API/device/save";
    public static String URL_MID_APP_CONFIG = MID_IP + "/appConfig/config";

    /**
     * Reads the debug mode, sets SDK_IP and MID_IP for modes 0, 1 and 2, and then rebuilds all URL
     * fields. For any other mode the bases keep their current values and only the URLs are
     * rebuilt.
     */
    public static void init(Context ctx) {
        int debug = MidUtils.debugConfig(ctx);
        MidLog.dumpD("HY_DEBUG: " + debug);


        // Mode 0 reads only the subdomain names and falls back as a pair: with SDK_DOMAIN_NAME
        // "abc" and an empty MID_DOMAIN_NAME, the result is shw/chw, not abc/chw.
        if (debug == 0) {
            String sdk = MidUtils.getConfig(ctx, "SDK_DOMAIN_NAME");
            String mid = MidUtils.getConfig(ctx, "MID_DOMAIN_NAME");
            // fall back to the default subdomains when either one is not configured
            if (TextUtils.isEmpty(sdk) || TextUtils.isEmpty(mid)) {
                sdk = "shw";
                mid = "chw";
            }
            SDK_IP = "https://" + sdk + ".gamehost.example";
            MID_IP = "https://" + mid + ".gamehost.example";
            MidLog.dumpD("SDK_DOMAIN_NAME: " + sdk);
            MidLog.dumpD("MID_DOMAIN_NAME: " + mid);
        } else if (debug == 1) {
            // Mode 1 uses fixed plain-HTTP addresses that differ only by port, 10002 for the SDK
            // service and 10001 for the mid service.
            SDK_IP = "http://203.0.113.10:10002";
            MID_IP = "http://203.0.113.10:10001";
        } else if (debug == 2) {
            // Mode 2 takes the whole base, including scheme and port, from the config keys as
            // read. Unlike mode 0, it has no empty-value fallback.
            SDK_IP = MidUtils.getConfig(ctx, "SDK_IP");
            MID_IP = MidUtils.getConfig(ctx, "MID_IP");
        }

        MidLog.dumpD("sdk: " + SDK_IP);
        MidLog.dumpD("mid: " + MID_IP);

        // The URLs have to be rebuilt because the static initializers captured the old bases.
        // Without this step, every request would keep the default host.
        URL_SDK_REGISTER = SDK_IP + "/user/register";
        URL_SDK_LOGIN = SDK_IP + "/oauth2/authorize";
        URL_SDK_ORDER = SDK_IP + "/charge/create_order";
        URL_SDK_ALIPAY = SDK_IP + "/pay/alipay";
        URL_SDK_WXPAY = SDK_IP + "/pay/weixin";
        URL_SDK_WXWEBPAY = SDK_IP + "/pay/weixin_web";
        URL_SDK_UNIONPAY = SDK_IP + "/pay/union";
        URL_SDK_BIND = SDK_IP + "/user/bind";
        URL_SDK_SMSCODE = SDK_IP + "/user/smscode";
        URL_SDK_EMAIL_SMSCODE = SDK_IP + "/user/mailcode";
        URL_SDK_EMAIL_BIND = SDK_IP + "/user/bindMail";
        URL_SDK_PASSWORD = SDK_IP + "/user/modify_password";
        URL_SDK_IDCARD = SDK_IP + "/user/bindid";
        URL_SDK_NOTICE = SDK_IP + "/get/notice";
        URL_SDK_WXORDERCHECK = SDK_IP + "/pay/weixin_query";
        URL_SDK_GPORDER = SDK_IP + "/callback/google";
        URL_SDK_PAYPALORDER = SDK_IP + "/pay/paypal";
        URL_SDK_XSOLLAORDER = SDK_IP + "/pay/paymentwall";
        URL_SDK_APP_CONFIG = SDK_IP + "/appConfig/config";
        URL_SDK_THIRD_BIND = SDK_IP + "/user/thirdBind";
        URL_SDK_LOGOFF_USER = SDK_IP + "/user/logoffUser";
        URL_SDK_CHECK_MAIL_CODE = SDK_IP + "/user/checkMailCode";
        URL_SDK_CHECK_THIRD = SDK_IP + "/oauth2/checkThird";
        URL_SDK_USER_DELETE = SDK_IP + "/user/delete";
        URL_SDK_USER_CANCEL = SDK_IP + "/user/logoffUser/cancel";

        URL_MID_TOKEN = MID_IP + "/API/verifySdkUser";
        URL_MID_ORDER = MID_IP + "/API/generateOrderId";
        URL_MID_USERID = MID_IP + "/API/verifyToken";
        URL_MID_USERINFO = MID_IP + "/API/saveUserGameInfo";
        URL_MID_CHARGE = MID_IP + "/API/checkChargeStatus";
        URL_MID_COLLECTOR = MID_IP.replace("8004", "9001") + "/API/device/save";
        URL_MID_APP_CONFIG = MID_IP + "/appConfig/config";
    }
}
