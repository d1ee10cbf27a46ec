/*
 * Process-wide static store. It combines a private SharedPreferences file named "mqsdk_cache" with
 * public static fields holding app config and device values. init must run before any get, put or
 * remove, because those use preferences without a null check. MidApplication.onCreate calls it
 * before delegates start. Writes use commit, which saves synchronously on the calling thread; its
 * boolean result is ignored.
 */
package com.hy.mid;

import android.content.Context;
import android.content.SharedPreferences;

public class MidCache {
	private static SharedPreferences preferences;
	/**
	 * 应用id
	 */
	public static String HY_APPID;
	/**
	 * APPKEY
	 */
	public static String HY_APPKEY;
	/**
	 * 生成的guid
	 */
	public static String HY_DEVGUID;
	/**
	 * 版本号
	 */
	public static String HY_VERSION = "1.0";
	/**
	 * Never assigned in this class, so it keeps the int default 0 unless other code sets it.
	 */
	public static int HY_RECHARGETYPE;

	public final static String IS_AGREEMENT_KEY = "mid.agreement.flag";

	public static final String MID_CONFIG_UUID = "mid.config.uuid";

	/**
	 * Starts as an empty string rather than null, so reads before login get "" instead of a null.
	 */
	public static String uid = "";

	public static String customerHost;
	public static String customerApiHost;
	

	public static String EquipmentType;

	public static String Language;
	public static String SafeCenter = "0";
	public static String ProtocolUrl;

	public static String FBGroupUrl;
	public static String FBFansUrl;

	/**
	 * 存储到本地
	 * 
	 * @param key
	 */
	public static void putString(String key, String v) {
		preferences.edit().putString(key, v).commit();
	}

	public static void putFloat(String key, float v) {
		preferences.edit().putFloat(key, v).commit();
	}

	public static void putLong(String key, long v) {
		preferences.edit().putLong(key, v).commit();
	}

	public static void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public static void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * 获取
	 * 
	 * @param key
	 */
	public static String getString(String key) {
		// Returns null for a missing key, so callers must null-check.
		return preferences.getString(key, null);
	}

	public static float getFloat(String key) {
		// Returns -1 for a missing key, so a stored -1 cannot be told apart from an absent value;
		// getLong and getInt behave the same way.
		return preferences.getFloat(key, -1);
	}

	public static long getLong(String key) {
		return preferences.getLong(key, -1);
	}

	public static int getInt(String key) {
		return preferences.getInt(key, -1);
	}

	/**
	 * Returns false when the key is absent.
	 */
	public static boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * 移除该设置
	 * 
	 * @param key
	 */
	public static void remove(String key) {
		preferences.edit().remove(key).commit();
	}

	/**
	 * 初始化缓存
	 */
	public static void init(Context context) {
		synchronized (MidCache.class) {
			// Reassigned on every call, and the config fields are reloaded, so a second init
			// refreshes values rather than failing.
			preferences = context.getSharedPreferences("mqsdk_cache", Context.MODE_PRIVATE);
			// Its return value is not used here.
			MidUtils.getGoogleAdId(context);
			HY_APPID = MidUtils.getConfig(context, "HY_APPID");
			HY_APPKEY = MidUtils.getConfig(context, "HY_APPKEY");
			HY_DEVGUID = MidUtils.getGuid(context);
			EquipmentType = MidUtils.getEquipmentType();
			Language = MidUtils.getLanguage();
			MidLog.dumpD("HY_DEVGUID : " + HY_DEVGUID);
		}
	}
}
