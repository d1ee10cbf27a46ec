/*
 * Answers the service menu's callbacks by opening a Facebook page or group, customer service, or
 * the account-safety page. Each callback first checks a value in MidCache, and when it is empty or
 * not enabled it shows a toast from ResourceManager instead. All external pages open through
 * safedkStartActivity, which skips null intents.
 */
package com.hy.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.hy.mid.IMidSdk;
import com.hy.mid.MidCache;
import com.hy.mid.MidLog;
import com.hy.mid.MidUtils;
import com.hy.mid.ResourceManager;
import com.safedk.android.utils.Logger;

import app.login.LoginDialog;

import service.ServiceActionRegistry;

import app.support.CustomerServiceHelper;

public class MidSdkApiHandler implements ServiceActionRegistry.ServiceListener {

	private Context context;
	ResourceManager resourceManager;
	/**
	 * Static, and null until assigned; onContactService passes it as is.
	 */
	public static IMidSdk.UserInfoParams eventParams;

	public MidSdkApiHandler(Context context) {
		this.context = context;
		resourceManager = ResourceManager.getInstance();
	}

	@Override
	public void onFBFanClub() {
		MidLog.dumpD("FBFansUrl:" + MidCache.FBFansUrl);
		if (!TextUtils.isEmpty(MidCache.FBFansUrl)) {
			try {
				// throws when the Facebook app is not installed
				PackageManager pm = context.getPackageManager();
				PackageInfo packageInfo = pm.getPackageInfo("com.facebook.katana", 0);
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("fb://facewebmodal/f?href=" + MidCache.FBFansUrl));
				safedkStartActivity(context, intent);
			} catch (Exception e) {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(MidCache.FBFansUrl));
				safedkStartActivity(context, intent);
			}
		} else {
			MidUtils.showToast(context, resourceManager.getString("jinqingqidai"));
		}
	}

	@Override
	public void onFBGroupClub() {
		MidLog.dumpD("FBGroupUrl:" + MidCache.FBGroupUrl);
		if (!TextUtils.isEmpty(MidCache.FBGroupUrl)) {
			// A failure to open the group URL is logged only, with no toast or fallback.
			try {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(MidCache.FBGroupUrl));
				safedkStartActivity(context, intent);
			} catch (Exception e) {
				MidLog.dumpD("FBGroupUrl open error:" + e);
			}
		} else {
			MidUtils.showToast(context, resourceManager.getString("jinqingqidai"));
		}
	}

	@Override
	public void onContactService() {
		if (!TextUtils.isEmpty(MidCache.customerHost)) {
			CustomerServiceHelper.openCustomerService(context, eventParams);
		} else {
			MidUtils.showToast(context, resourceManager.getString("nocustomerservice"));
		}
	}

	@Override
	public void onAccountSafe() {
		// Only the exact value "1" opens the account-safety page; any other value shows the toast.
		if (MidCache.SafeCenter.equals("1")) {
			LoginDialog.getInstance().showAccountSafePage();
		} else {
			MidUtils.showToast(context, resourceManager.getString("jinqingqidai"));
		}
	}

	public void onMore() {
		MidUtils.showToast(context, resourceManager.getString("jinqingqidai"));
	}

	/**
	 * Logs the call, then returns without starting anything when the intent is null.
	 */
	public static void safedkStartActivity(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}
}
