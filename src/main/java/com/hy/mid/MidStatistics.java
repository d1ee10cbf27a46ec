package com.hy.mid;

import android.app.Activity;
import android.content.Context;

/** 统计工具类 */
public class MidStatistics {
	private static String				currentEventName;
	private static MidEventData	eventData;

	/**
	 * Falls back to a plain MidEventData when the class is missing or its init throws. In the
	 * second case, init is not called on the fallback.
	 */
	private static MidEventData createEventData(Context context, String eventName, String eventDataClassName) {
		MidEventData data;
		try {
			data = (MidEventData) Class.forName(eventDataClassName).newInstance();
			MidLog.dumpD("init : " + eventName);
			data.init(context, eventName);
		} catch (Exception e) {
			MidLog.dumpD("init : " + eventDataClassName + " ," + e.toString());
			data = new MidEventData();
		}
		return data;
	}



	/**
	 * Reports against the event name stored by the most recent chargeBeg. Every method here
	 * requires init to have run first.
	 */
	public static void charegeEnd(Context context) {
		eventData.charegeEnd(context, currentEventName);
	}

	public static void chargeBeg(Context context, String eventName, String orderid, double money, int gold, int level, int serverId) {
		currentEventName = eventName;
		eventData.chargeBeg(context, eventName, orderid, money, gold, level, serverId);
	}

	public static void init(Context context, String eventName) {
		eventData = createEventData(context, eventName, "com.hy.sdk.event.MidEventDataEx");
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
		// Failed registrations are dropped and never reach eventData.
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
