/*
 * Forwards statistics events to one MidEventData chosen by init. init tries to load
 * com.hy.sdk.event.MidEventDataEx by reflection and falls back to the base class on any exception.
 * chargeBeg stores the order id that charegeEnd later reports, so only one pending order is
 * tracked at a time.
 */
package com.hy.mid;

import android.app.Activity;
import android.content.Context;

/** 统计工具类 */
public class MidStatistics {
	private static String				currentOrderId;
	private static MidEventData	eventData;

	private static MidEventData createEventData(Context context, String channel, String eventDataClassName) {
		MidEventData data;
		try {
			// Needs a public no-argument constructor. A missing class, a failed cast or an
			// exception from data.init all land in the catch.
			data = (MidEventData) Class.forName(eventDataClassName).newInstance();
			MidLog.dumpD("init : " + channel);
			data.init(context, channel);
		} catch (Exception e) {
			MidLog.dumpD("init : " + eventDataClassName + " ," + e.toString());
			// The fallback instance is returned without init being called on it.
			data = new MidEventData();
		}
		return data;
	}



	/**
	 * Reports against the order id stored by the most recent chargeBeg. Every method here
	 * requires init to have run first.
	 */
	public static void charegeEnd(Context context) {
		eventData.charegeEnd(context, currentOrderId);
	}

	public static void chargeBeg(Context context, String orderId, String productId, double price, int buyCount, int roleVipLevel, int roleLevel) {
		// A second chargeBeg before charegeEnd replaces this id, so the end event reports the
		// later order.
		currentOrderId = orderId;
		eventData.chargeBeg(context, orderId, productId, price, buyCount, roleVipLevel, roleLevel);
	}

	public static void init(Context context, String channel) {
		eventData = createEventData(context, channel, "com.hy.sdk.event.MidEventDataEx");
	}



	public static void loginEnd(Context context, String currentEventName, String nickname) {
		eventData.loginEnd(context, currentEventName, nickname);
	}

	public static void onPause(Activity ctx) {
		eventData.onPause(ctx);
	}
	
	public static void onResume(Activity ctx) {
		eventData.onResume(ctx);
	}

	/**
	 * @param registerEnd   true 注册成功 ，false 注册失败
	 */
	public static void register(Context context, String registerevent, boolean registerEnd) {
		// When registerEnd is false, nothing is reported.
		if (registerEnd) {																			// 注册成功才会走这个方法
			eventData.register(context, registerevent, registerEnd);
		}
	}

	public static void roleInfo(Context context, int level) {
		eventData.roleInfo(context, level);
	}

	public static void setCurrency(String currency) {
		eventData.setCurrency(currency);
	}

	public static void share(Context context) {
		eventData.share(context);
	}

    public static void roleInfo(Context context, String username) {
        eventData.roleInfo(context, username);
    }
}
