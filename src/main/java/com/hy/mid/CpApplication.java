/*
 * Adapter that lets MidApplication forward its lifecycle calls into this instance's own
 * Application base methods; onMidCreate ignores its argument and runs super.onCreate on itself.
 */
package com.hy.mid;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class CpApplication extends Application implements MidApplication.IMidApplication {
	
	@Override
	public void onMidCreate(Application application) {
		super.onCreate();
	}

	@Override
	public void onMidAttachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onMidConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
