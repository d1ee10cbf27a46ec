/*
 * Connects a host game to the HY platform SDK and to outside services: privacy consent, login,
 * payment, rewarded ads, Play Billing and analytics. The constructor hands control to a consent
 * protocol. Agreeing fetches a Google advertising ID if none is cached, tells the host, builds
 * internalListener and HYSdk in initSdkComponents, starts billing, AppsFlyer and AppLovin, then
 * emits an init result. Results from HYSdk, payment dialogs, SKU queries, ads and logout go
 * through internalListener, which post-processes login and forwards to hostListener. logEvent maps
 * game event names onto AppsFlyer, Facebook and Firebase events.
 */
package com.hy.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.billing.BillingHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hy.mid.IMidSdk;
import com.hy.mid.MidCache;
import com.hy.mid.MidConfig;
import com.hy.mid.MidHttp;
import com.hy.mid.MidListener;
import com.hy.mid.MidLog;
import com.hy.mid.MidResult;
import com.hy.mid.MidUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hy.mid.protocol.IMidProtocolCallback;
import com.hy.mid.protocol.MidProtocol;

import app.login.LoginDialog;
import app.login.HoverViewManager;
import app.login.WebViewDialog;
import app.login.PaymentDialog;
import app.support.CustomerServiceHelper;
import ad.AdIdFetcher;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own rewarded-ad listener. initAppLovin registers this instance on the
 * MaxRewardedAd once the AppLovin SDK reports that it is initialized.
 */
public class Channel extends IMidSdk implements MaxRewardedAdListener {
	/**
	 * Volatile so the double-checked locking in getInstance sees a fully built object. The
	 * two-argument constructor also writes it, so a direct new Channel(...) replaces whatever
	 * getInstance returned before.
	 */
	private static volatile Channel instance;
	private HYSdk hySdk = null;
	private HoverViewManager hoverViewManager;
	private MidSdkApiHandler apiHandler = null;
	// 广告
	private int adRetryAttempt = 2;
	/**
	 * Stays null until the AppLovin init callback creates it. openAd checks for null, but the
	 * load-retry and hidden callbacks only run after it exists.
	 */
	private MaxRewardedAd rewardedAd;

	private Context context;
	private BillingClient billingClient;
	/**
	 * Receives every result meant for the game. Consent, init, login, SKU, ad, logout and exit
	 * results reach it, most of them through internalListener.
	 */
	private MidListener hostListener;
	/**
	 * Created in initSdkComponents, so it is null until consent is agreed. Methods that call it
	 * without a null check depend on that having happened.
	 */
	private MidListener internalListener;
	/**
	 * The placement of the last ad shown by openAd. It is echoed in the reward and display-failure
	 * payloads and sent as an empty string when never set.
	 */
	private String placement;
	private BroadcastReceiver localeReceiver;
	/**
	 * Set true once the token callback after login completes, and set false by doLogout.
	 */
	private boolean loggedIn;
	/**
	 * Counts failed billing connection attempts since construction. The initial attempt plus five
	 * retries gives at most six connection attempts before startBillingConnection stops.
	 */
	private int billingRetryCount;
	/**
	 * Set only when setCustomerUserId succeeds. The login path sets the AppsFlyer customer id only
	 * while this is false, while the init path sets it regardless.
	 */
	boolean customerIdSet;
	/**
	 * Set by doLogin when it has to wait for a GAID, and cleared once login actually runs.
	 */
	private boolean pendingLogin;
	/**
	 * Lets doLogin proceed without a GAID after the fetch has reported null.
	 */
	private boolean gaidFailed;

	/**
	 * Delegates to the three-argument constructor, then records this object as the singleton.
	 */
	public Channel(Context context, MidListener listener) {
		this(context, listener, true);
		instance = this;
	}
	/**
	 * Double-checked creation. context and listener are used only on the first call; later calls
	 * return the existing instance and ignore both arguments.
	 */
	public static Channel getInstance(Context context, final MidListener listener) {
		if (instance == null) {
			synchronized (Channel.class) {
				if (instance == null) {
					instance = new Channel(context,listener);
				}
			}
		}
		return instance;
	}


	/**
	 * Stores the context and listener and wires the consent callbacks. All SDK setup waits for
	 * onAgree, so fields such as internalListener, hySdk and apiHandler remain null until then.
	 */
	public Channel(Context ctx, MidListener listener, boolean showHover) {
		super(ctx);
		context = ctx;
		hostListener = listener;
		MidProtocol mProtocol = new MidProtocol();
		mProtocol.setCallback( new IMidProtocolCallback() {
			@Override
			public void onAgree() {
				// The GAID is fetched only when none is cached. With a cached one, doLogin calls
				// hySdk.login at once.
				if(TextUtils.isEmpty(MidCache.getString("GoogleAdId"))){
					AdIdFetcher.fetch(context, new AdIdFetcher.GaidCallback() {
						@Override
						public void onGAIDReceived(String gaid) {
							if (gaid != null) {
								MidLog.dumpD("GAID: " + gaid);
								MidCache.putString("GoogleAdId",gaid);
								// Each report is guarded by MidUtils.isFirst with its own key, so
								// it is sent only when that helper reports a first occurrence of
								// the key.
								if(MidUtils.isFirst("FIRST_START")){
									MidHttp.getInstance().updateInfo("首次激活","");
								}
								if(MidUtils.isFirst("FIRST_WAIT_REGISTER")){
									MidHttp.getInstance().updateInfo("首次待注册","");
								}
								// A login requested before a GAID existed was parked by doLogin
								// and runs now.
								if (pendingLogin) {
									MidLog.dumpD("原来调用了login方法，由于没有获取到GAID，所以延后到现在进行login方法调用");
									doLogin();
								}
							} else {
								MidLog.dumpD("Failed to get GAID");
								// When no GAID can be had, login goes on without one, a parked one included.
								gaidFailed = true;
								if (pendingLogin) {
									doLogin();
								}
							}
						}
					});
				}
				// The host hears about privacy agreement before any SDK component exists, so it
				// must not call login or pay from inside this callback.
				if(hostListener != null){
					MidResult result = new MidResult();
					result.opt = MidResult.OPT_PRIVACY_AGREE;
					hostListener.onCallback(result);
				}
				// Order matters. initSdkComponents creates internalListener, which the next line
				// needs. initAppLovin starts billing, AppsFlyer, Facebook logging and AppLovin.
				initSdkComponents();
				initAppLovin();
				// internalListener's init branch sets the AppsFlyer customer id and then posts
				// this result to the host on a later message.
				internalListener.onCallback(new MidResult(MidResult.OPT_INIT_SUCCESS));
			}

			@Override
			public void onDisagree() {
				if(listener != null){
					MidResult result = new MidResult();
					result.opt = MidResult.OPT_PRIVACY_AGREE;
				}
				try {
					if (context != null) {
						((Activity)context).finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Declining finishes the activity when context is one and then ends the process.
				// A failed cast is caught, so the exit still happens.
				System.exit(0);
			}
		});
		mProtocol.hasAgreeProtocol(ctx);
	}

	@Override
	protected void doLogin() {
		// Login waits for a cached GAID, unless the fetch failed. The GAID callback in the
		// constructor calls this again once one is stored or the fetch failed.
		if (TextUtils.isEmpty(MidCache.getString("GoogleAdId")) && !gaidFailed) {
			pendingLogin = true;
		} else {
			// hySdk is created in initSdkComponents, so reaching this branch relies on consent
			// having been agreed.
			hySdk.login();
			pendingLogin = false; // Reset the flag after calling login
		}
	}

	/**
	 * 打开google评分
	 */
	@Override
	public void openReview(Activity activity) {
		// Requests review info from Play. A launch is attempted only when that request succeeds;
		// the launch's own completion is only logged.
		ReviewManager manager = ReviewManagerFactory.create(activity);
		Task<ReviewInfo> request = manager.requestReviewFlow();
		request.addOnCompleteListener(reviewTask -> {
			if (reviewTask.isSuccessful()) {
				// We got the ReviewInfo object
				ReviewInfo reviewInfo = reviewTask.getResult();
				Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
				flow.addOnCompleteListener(task -> MidLog.dumpD("review success flow:"));
			} else {
				// There was some problem, log the error code.
				int reviewErrorCode = ((ReviewException) reviewTask.getException()).getErrorCode();
				// Failures are logged with the Play review error code and message, and nothing is
				// reported to the host.
				MidLog.dumpD("review error code:" + reviewErrorCode + "======"+"errorMessage:"+reviewTask.getException().getMessage());

			}
		});
	}
	/**
	 * 获取billing product sku 信息
	 */
	@Override
	public void querySkuDetails(List<String> skuList) {
		// A null or empty list returns without any callback, so the host gets neither a success
		// nor a fail result.
		if (skuList == null||skuList.size() == 0) return;
		// The callback is set on the shared BillingHelper before the query starts. Both outcomes
		// reach the host through internalListener's SKU branch unchanged.
		BillingHelper.getInstance().setSkuCallback(new BillingHelper.SkuDetailCallback() {
			@Override
			public void onSkuDetailSuccess(String message) {
				MidResult result = new MidResult();
				result.opt = MidResult.OPT_QUERY_SKU_DETAIL_SUCCESS;
				result.data = message;
				internalListener.onCallback(result);
			}

			@Override
			public void onSkuDetailFail() {
				MidResult result = new MidResult();
				result.opt = MidResult.OPT_QUERY_SKU_DETAIL_FAIL;
				result.data = "";
				internalListener.onCallback(result);
			}
		});
		// context must be an Activity here.
		BillingHelper.getInstance().querySkuDetails((Activity) context, skuList);
	}
	/**
	 * 登出时
	 */
	@Override
	protected void doLogout() {
		// Signs out of the Google or Facebook provider according to the cached loginType. Other
		// login types only clear loggedIn before the logout result is sent.
		loggedIn = false;
		if (MidCache.getString("loginType").equals("gg_login")) {
			GoogleLoginActivity.logout((Activity) context);
		} else if (MidCache.getString("loginType").equals("fb_login")) {
			FacebookLoginActivity.logout();
		}
		// internalListener's fallback branch hides the hover view and clears its badges on this
		// result, then forwards it to the host.
		internalListener.onCallback(new MidResult(MidResult.OPT_LOGOUT_SUCCESS));
	}

	/**
	 * 上传用户信息
	 * @param eventParams
	 */
	@Override
	public void submitUserInfo(JSONObject eventParams) {
		// Missing keys become empty strings from optString and 0 from optInt. The filled params
		// are stored in the static MidSdkApiHandler.eventParams and used to refresh the
		// customer-service unread count.
		super.submitUserInfo(eventParams);
		IMidSdk.UserInfoParams params = new IMidSdk.UserInfoParams();
		params.userId = eventParams.optString("mid_user_id");
		params.roleId = eventParams.optString("mid_roleId");
		params.roleName = eventParams.optString("mid_role_name");
		params.serverName = eventParams.optString("mid_server_name");
		params.roleLevel = eventParams.optInt("mid_role_level");
		params.roleVipLevel = eventParams.optInt("mid_vip_level");
		params.serverId = eventParams.optInt("mid_server_id");
		MidSdkApiHandler.eventParams = params;
		CustomerServiceHelper.refreshUnread(params);
	}

	/**
	 *内购时原来的接口
	 * @param payParams
	 */
	@Override
	protected void doPay(final PayParams payParams) {
		// Tourist accounts are routed to LoginDialog with the pay params instead of placing an
		// order. Every other login type orders directly through hyPay.
		String loginTypeCache = MidCache.getString("loginType");
		MidLog.dumpD("tourCharge loginType:" + loginTypeCache);
		if ("tourist".equals(loginTypeCache)) {
			LoginDialog dialog = LoginDialog.getInstance();
			dialog.showWithPayParams(payParams);
		} else {
			hyPay(payParams);
		}
	}

	/**
	 * hy平台充值
	 * @param payParams
	 */
	public void hyPay(PayParams payParams) {
		// Builds the order request. Note that uid carries payParams.roleId, not a user id.
		MidLog.dumpD("doPay: " + payParams.toString());
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", payParams.roleId);
		params.put("appid", MidCache.HY_APPID);
		params.put("ooid", payParams.orderId);
		params.put("pid", payParams.productId);
		params.put("pnum", String.valueOf(payParams.buyCount));
		params.put("adsrc", MidUtils.getChannel(context));
		// "wxpay" is prefixed only when the HY_WXID config is non-empty, then HY_FLAG is appended.
		// For example, HY_FLAG "a1" gives "wxpaya1" with a WeChat id and "a1" without one.
		params.put("flag", (TextUtils.isEmpty(MidUtils.getConfig(context, "HY_WXID")) ? "" : "wxpay") + MidUtils.getConfig(context, "HY_FLAG"));
		// signature
		StringBuffer sb = new StringBuffer();
		// The signature covers appid, uid, ooid and pid concatenated in that order with HY_APPKEY.
		// extra, signature and Lang are added after signing and are not part of it.
		sb.append(params.get("appid"))
				.append(params.get("uid"))
				.append(params.get("ooid"))
				.append(params.get("pid"));
		String signature = MidUtils.signature(sb.toString(), MidCache.HY_APPKEY);
		params.put("extra", payParams.extraInfo);
		params.put("signature", signature);
		params.put("Lang",MidCache.Language);
		HYHttp.getInstance().getOrder(MidConfig.URL_SDK_ORDER, params, new MidListener() {
			public void onCallback(MidResult result) {
				// Only OPT_SUCCESS opens the payment dialog. Any other order result ends here and
				// the host receives no callback.
				if (result.opt == MidResult.OPT_SUCCESS) {
					// The server's order id replaces the game's on a clone, so the caller's
					// payParams object keeps its own order id.
					IMidSdk.PayParams actualPayParams = payParams.clone();
					actualPayParams.orderId = result.data;
					MidLog.dumpD("pay params productId:"+actualPayParams.productId +",OrderId:"+actualPayParams.orderId);
					// The dialog reports its outcome through internalListener, which forwards it
					// to the host.
					PaymentDialog paymentDialog = new PaymentDialog(context, actualPayParams, internalListener);
					paymentDialog.setCanceledOnTouchOutside(false);
					paymentDialog.show();
				}
			}
		});
	}

	/**
	 * 按钮客服时调用
	 */
	@Override
	protected void doCustomer() {
		// apiHandler is created in initSdkComponents, so this needs consent first.
		apiHandler.onContactService();
	}

	/**
	 * 退出游戏时调用
	 */
	@Override
	protected void doExit() {
		// Only an exit confirmation is forwarded. Any other outcome of the exit prompt is dropped.
		MidUtils.exit(context, new MidListener() {
			public void onCallback(MidResult result) {
				if (result.opt == MidResult.OPT_EXIT_CONFIRM) {
					internalListener.onCallback(result);
				}
			}
		});
	}

	/**
	 * 统计事件
	 * @param eventName
	 * @param eventParams
	 */
	@Override
	public void logEvent(String eventName, JSONObject eventParams) {
		// A null argument becomes an empty object, so the opt* reads and key iterations below
		// always have something to work on.
		if(eventParams == null){
			eventParams = new JSONObject();
		}
		// Five event names get fixed per-platform mappings, and any other name is sent under its
		// own name to all three platforms. For example, mid_level_achieved with mid_level 5 sends
		// af_level_achieved {af_level:5} and fb_mobile_level_achieved {fb_level:5}, and nothing to
		// Firebase.
		if("mid_register".equals(eventName)){
			String loginType = MidCache.getString("loginType");
			String userId = eventParams.optString("mid_user_id");
			logRegister(loginType,userId);
		}else if("mid_purchase".equals(eventName)){
			// A missing mid_price gives NaN from optDouble. A missing mid_currency gives "", which
			// Currency.getInstance rejects, so the Facebook purchase block only logs the failure.
			double price = eventParams.optDouble("mid_price");
			String currency = eventParams.optString("mid_currency");
			String orderId = eventParams.optString("mid_order_id");
			String productId = eventParams.optString("mid_product_id");
			int roleLevel = eventParams.optInt("mid_role_level");
			int vipLevel = eventParams.optInt("mid_vip_level");
			logPurchase(price,currency,orderId,productId,roleLevel,vipLevel);
		}else if("mid_login".equals(eventName)){
			String playerId = eventParams.optString("mid_roleId");
			String loginType = MidCache.getString("loginType");
			logLogin(playerId,loginType);
		}else{
			if("mid_tutorial_completion".equals(eventName)){
				logTutorialCompletion();
			}else if("mid_level_achieved".equals(eventName)){
				int level = eventParams.optInt("mid_level");
				logLevelAchieved(level);
			}else{
				logAppsFlyerEvent(eventName, eventParams);//各个平台上分别统计
				logFacebookEvent(eventName, eventParams);
				logFirebaseEvent(eventName, eventParams);

			}
		}
		MidLog.dumpD("logEvent ->method"+ eventName + "-----params = " + eventParams.toString());
	}

	/**
	 * tutorial完成事件
	 */
	private void logTutorialCompletion() {
		// Tutorial completion goes to AppsFlyer with no params and to Facebook with success
		// fields. No Firebase event is sent.
		logAppsFlyerEvent("af_tutorial_completion", new JSONObject());
		try {
			JSONObject params = new JSONObject();
			params.put("fb_success", 1);
			params.put("fb_content", "success");
			logFacebookEvent("fb_mobile_tutorial_completion", params);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 各个平台通关事件
	 * @param level
	 */
	private void logLevelAchieved(int level) {
		// The two platforms are wrapped in separate try blocks, so a failure building one event
		// does not skip the other.
		try {
			JSONObject params = new JSONObject();
			params.put("af_level", level);
			logAppsFlyerEvent("af_level_achieved", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject params = new JSONObject();
			params.put("fb_level", level);
			logFacebookEvent("fb_mobile_level_achieved", params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 注册事件
	 * @param registerMethod
	 * @param userId
	 */
	public void logRegister(String registerMethod, String userId) {
		//AppsFlyer
		JSONObject paramsAf = new JSONObject();
		// Each platform gets its own key names. A put failing in one block still logs that
		// platform's event with whatever keys were added before the failure.
		try {
			paramsAf.put("af_registration_method",registerMethod);
			paramsAf.put("af_content_id",MidCache.HY_APPID);
			paramsAf.put("af_customer_user_id",MidCache.HY_DEVGUID);
			paramsAf.put("userid", userId);
			paramsAf.put("appid", MidUtils.getMidId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		logAppsFlyerEvent("af_complete_registration", paramsAf);
		//Facebook
		JSONObject paramsFb = new JSONObject();
		try {
			paramsFb.put("fb_registration_method",registerMethod);
			paramsFb.put("userid", userId);
			paramsFb.put("appid", MidUtils.getMidId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		logFacebookEvent("fb_mobile_complete_registration", paramsFb);
		// Firebase
		JSONObject paramsFirebase = new JSONObject();
		try {
			paramsFirebase.put("method", registerMethod);
			paramsFirebase.put("userid", userId);
			paramsFirebase.put("appid", MidUtils.getMidId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		logFirebaseEvent("sign_up", paramsFirebase);
	}
	/**
	 * 登录事件
	 * @param playerId
	 * @param loginType
	 */
	private void logLogin(String playerId,String loginType) {
		// Same pattern as registration: AppsFlyer gets only player_id, while Facebook and Firebase
		// also get the login method.
		try {
			JSONObject params = new JSONObject();
			params.put("player_id", playerId);
			logAppsFlyerEvent("af_login", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject params = new JSONObject();
		try {
			params.put("fb_method", loginType);
			params.put("player_id", playerId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logFacebookEvent("fb_login", params);
		// Firebase
		JSONObject paramsFirebase = new JSONObject();
		try {
			paramsFirebase.put("method", loginType);
			paramsFirebase.put("player_id", playerId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logFirebaseEvent("login", paramsFirebase);
	}

	/**
	 * purchase事件
	 * @param moneyAmount
	 * @param currencyCode
	 * @param orderId
	 * @param productId
	 * @param roleLevel
	 * @param vipLevel
	 */
	public void logPurchase(double moneyAmount, String currencyCode, String orderId,String productId,int roleLevel,int vipLevel) {
		// AppsFlyer
		try {
			// Class.forName and getMethod throw when the AppsFlyer class or its three-argument
			// logEvent is absent. That jumps to the catch and skips the AppsFlyer purchase event;
			// the event itself is sent through AppsFlyerLib directly.
			Class<?> afClass = Class.forName("com.appsflyer.AppsFlyerLib");
			Method getInstanceMethod = afClass.getMethod("getInstance");
			Object afInstance = getInstanceMethod.invoke(null);
			Method logEventMethod = afClass.getMethod("logEvent", Context.class, String.class, Map.class);

			// AppsFlyer receives revenue, currency, order, product and both levels in one map.
			Map<String, Object> params = new HashMap<>();
			params.put("af_currency", currencyCode);
			params.put("af_revenue", moneyAmount);
			params.put("af_order_id", orderId);
			params.put("af_content_id", productId);
			params.put("player_level", roleLevel);
			params.put("vip_level", vipLevel);

			AppsFlyerLib.getInstance().logEvent(context, "af_purchase", params, new AppsFlyerRequestListener() {
				@Override
				public void onSuccess() {
					MidLog.dumpD("AnalyticsSdk Event logged to AppsFlyer success: " + "af_purchase");
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					MidLog.dumpD("AnalyticsSdk Event logged to AppsFlyer fail: errorCode = " + String.valueOf(errorCode) + "-----errorMessage =" + errorMessage);
				}
			});
			MidLog.dumpD("AnalyticsSdk Event logged to AppsFlyer: method=af_purchase------params=" + new Gson().toJson(params));
		} catch (Exception e) {
			MidLog.dumpD("AnalyticsSdk Failed to log event to AppsFlyer: " + e.getMessage());
		}

		// Facebook
		try {
			Bundle params = new Bundle();
			params.putString("orderId", orderId);
			params.putString("productId", productId);
			params.putInt("playerLevel", roleLevel);
			params.putInt("vipLevel", vipLevel);
			AppEventsLogger logger = AppEventsLogger.newLogger(context);
			// BigDecimal.valueOf goes through Double.toString, so an amount of 4.99 stays exactly
			// 4.99.
			logger.logPurchase(BigDecimal.valueOf(moneyAmount), Currency.getInstance(currencyCode), params);
			MidLog.dumpD("AnalyticsSdk Purchase logged to Facebook: money=" + moneyAmount + "---currency= " + currencyCode + " ---params=" +params.toString());

		} catch (Exception e) {
			MidLog.dumpD("AnalyticsSdk Failed to log purchase to Facebook: " + e.getMessage());
		}
		// Firebase
		try {
			Bundle params = new Bundle();
			// Firebase receives only currency, value and transaction id; the product and levels
			// are not sent there.
			params.putString(FirebaseAnalytics.Param.CURRENCY, currencyCode);
			params.putDouble(FirebaseAnalytics.Param.VALUE, moneyAmount);
			params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
			FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.PURCHASE, params);
			MidLog.dumpD("AnalyticsSdk Purchase logged to Firebase: method = purchase -----params=" + params.toString());
		} catch (Exception e) {
			MidLog.dumpD("AnalyticsSdk Failed to log purchase to Firebase: " + e.getMessage());
		}
	}

	/**
	 * appsflyer log事件
	 * @param eventName
	 * @param params
	 */
	private void logAppsFlyerEvent(final String eventName, JSONObject params) {
		// Every JSON value is copied into the map as is, nested JSONObject or JSONArray values
		// included. A null params throws inside the try and is only logged.
		try {
			Map<String, Object> eventValues = new HashMap<>();
			Iterator<?> keys = params.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				Object value = params.get(key);
				eventValues.put(key, value);
			}
			AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues, new AppsFlyerRequestListener() {
				@Override
				public void onSuccess() {
					MidLog.dumpD("AnalyticsSdk Event logged to AppsFlyer success: " + eventName);
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					MidLog.dumpD("AnalyticsSdk Event logged to AppsFlyer fail: errorCode = "+String.valueOf(errorCode)+ "-----errorMessage =" + errorMessage);
				}
			});
			MidLog.dumpD("AnalyticsSdk Event logged to AppsFlyer: " + eventName + " " + params);
		} catch (Exception e) {
			MidLog.dumpD("AnalyticsSdk Failed to log event to AppsFlyer: " + e.getMessage());
		}
	}

	/**
	 * FacebookSdk log事件
	 * @param eventName
	 * @param params
	 */
	private void logFacebookEvent(String eventName, JSONObject params) {
		try {
			Bundle bundle = new Bundle();
			Iterator<?> keys = params.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				Object value = params.get(key);
				// Only String, Integer, Double, Float and Long values are kept, and anything else
				// is silently dropped. For example, {"a":true,"b":2} yields a bundle holding only
				// b=2.
				if (value instanceof String) {
					bundle.putString(key, (String) value);
				} else if (value instanceof Integer) {
					bundle.putInt(key, (Integer) value);
				} else if (value instanceof Double) {
					bundle.putDouble(key, (Double) value);
				} else if (value instanceof Float) {
					bundle.putFloat(key, (Float) value);
				} else if (value instanceof Long) {
					bundle.putLong(key, (Long) value);
				}
			}
			AppEventsLogger logger = AppEventsLogger.newLogger(context);
			logger.logEvent(eventName, bundle);
			MidLog.dumpD("AnalyticsSdk Event logged to Facebook: " + eventName + " " + params);

		} catch (Exception e) {
			MidLog.dumpD("AnalyticsSdk Failed to log event to Facebook: " + e.getMessage());
		}
	}

	/**
	 * FirebaseSdk log事件
	 * @param eventName
	 * @param params
	 */
	private void logFirebaseEvent(String eventName, JSONObject params) {
		try {
			Bundle bundle = new Bundle();
			Iterator<?> keys = params.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				Object value = params.get(key);
				// Same type filter as the Facebook bundle, so booleans, nested objects and
				// JSONObject.NULL never reach Firebase.
				if (value instanceof String) {
					bundle.putString(key, (String) value);
				} else if (value instanceof Integer) {
					bundle.putInt(key, (Integer) value);
				} else if (value instanceof Double) {
					bundle.putDouble(key, (Double) value);
				} else if (value instanceof Float) {
					bundle.putFloat(key, (Float) value);
				} else if (value instanceof Long) {
					bundle.putLong(key, (Long) value);
				}
			}
			FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
			MidLog.dumpD("AnalyticsSdk Event logged to Firebase: " + eventName + " " + params);
		} catch (Exception e) {
			MidLog.dumpD("AnalyticsSdk Failed to log event to Firebase: " + e.getMessage());
		}
	}

	/**激励视频广告
	 *
	 * @param placementID
	 */
	@Override
	public void openAd(String placementID) {
		// Show the ad if it's ready
		if (rewardedAd != null && rewardedAd.isReady()) {
			// The ad is shown only when loaded. placement is stored after showAd so the reward and
			// failure callbacks can echo it; when the ad is not ready the host gets no result.
			rewardedAd.showAd((Activity) context);
			placement = placementID;
			MidLog.dumpD("Ad is open :placementID=" + placementID);
		} else {
			MidLog.dumpD("Ad is not ready yet:placementID=" + placementID );
		}
	}

	/**
	 * applovin广告操作监听
	 * @param maxAd
	 * @param maxReward
	 */
	@Override
	public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
		MidLog.dumpD("onUserRewarded:" + maxAd.getAdUnitId() );
		// The reward payload carries the ad unit id and the placement, with an empty string when
		// openAd never set one.
		if (internalListener != null) {
			MidResult result = new MidResult();
			result.opt = MidResult.OPT_AD_SUCCESS;
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("ad_unit_id",maxAd.getAdUnitId());
				jsonObject.put("placement",TextUtils.isEmpty(placement) ? "" : placement);
				if (jsonObject.length() > 0) {
					result.data = jsonObject.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			internalListener.onCallback(result);
		}
	}

	@Override
	public void onAdLoaded(MaxAd maxAd) {
		// Reset retry attempt
		adRetryAttempt = 0;
		MidLog.dumpD("onAdLoaded:" + maxAd.getAdUnitId() );
	}

	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		// Rewarded ad failed to load; reload it after an exponentially increasing delay
		adRetryAttempt++;
		// The delay is 2^attempt seconds after the increment. After a successful load resets the
		// count to 0, failures wait 2 s, 4 s, 8 s and so on. From the starting value of 2, a
		// failure before any load waits 8 s.
		long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, adRetryAttempt));
		// new Handler() binds to the calling thread's Looper, so the reload runs on the thread
		// that delivered this callback.
		new Handler().postDelayed(() -> rewardedAd.loadAd(), delayMillis);
	}

	@Override
	public void onAdDisplayed(MaxAd maxAd) {
		MidLog.dumpD("onAdDisplayed:" + maxAd.getAdUnitId() );
	}

	@Override
	public void onAdClicked(MaxAd maxAd) {
		MidLog.dumpD("onAdClicked:" + maxAd.getAdUnitId() );
	}

	@Override
	public void onAdHidden(MaxAd maxAd) {
		// Rewarded ad is hidden. Pre-load the next ad
		rewardedAd.loadAd();
		// The count is reset because the next load starts fresh after a shown ad closes.
		adRetryAttempt = 0;
		MidLog.dumpD("onAdHidden:" + maxAd.getAdUnitId() );
	}

	@Override
	public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
		// Rewarded ad failed to display; report the error to the host
		MidLog.dumpD("onAdDisplayFailed:code = " + error.getCode() + "---- message" + error.getMessage() );
		// The failure payload adds the AppLovin error message and code to the unit id and
		// placement.
		if (internalListener != null) {
			MidResult result = new MidResult();
			result.opt = MidResult.OPT_AD_FAIL;
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("ad_unit_id",maxAd.getAdUnitId());
				jsonObject.put("placement",TextUtils.isEmpty(placement) ? "" : placement);
				jsonObject.put("error_message",error.getMessage());
				jsonObject.put("error_code",error.getCode());
				if (jsonObject.length() > 0) {
					result.data = jsonObject.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			internalListener.onCallback(result);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
			// The receiver exists only after consent, so the null check covers a destroy before
			// agreement.
			if (localeReceiver != null) {
				context.unregisterReceiver(localeReceiver);
			}
			super.onDestroy();
	}

	/**
	 * AppsFlyer was started with waitForCustomerUserId(true), so this call supplies the id that
	 * the SDK was held waiting for and logs the session. customerIdSet is set only if the call
	 * does not throw.
	 */
	private void setCustomerUserId(String userId) {
		try {
			AppsFlyerLib.getInstance().setCustomerIdAndLogSession(userId, context);
			MidLog.dumpD("setCustomerUserId: " + userId);
			customerIdSet = true; // Mark as set
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only NETWORK_ERROR, BILLING_UNAVAILABLE and ERROR trigger a retry, and it runs at once with
	 * no delay. Every other non-OK code ends the attempts, and a disconnect is ignored.
	 */
	private void startBillingConnection() {
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				int responseCode = billingResult.getResponseCode();
				MidLog.dumpD("connect: "+ responseCode+" | result: "+billingResult.getDebugMessage());
				if (responseCode != BillingClient.BillingResponseCode.OK) {
					switch (responseCode) {
						case BillingClient.BillingResponseCode.NETWORK_ERROR:
						case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
						case BillingClient.BillingResponseCode.ERROR:
							billingRetryCount++;
							if (billingRetryCount < 6) {
								startBillingConnection();  // 重试连接
							}
							break;
					}
				}
			}

			@Override
			public void onBillingServiceDisconnected() {

			}
		});
	}
	/**
	 *广告SDK初始化
	 */
	private void initAppLovin() {
		// The order is billing, AppsFlyer, Facebook app-event logging, then AppLovin. The rewarded
		// ad is created only in the init callback, with its unit id read from manifest meta-data,
		// and context cast to Activity.
		initBillingClient();
		initAppsFlyer();
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		AppLovinSdk.getInstance(context).setMediationProvider("max");
		AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
			@Override
			public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
				rewardedAd = MaxRewardedAd.getInstance(MidUtils.getMetaData(context, "com.applovin.ad.unit.id"), (Activity) context );
				rewardedAd.setListener(Channel.this);
				rewardedAd.loadAd();
			}
		});
	}
	/**
	 *支付SDK初始化
	 */
	private void initBillingClient() {
		// This client's purchase-update listener does nothing. The client here only opens the
		// billing connection.
		billingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
			}
		}).enablePendingPurchases().build();
		if (!billingClient.isReady()) {
			startBillingConnection();
		}
	}
	/**
	 *AppsFlyer SDK初始化
	 */
	private void initAppsFlyer() {
		// With an empty dev key, AppsFlyer init and start are skipped entirely. Later AppsFlyerLib
		// calls in this class still run against the uninitialized instance.
		String appsFlyerDevKey = MidUtils.getMetaData(context, "com.appsflyer.dev.key");
		if (!TextUtils.isEmpty(appsFlyerDevKey)) {
			try {
				AppsFlyerLib.getInstance().init(appsFlyerDevKey, new AppsFlyerConversionListener() {
					@Override
					public void onConversionDataSuccess(Map<String, Object> conversionData) {
						MidLog.dumpD("AppsFlyerLib onConversionDataSuccess: " + conversionData);
					}

					@Override
					public void onConversionDataFail(String errorMessage) {
						MidLog.dumpD("AppsFlyerLib onConversionDataFail: " + errorMessage);
					}

					@Override
					public void onAppOpenAttribution(Map<String, String> conversionData) {
						MidLog.dumpD("AppsFlyerLib onAppOpenAttribution: " + conversionData);
					}

					@Override
					public void onAttributionFailure(String errorMessage) {
						MidLog.dumpD("AppsFlyerLib onAttributionFailure: " + errorMessage);
					}
				}, context);
				// This must come before start so the session waits for setCustomerUserId.
				AppsFlyerLib.getInstance().waitForCustomerUserId(true);
				AppsFlyerLib.getInstance().start(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 *sdk各个组件初始化
	 */
	private void initSdkComponents() {
		// Request app config
		MidHttp.getInstance().getAppConfig(null);

		// Initialize the API handler, and the hover view manager if Hover is enabled
		String hoverEnabled = MidUtils.getConfig(context, "HY_FLOAT");
		// hoverViewManager exists only when HY_FLOAT is "true". Every use of it in this class checks
		// it for null. apiHandler also serves doCustomer, so it is always made.
		apiHandler = new MidSdkApiHandler(context);
		if ("true".equals(hoverEnabled)) {
			hoverViewManager = HoverViewManager.getInstance();
			hoverViewManager.init(context, apiHandler);
			CustomerServiceHelper.setUnreadBadge(hoverViewManager);
		}

		// Any locale change kills the whole process rather than updating the running app.
		localeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter registers only ACTION_LOCALE_CHANGED, so this check matches every
				// intent the receiver gets.
				if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
					MidLog.dumpD("当前系统语言被更改了");
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		};
		// The receiver is registered only after the protocol is agreed; onDestroy unregisters it
		// if it was.
		context.registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
		// This is the single router for internal results. Login success is post-processed, init is
		// deferred, SKU results pass straight through, and everything else is forwarded, with
		// logout also hiding the hover view.
		internalListener = new MidListener() {
			@Override
			public void onCallback(MidResult result) {
				if (result.opt == MidResult.OPT_LOGIN_SUCCESS) {
					// Along the login path the customer id is set at most once per instance, and
					// only when a device guid is cached.
					if (!customerIdSet && !TextUtils.isEmpty(MidCache.HY_DEVGUID)) {
						setCustomerUserId(MidCache.HY_DEVGUID);  // Set it if not already set
					}
					if (hoverViewManager != null) {
						hoverViewManager.hideHover();
						hoverViewManager.clearBadges();
					}
					final Map<String, String> dictObj = new HashMap<>();
					MidLog.dumpD("login data：" + result.data);
					// result.data must be LoginData JSON. If parsing or copying throws, the return
					// skips both the token and notice requests, and the host hears nothing about
					// this login.
					final HYHttp.LoginData loginData = new Gson()
							.fromJson(result.data, new TypeToken<HYHttp.LoginData>() {}.getType());
					try {
						dictObj.put("uid", loginData.uid);
						dictObj.put("auth_code", loginData.auth_code);
						dictObj.put("id_auth", loginData.id_auth);
						dictObj.put("phone", loginData.phone);
						dictObj.put("isnew", loginData.isnew);
						dictObj.put("id_auth_time", loginData.id_auth_time);
					} catch (Exception e) {
						MidLog.dumpD("error: " + e.toString());
						return;
					}

					// Whatever getMidToken reports, the host receives that result with data
					// replaced by {token, isnew, loginType}. isnew is true only for "1", so "0" or
					// any other value gives false.
					MidHttp.getInstance().getMidToken(dictObj, new MidListener() {
						public void onCallback(MidResult result) {
							JSONObject retData = new JSONObject();
							try {
								retData.put("token", result.data);
								retData.put("isnew", loginData.isnew.equals("1"));
								retData.put("loginType", MidCache.getString("loginType"));
								result.data = retData.toString();
								hostListener.onCallback(result);
								if (hoverViewManager != null) {
									hoverViewManager.showHover();
								}
								loggedIn = true;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// Runs alongside the token request. The notice dialog opens only when Show is
					// "1", and a malformed response is only logged.
					HYHttp.getInstance().getNotice(new MidListener() {
						@Override
						public void onCallback(MidResult result) {
							try {
								JSONObject jsonObject= new JSONObject(result.data);
								String showNotice= jsonObject.getString("Show");
								if ("1".equals(showNotice)) {
									WebViewDialog webViewDialog = new WebViewDialog(context, jsonObject.getString("Url"));
									webViewDialog.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
				} else if (result.opt == MidResult.OPT_INIT_SUCCESS) {
					// The init path sets the customer id whenever a device guid is cached. It then
					// posts the host callback with zero delay, so the host sees init only after
					// onAgree has returned.
					if (!TextUtils.isEmpty(MidCache.HY_DEVGUID)) {
						setCustomerUserId(MidCache.HY_DEVGUID);
					}
					// deliver the init result asynchronously through the handler
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							hostListener.onCallback(result);
						}
					}, 0);
				} else if (result.opt == MidResult.OPT_QUERY_SKU_DETAIL_SUCCESS||result.opt == MidResult.OPT_QUERY_SKU_DETAIL_FAIL) {
					MidLog.dumpD("OPT_QUERY_SKU_DETAIL");
					hostListener.onCallback(result);
				} else {
					MidLog.dumpD("onCallback -> result.opt: " + result.opt);
					// Logout is the one fallback result that also hides the hover view and clears
					// its badges before forwarding.
					if(result.opt==MidResult.OPT_LOGOUT_SUCCESS&&hoverViewManager != null){
						MidLog.dumpD("OPT_LOGOUT_SUCCESS SUCCESS");
						hoverViewManager.hideHover();
						hoverViewManager.clearBadges();
					}
					hostListener.onCallback(result);
				}
			}
		};
		// Created last, with internalListener, so every HYSdk result passes through the router
		// above.
		hySdk = new HYSdk(context, internalListener);
	}

	@Override
	protected String doGetPlatformId() {
		// The platform id returned here is a fixed constant.
		return "XQW";
	}

	@Override
	protected void doLineShare(String contentUrl) {

	}

	@Override
	protected void doFBShare(String contentUrl) {

	}

	@Override
	public void testAdTool() {
		// Opens AppLovin's mediation debugger, which relies on the AppLovin instance for this
		// context.
		AppLovinSdk.getInstance(context).showMediationDebugger();
	}
}
