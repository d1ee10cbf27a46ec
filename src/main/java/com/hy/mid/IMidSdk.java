/*
 * Abstract base for a channel SDK adapter. The public entry points exit, logout, login, customer
 * and pay post work to the UI thread through the bolts UI_THREAD_EXECUTOR, then run the abstract
 * do* hooks, so they return before the hook runs. pay first asks the backend for an order through
 * MidHttp, then routes the purchase either to Channel or to doPay. The stored context is cast to
 * Activity by onResume and onPause. Most other lifecycle methods are empty defaults that
 * subclasses override.
 */
package com.hy.mid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.facebook.bolts.Task;
import com.google.gson.Gson;
import com.hy.sdk.Channel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public abstract class IMidSdk {
	private boolean checkTime = false;
	/**
	 * Must be an Activity whenever onResume or onPause is called, since both cast it.
	 */
	private Context context;

	public IMidSdk(Context context) {
		this.context = context;
	}

	/**
	 * Purchase data passed to pay; toString serializes every public field to JSON through Gson.
	 */
	public static class PayParams {
		public String userId, productName, productId, orderId, notifyUrl, serverName, description, roleName, roleId,
				curTime, extraInfo;
		public double price;
		public int buyCount, serverId, roleLevel, roleVipLevel;

		@Override
		public String toString() {
			return new Gson().toJson(this);
		}

		@Override
		public PayParams clone() {
			// Copies each field into a new object rather than using Object.clone, so pay can
			// overwrite orderId, roleId and extraInfo without touching the caller's instance.
			PayParams clone = new PayParams();
			clone.userId = this.userId;
			clone.productName = this.productName;
			clone.productId = this.productId;
			clone.orderId = this.orderId;
			clone.price = this.price;
			clone.buyCount = this.buyCount;
			clone.notifyUrl = this.notifyUrl;
			clone.serverName = this.serverName;
			clone.serverId = this.serverId;
			clone.description = this.description;
			clone.roleName = this.roleName;
			clone.roleId = this.roleId;
			clone.roleLevel = this.roleLevel;
			clone.curTime = this.curTime;
			clone.roleVipLevel = this.roleVipLevel;
			clone.extraInfo = this.extraInfo;
			return clone;
		}
	}

	public static class UserInfoParams {
		public String userId, roleId, currentTime, roleCreateTime, extern, serverName, roleName;
		public int serverId, roleVipLevel, roleLevel;

		@Override
		public String toString() {
			return new Gson().toJson(this);
		}
	}

	protected abstract String doGetPlatformId();

	public boolean isCheckTime() {
		return checkTime;
	}

	/**
	 * 退出渠道
	 */
	public void exit() {
		// Task.call with the UI thread executor schedules the callable on the main thread and
		// returns at once; an exception from doExit is captured in the returned Task, which is not
		// kept here.
		Task.call(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				doExit();
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	/**
	 * 退出渠道
	 */
	protected abstract void doExit();

	/**
	 * 切换用户
	 */
	public void logout() {
		MidLog.dumpD("IMidSdk logout");
		Task.call(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				doLogout();
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	/**
	 * 切换用户
	 */
	protected abstract void doLogout();

	/**
	 * 设置用户信息
	 * 
	 * @param params
	 */
	public void submitUserInfo(JSONObject params) {
		// Missing keys do not throw: optString yields an empty string and optInt yields 0, so an
		// absent role level is sent as "0". AppId and Lang come from shared state, so
		// MidCache.init must have run first. After posting to the user info URL, the method
		// records an enter-game statistic.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("UserId", params.optString(EventParams.MID_USER_ID));
		parameters.put("AppId", MidUtils.getMidId());
		parameters.put("PlayerId", params.optString(EventParams.MID_ROLE_ID));
		parameters.put("ServerId", String.valueOf(params.optInt(EventParams.MID_SERVER_ID)));
		parameters.put("ServerName", params.optString(EventParams.MID_SERVER_NAME));
		parameters.put("Name", params.optString(EventParams.MID_ROLE_NAME));
		parameters.put("Lv", String.valueOf(params.optInt(EventParams.MID_ROLE_LEVEL)));
		parameters.put("Vip", String.valueOf(params.optInt(EventParams.MID_VIP_LEVEL)));
		parameters.put("Lang", MidCache.Language);
		MidHttp.getInstance().submitUserInfo(MidConfig.URL_MID_USERINFO, parameters);
		MidStatistics.roleInfo(context, EventType.EVENT_ENTER_GAME);
	}

	/**
	 * 上传事件数据
	 * 
	 * @param actionType
	 */
	public void event(String actionType, JSONObject params) {
		// params must be non-null because toString is called on it before logging.
		MidLog.dumpD("IMidSdk event params: " + params.toString());
		logEvent(actionType, params);
	}

	/**
	 * 上传事件数据
	 * 
	 * @param actionType
	 */
	protected abstract void logEvent(String actionType, JSONObject params);

	public void onStart() {

	}

	/**
	 * 应用恢复时，需在Activity的onResume()中执行
	 */
	public void onResume() {
		MidStatistics.onResume((Activity) context);
	}

	/**
	 * 进入后台时，需在Activity的onPause()中调用
	 */
	public void onPause() {
		MidStatistics.onPause((Activity) context);
	}

	public void onStop() {

	}

	/**
	 * 支付
	 * 
	 * @param params
	 */
	public final void pay(final PayParams params) {
		// pay is final, so subclasses change only doPay; the order request, routing and charge
		// statistic always wrap it.
		MidLog.dumpD("IMidSdk pay: " + params.toString());
		Task.call(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				// Only OPT_SUCCESS continues. Any other result is dropped here with no further
				// callback.
				MidHttp.getInstance().getMidOrder(params, true, new MidListener() {
					@Override
					public void onCallback(MidResult result) {
						MidOrder order = new Gson().fromJson(result.data, MidOrder.class);
						if (result.opt == MidResult.OPT_SUCCESS) {
							// The clone gets the server's order id, SdkUserId as roleId, and
							// UserGameInfo as extraInfo.
							PayParams cParams = params.clone();
							cParams.orderId = order.OrderId;
							cParams.roleId = order.SdkUserId;
							cParams.extraInfo = order.UserGameInfo;
							// ChangeType 为 1 时改由 Channel 支付
							if (order.ChangeType == 1) {
								// Overwrites the SdkUserId just set with one of two fixed values,
								// chosen by MidUtils.isDebugOut.
								cParams.roleId = MidUtils.isDebugOut(context) ? "hsh0" : "hsgh";
								Channel.getInstance(context, MidSdk.getListener()).hyPay(cParams);
							} else {
								doPay(cParams);
							}
							// Recorded after handing off on either route, using the backend order
							// id held in the clone.
							MidStatistics.chargeBeg(context, cParams.orderId, cParams.productId, cParams.price,
									cParams.buyCount, cParams.roleVipLevel, cParams.roleLevel);
						}
					}
				});

				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	/**
	 * Receives the cloned params carrying the backend order fields, never the caller's original
	 * object.
	 */
	protected abstract void doPay(PayParams params);

	/**
	 * 登陆
	 */
	public void login() {
		MidLog.dumpD("IMidSdk login");
		Task.call(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				doLogin();
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	/**
	 * 登陆
	 */
	protected abstract void doLogin();

	public void customer() {
		MidLog.dumpD("IMidSdk customer");
		Task.call(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				doCustomer();
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	public abstract void openAd(String gpId);

	/**
	 * 查询sku详情
	 * 
	 * @param gpId
	 */
	public abstract void querySkuDetails(List<String> gpId);

	public abstract void testAdTool();

	protected abstract void doCustomer();

	/**
	 * Field names match the JSON keys Gson reads from result.data; ChangeType 1 selects the
	 * Channel route in pay.
	 */
	public class MidOrder {
		public String OrderId;
		public int ChangeType;
		public String SdkUserId;
		public String UserGameInfo;
	}

	/**
	 * Event name strings; submitUserInfo uses EVENT_ENTER_GAME.
	 */
	public static class EventType {
		// 注册事件
		public static final String EVENT_REGISTER = "mid_register";
		// 登陆事件
		public static final String EVENT_LOGIN = "mid_login";
		// 进入游戏事件
		public static final String EVENT_ENTER_GAME = "mid_enter_game";
		// 完成新手教程事件
		public static final String EVENT_TUTORIAL_COMPLETION = "mid_tutorial_completion";
		// 等级提升事件
		public static final String EVENT_LEVEL_ACHIEVED = "mid_level_achieved";
		// 购买道具事件
		public static final String EVENT_PURCHASE = "mid_purchase";
	}

	/**
	 * JSON keys read by submitUserInfo; callers must use these exact strings, for example
	 * "mid_roleId", which mixes camel case into the pattern.
	 */
	public static class EventParams {
		// 用户id, String
		public static final String MID_USER_ID = "mid_user_id";
		// 服务器id, int
		public static final String MID_SERVER_ID = "mid_server_id";
		// 服务器名称, String
		public static final String MID_SERVER_NAME = "mid_server_name";
		// 角色id, String
		public static final String MID_ROLE_ID = "mid_roleId";
		// 角色名称, String
		public static final String MID_ROLE_NAME = "mid_role_name";
		// 角色等级, int
		public static final String MID_ROLE_LEVEL = "mid_role_level";
		// 角色vip等级, int
		public static final String MID_VIP_LEVEL = "mid_vip_level";
		// 等级
		public static final String MID_LEVEL = "mid_level";
		// 商品价格
		public static final String MID_PRICE = "mid_price";
		// 货币类型
		public static final String MID_CURRENCY = "mid_currency";
		// 订单id
		public static final String MID_ORDER_ID = "mid_order_id";
		// 商品id
		public static final String MID_PRODUCT_ID = "mid_product_id";
	}

	public String getPlatformId() {
		MidLog.dumpD("IMidSdk getPlatformId");
		// Logs, then delegates to the subclass hook directly on the caller's thread, unlike the
		// Task-based entry points.
		return doGetPlatformId();
	}

	/*
	 * 窗口获取焦点时调用
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onBackPressed() {
	}

	/**
	 * The default does nothing and never invokes the listener l.
	 */
	public void invoke(String m, Map<String, String> p, MidListener l) {
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
	}
	
	public void onNewIntent(Intent intent) {
		
	}
	
	public void onAttachedToWindow() {
		
	}
	
	public void finish() {
		
	}
	
	public void onDestroy() {
		
	}
	public void onSaveInstanceState(Bundle outState) {
		
	}
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		
	}
	public void onRestart() {
	    
	}

	/**
	 * 评论
	 */
	public abstract void openReview(Activity context);
	
	/**
	 * facebook分享
	 */
	public void fbShare(String imgPath) {
		MidLog.dumpD("IMidSdk share");
	}

	/**
	 * facebook分享
	 */
	protected abstract void doFBShare(String imgPath);
	
	/**
	 * line分享
	 */
	public void lineShare(String imgPath) {
		MidLog.dumpD("IMidSdk share");
	}

	/**
	 * line分享
	 */
	protected abstract void doLineShare(String imgPath);
}
