/*
 * Application class that loads up to two optional delegates by class name and forwards lifecycle
 * calls to them, primary before secondary. Delegates are created in attachBaseContext, which runs
 * before onCreate. onCreate then initializes MidCache, HYHttp, ResourceManager and MidStatistics
 * before the delegates' onMidCreate, so delegates can rely on those being ready. A missing
 * CpApplication shows a toast; a missing SdkApplication is only logged.
 */
package com.hy.mid;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.hy.sdk.HYHttp;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MidApplication extends Application {
	/**
	 * Stays null if reflection fails, which is why every forward below checks for null.
	 */
	private IMidApplication primaryDelegate = null;
	private IMidApplication secondaryDelegate = null;
	/**
	 * Set on any configuration change and never cleared here; other code must reset it after
	 * reacting.
	 */
	public static boolean languageChange;

	private void init(Context context) {
		MidCache.init(context);
		HYHttp.init(context, null);
		ResourceManager.init(context);
		MidStatistics.init(context, MidUtils.getChannel(context));
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		try {
			Class<?> cpClass = Class.forName("com.hy.mid.CpApplication");
			// newInstance needs a public no-argument constructor, and the class must implement
			// IMidApplication or the cast fails into the catch.
			primaryDelegate = (IMidApplication) cpClass.newInstance();
		} catch (Exception e) {
			MidUtils.showToast(this, ResourceManager.getInstance().getString("qingpeizhi") + " com.hy.mid.CpApplication");
		}
		try {
			Class<?> sdkClass = Class.forName("com.hy.mid.SdkApplication");
			secondaryDelegate = (IMidApplication) sdkClass.newInstance();
		} catch (Exception e) {
			MidLog.dumpD("not found: com.hy.mid.SdkApplication");
		}
		if (primaryDelegate != null) {
			primaryDelegate.onMidAttachBaseContext(base);
		}
		if (secondaryDelegate != null) {
			secondaryDelegate.onMidAttachBaseContext(base);
		}
		MultiDex.install(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (primaryDelegate != null) {
			primaryDelegate.onMidConfigurationChanged(newConfig);
		}
		if (secondaryDelegate != null) {
			secondaryDelegate.onMidConfigurationChanged(newConfig);
		}
		languageChange = true;
	}

	@Override
	public void onCreate() {
		Logger.d("SafeDK|SafeDK: App> Lcom/hy/mid/MidApplication;->onCreate()V");
		// The DexBridge hook runs before super.onCreate and before this class's own
		// initialization.
		DexBridge.appClassOnCreateBefore(this);
		super.onCreate();
		init(this);
		if (primaryDelegate != null) {
			primaryDelegate.onMidCreate(this);
		}
		if (secondaryDelegate != null) {
			secondaryDelegate.onMidCreate(this);
		}
	}

	public interface IMidApplication {
		void onMidCreate(Application app);
		void onMidAttachBaseContext(Context base);
		void onMidConfigurationChanged(Configuration newConfig);
	}
}
