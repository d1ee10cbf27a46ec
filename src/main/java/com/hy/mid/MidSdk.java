/*
 * Starts the SDK and builds the channel implementation by reflection, preferring
 * com.hy.mid.Channel and falling back to com.hy.sdk.Channel. The three-argument init first runs
 * the two-argument init, which stores the shared context and sets up logging, config, utilities
 * and HTTP, and then stores the caller's listener. The channel is built with internalListener, so
 * its results pass through that wrapper before they reach the caller.
 */
package com.hy.mid;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class MidSdk {
	private static Context context;
	private static MidListener listener;
	private static IMidSdk midSdk;

	/**
	 * Sits between the Channel and the caller. For OPT_PAY_SUCCESS it ends the charge statistic
	 * before forwarding, so MidStatistics.init must have run.
	 */
	private static MidListener internalListener = new MidListener() {

		@Override
		public void onCallback(MidResult result) {
			if (result.opt == MidResult.OPT_PAY_SUCCESS) {
				MidStatistics.charegeEnd(context);
			}
			listener.onCallback(result);
			MidLog.dumpD("callback: " + result.toString());
		}
	};
	

	/**
	 * Returns the wrapper rather than the caller's listener, so results sent through it also get
	 * the payment-success handling.
	 */
	public static MidListener getListener() {
		return internalListener;
	}

	


	public static IMidSdk init(Context context, MidListener listener, int logLvl) {
		MidLog.dumpD("IMidSdk init");
		synchronized (MidSdk.class) {
			// Runs first so that MidSdk.context is set before any catch below shows a toast with
			// it.
			MidSdk.init(context, logLvl);  
			MidSdk.listener = listener;   
			Constructor<?> tempConstructor = null;    
			try {
				try {
					// Only a missing class is caught here. A missing public (Context, MidListener)
					// constructor goes to the outer NoSuchMethodException catch, and the fallback
					// class is not tried.
					tempConstructor = Class.forName("com.hy.mid.Channel").getConstructor(Context.class, MidListener.class);   //找到主工程的Channel 实现类预先构造
				} catch (ClassNotFoundException e) {
					MidLog.dumpD("not found: com.hy.mid.Channel");
				}
				Constructor<?> constructor = tempConstructor != null ? tempConstructor : Class.forName("com.hy.sdk.Channel")
						.getConstructor(Context.class, MidListener.class);   				//找到渠道 Channel 的实现类
				// On any failure midSdk keeps its earlier value, which is null if no call has
				// succeeded, and that value is returned.
				midSdk = (IMidSdk) constructor.newInstance(context, internalListener);		//创建Channel的实例   new Channel(Context, MidListener)
			} catch (ClassNotFoundException e) {
				MidUtils.showToast(MidSdk.context, "ClassNotFoundException");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				MidUtils.showToast(MidSdk.context, "IllegalAccessException");
				e.printStackTrace();
			} catch (InstantiationException e) {
				MidUtils.showToast(MidSdk.context, "InstantiationException");
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				MidUtils.showToast(MidSdk.context, "IllegalArgumentException");
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				MidUtils.showToast(MidSdk.context, "Check Channel(Context, MidListener)，InvocationTargetException");
				e.printStackTrace();
			} catch (SecurityException e) {
				MidUtils.showToast(MidSdk.context, "SecurityException");
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				MidUtils.showToast(MidSdk.context, "NoSuchMethodException");
				e.printStackTrace();
			}
		}
		return midSdk;
	}

	public static void init(Context context, int logLvl) {
		synchronized (MidSdk.class) {
			MidSdk.context = context;
			MidLog.init(context, logLvl);		//初始化MidLog
			MidConfig.init(MidSdk.context);		//初始化配置
			MidUtils.init(MidSdk.context);
			MidHttp.init(MidSdk.context);
		}
	}

}
