/*
 * Appends timestamped lines to one text file per day in the log folder under the cache path, and
 * removes the other files in that folder. getInstance must run first: it sets the shared log
 * directory and, when it first creates the instance, deletes every entry except today's file. Each
 * write opens the day's file in append mode, so all entries from one day collect in a single file
 * named by the yyyyMMdd pattern plus ".txt".
 */
package com.hy.mid;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 保存日志到本地的工具类
 * 
 */
public class MidSaveLogUtils {

	private static Boolean enabled = true;

	/**
	 * Takes the value of enabled when the class loads, and logMessage writes only when both flags
	 * are true.
	 */
	private static Boolean fileLogEnabled = enabled;

	private Context context = null;
	private ResourceManager resourceManager;

	public static MidSaveLogUtils mInstance;

	private static int logLevel = 1;

	private static String fileSuffix = ".txt";

	/**
	 * Set once by getInstance from the cache path of the first context it receives.
	 */
	private static String logDir = "";

	private static SimpleDateFormat dtFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private static SimpleDateFormat dFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Returns the current time. Setting the day of the month to its own value leaves the date
	 * unchanged.
	 */
	private static Date currentDate() {

		Date now = new Date();

		Calendar cal = Calendar.getInstance();

		cal.setTime(now);

		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DATE));

		return cal.getTime();
	}

	/**
	 * 删除文件
	 */
	public static void delFile() {

		final String date = dFormat.format(currentDate());

		File fileDir = new File(logDir);

		Log.d("MidSaveLogUtils", "needDelFiel:" + date + ",fileDir:"+fileDir.listFiles());
		// listFiles returns null when the folder is missing or cannot be read, and in that case
		// nothing is deleted.
		if (null == fileDir.listFiles())
			return;

		File[] files = fileDir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {

				Log.d("hjb", "dir="+dir.getName()+"---------name="+name);
				// Every entry whose name differs from today's file name is selected for deletion.
				return !(date + fileSuffix).equals(name);

			}
		});
		int count = files.length;
		for (int i = count - 1; i >= 0; i--) {

			// The result of delete is ignored.
			files[i].delete();

		}
	}

	private MidSaveLogUtils(Context context) {
		this.context = context;
		resourceManager = ResourceManager.getInstance();
		// On M and above, old files are removed only while external storage is mounted. Otherwise
		// a toast is shown and nothing is deleted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				delFile();
			} else {
				MidUtils.showToast(context, resourceManager.getString("meiyouquanxian"));
			}
		} else {
			delFile();
		}
	}

	/**
	 * The first call's context fixes the log directory, and later calls ignore their argument.
	 */
	public static MidSaveLogUtils getInstance(Context ctx) {
		// 双重锁验证
		if (mInstance == null) {
			synchronized (MidSaveLogUtils.class) {
				if (null == mInstance) {
					logDir = MidUtils.getCachePath(ctx) + "/log";
					mInstance = new MidSaveLogUtils(ctx);
				}
			}
		}
		return mInstance;

	}

	/**
	 * w is static while d, e, i and v need an instance. All five share logMessage and differ only
	 * in the type label.
	 */
	public static void w(String tag, String msg) {
		logMessage(tag, msg, "warn的日志");

	}

	public void d(String tag, String msg) {
		logMessage(tag, msg, "debug的日志");
	}

	public void e(String tag, String msg) {
		logMessage(tag, msg, "error的日志");
	}

	public void i(String tag, String msg) {
		logMessage(tag, msg, "info的日志");
	}

	public void v(String tag, String msg) {
		logMessage(tag, msg, "verbose模式,打印最详细的日志 ");
	}

	private static void logMessage(String tag, String msg, String type) {
		if (enabled && fileLogEnabled) {

			writeToFile("start 日志：" + type, tag + "标签", msg + " end。");
		}
	}

	private static void writeToFile(String logName, String tag, String message) {

		Date now = new Date();

		String dateString = dFormat.format(now);

		// Each line holds the timestamp, then the type label, tag and message, each wrapped with
		// the prefix or suffix that logMessage adds.
		String logString = dtFormat.format(now) + " " + logName + " " + tag + " " + message;

		File fd = new File(logDir);
		if (!fd.exists()) {

			fd.mkdirs();
		}

		// One file per calendar day, named by the yyyyMMdd pattern plus ".txt" and opened in
		// append mode.
		File fl = new File(logDir, dateString + fileSuffix);
		try {
			FileWriter fw = new FileWriter(fl, true);
			BufferedWriter bw = new BufferedWriter(fw);

			bw.write(logString);
			bw.newLine();
			bw.close();
			fw.close();
		} catch (IOException e) {
			// Write failures are only printed, and the caller is not told.
			e.printStackTrace();
		}

	}

}
