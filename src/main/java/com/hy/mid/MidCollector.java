/*
 * Lazily created singleton that adds a home-screen shortcut at most once per install. A boolean
 * under the "ShortCut" key in MidCache records success, so MidCache.init must have run first. The
 * shortcut opens url with ACTION_VIEW and uses the asset icon.png scaled to 128 by 128 pixels,
 * sent as a launcher INSTALL_SHORTCUT broadcast. post is an empty method.
 */
package com.hy.mid;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MidCollector {
	private static MidCollector instance;
	private final String shortcutKey;

	public MidCollector() {
		shortcutKey = "ShortCut";
	}

	public static MidCollector getInstance() {
		// Locks on the class so concurrent first callers still get one shared instance.
		synchronized (MidCollector.class) {
			if (instance == null) {
				instance = new MidCollector();
			}
			return instance;
		}
	}

	public void post(final Context context, final String eventCode) {
	}

	public void addShortcut(Context context, String name, String url) {
		try {
			// Returns early once a shortcut has been recorded, so later calls with a different
			// name or url have no effect.
			if (MidCache.getBoolean(shortcutKey, false)) {
				MidLog.dumpD("has create");
				return;
			}
			AssetManager mManger = context.getResources().getAssets();
			InputStream is = mManger.open("icon.png");
			Bitmap b = BitmapFactory.decodeStream(is);
			Bitmap newb = Bitmap.createScaledBitmap(b, 128, 128, true);
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			Intent shortcutIntent = new Intent();
			Uri data = Uri.parse(url);
			shortcutIntent.setData(data);
			shortcutIntent.setAction(Intent.ACTION_VIEW);
			// The "duplicate" extra set to false asks the launcher not to add a second copy.
			shortcut.putExtra("duplicate", false);// 不允许重复创建
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);// 设置启动Intent
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, newb);// 设置图标
			context.sendBroadcast(shortcut);
			// Set only after the broadcast is sent, so an IOException from opening the asset
			// leaves the flag false and the next call tries again.
			MidCache.putBoolean(shortcutKey, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
