/*
 * Lists the HTTP endpoints: the first constants hold full base URLs, and the rest join a base's
 * URL with a path once, when the enum is initialised.
 */
package com.hy.mid.request;

public enum MidRequestUrls {

    HOT_CLOUD_HOST("http://analytics.example"),
    SERVER_HOST("http://server.example"),
    CENTER_HOST("http://center.example"),
    HOT_CLOUD_REGISTER("http://203.0.113.10:20265/tm/test.html"),
    REGISTER(SERVER_HOST, "/user/register"),
    AUTO_REGISTER(SERVER_HOST, "/user/auto_register"),
    LOGIN(SERVER_HOST, "/oauth2/authorize"),
    CREATE_ORDER(SERVER_HOST, "/charge/create_order"),
    ALI_PAY(SERVER_HOST, "/pay/alipay"),
    ALI_PAY_WEB(SERVER_HOST, "/pay/alipay_web"),
    WX_PAY(SERVER_HOST, "/pay/weixin"),
    WX_PAY_WEB(SERVER_HOST, "/pay/weixin_web"),
    UNION_PAY(SERVER_HOST, "/pay/union"),
    BIND(SERVER_HOST, "/user/bind"),
    SMSCODE(SERVER_HOST, "/user/smscode"),
    MODIFY_PASSWORD(SERVER_HOST, "/user/modify_password"),
    BIND_IDCARD(SERVER_HOST, "/user/bindid"),
    NOTICE(SERVER_HOST, "/get/notice"),

    // 微信支付查询订单状态
    WX_ORDER_CHECK(SERVER_HOST, "/pay/weixin_query"),
    ALI_ORDER_CHECK(SERVER_HOST, "/pay/alipay_query"),

    SEALED_USER_SHOW(SERVER_HOST, "/sealedUser/show"),

    //bind email /user/bindEmail
    BIND_EMAIL(SERVER_HOST,"/user/bindEmail"),
    //发送邮箱验证码以及忘记密码通过邮箱验证 /user/emailcode
    SDK_EMAIL_CODE_PWD(SERVER_HOST,"/user/emailcode"),
    //绑定手机号 /user/bindPhone
    BIND_PHONE(SERVER_HOST,"/user/bindPhone"),
    //解绑手机号
    UN_BIND_PHONE(SERVER_HOST,"/user/unbindPhone"),
    //解绑邮箱
    UN_BIND_EMAIL(SERVER_HOST,"/user/unbindEmail"),
    //获取应用配置
    APP_CONFIG(SERVER_HOST,"/appConfig/config"),
    //注销用户
    LOGOFF_USER(SERVER_HOST,"/user/logoffUser"),

    MID_TOKEN(CENTER_HOST, "/API/verifySdkUser"),
    MID_ORDER(CENTER_HOST, "/API/generateOrderId"),
    MID_USERID(CENTER_HOST, "/API/verifyToken"),
    SAVE_USER_INFO(CENTER_HOST, "/API/saveUserGameInfo"),
    MID_CHARGE(CENTER_HOST, "/API/checkChargeStatus"),
    /**
     * Same path as APP_CONFIG, but on the center host.
     */
    MID_APP_CONFIG(CENTER_HOST,"/appConfig/config"),
    ;

    /**
     * Public and writable, but dependent constants copied their host's url at construction, so
     * changing a host's url later does not change REGISTER or the others.
     */
    public String url;
    public String Url () {
        return this.url;
    }

    /**
     * Joins by plain concatenation with no separator added, so every path starts with its own
     * slash.
     */
    MidRequestUrls(MidRequestUrls app_url, String uri) {
        this(app_url.url+uri);
    }

    MidRequestUrls(String url) {
        this.url = url;
    }

}
