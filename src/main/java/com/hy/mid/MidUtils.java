/*
 * Collects the helpers an SDK layer needs around one static application context: config values
 * read from the midsdk.txt asset as JSON, with manifest meta-data as fallback, file and stream
 * copying, device identifiers (a GUID kept in a hidden file, IMEI, MAC and IP), SHA-1 request
 * signatures, dialogs, toasts, and a background fetch of the Google advertising ID. Most members
 * are static. The constructor, normally reached through init, fills the static appContext and
 * midId and builds the one loading dialog, so it must run before getInstance, getPackageName,
 * getVersionName, copyAssetGetFilePath or the loading calls are used. Loading calls from any
 * thread are posted to the UI thread through Bolts tasks and then act on that shared dialog.
 */
package com.hy.mid;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.facebook.bolts.Task;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.login.LoginDialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidUtils {

    /**
     * The single loading dialog, created once per instance and reused by every showLoading and
     * dismissLoading call. Those two methods change it only while holding this instance's lock.
     */
    private volatile MQProgressDialog progressDialog;
    /**
     * The context passed to the most recent constructor call. Static helpers that take no Context
     * argument read it, so they depend on init having run.
     */
    private static Context appContext;
    /**
     * One Toast shared by all showToast calls, created with the context of the first call.
     */
    static Toast toast;
    /**
     * Starts as the HY_MIDID config value when an instance is built. setMidId can replace it
     * later, and a later constructor call overwrites it again.
     */
    private static String midId;
    private String packageName;
    /**
     * Set by init. getInstance returns null until then.
     */
    private static MidUtils instance;
    /**
     * Held only in memory for the life of the process and never persisted.
     */
    private static String accessToken;

    /**
     * Uses the localized default text that ResourceManager returns for the "qingshaohou" key.
     */
    public synchronized void loadingBeg() {
        loadingBeg(ResourceManager.getInstance().getString("qingshaohou"));
    }

    public synchronized void loadingBeg(final String tips) {
        // Posting to Task.UI_THREAD_EXECUTOR lets callers on any thread show the dialog. The
        // method lock covers only the scheduling, while the dialog work itself runs later on the
        // main thread.
        Task.call(new Callable<Void>() {
            public Void call() throws Exception {
                showLoading(tips);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Dismissal is also posted to the UI thread, so it is queued behind any loadingBeg posted
     * earlier.
     */
    public synchronized void loadingEnd() {
        Task.call(new Callable<Void>() {
            public Void call() throws Exception {
                dismissLoading();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    // Shows the loading dialog and hides it again after the given delay in milliseconds.
    public void loadingAuto(String tips, final long delay) {
        loadingBeg(tips);
        // The sleep runs on a throwaway thread so the UI thread is never blocked. Because all
        // calls share one dialog, the delayed loadingEnd also closes a dialog that another caller
        // opened during the delay.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(delay);
                loadingEnd();
            }
        }).start();
    }

    /**
     * Cancels the shared dialog but keeps the object for the next showLoading. Returns false only
     * if no dialog was ever created.
     */
    private synchronized boolean dismissLoading() {
        if (progressDialog != null) {
            progressDialog.cancel();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reconfigures the same dialog on every call, so each call can use different tips. It does
     * nothing if the constructor has not created a dialog.
     */
    private synchronized void showLoading(String tips) {
        if (progressDialog != null) {
            progressDialog.setTips(tips);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(TextUtils.isEmpty(tips) ? "" : tips);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.isShowing();
            progressDialog.show();
            // The window size is applied after show() so it takes effect on the live window.
            // 240×70 dp is converted with dip2px, for example 480×140 px at density 2.0.
            WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
            layoutParams.width = dip2px(appContext, 240);
            layoutParams.height = dip2px(appContext, 70);
            progressDialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Every construction overwrites the static appContext and midId. midId is looked up through
     * getConfig, which tries the asset JSON first and then manifest meta-data. The dialog is bound
     * to the given context.
     */
    public MidUtils(Context context) {
        packageName = null;
        progressDialog = null;
        appContext = context;
        midId = getConfig(context, "HY_MIDID");
        packageName = appContext.getPackageName();
        progressDialog = new MQProgressDialog(appContext);
    }

    /**
     * Each call replaces the previous instance and its dialog. The previous dialog is not
     * dismissed here.
     */
    public static synchronized void init(Context context)
    {
        instance = new MidUtils(context);
    }

    public static void setMidId(String mid){
        midId = mid;
    }

    public static String getMidId(){
        return midId;
    }

    /**
     * Map input goes straight into a JSONObject. Any other object contributes its public fields,
     * inherited ones included, keyed by field name. A field that fails is printed and skipped, so
     * the result can lack keys. With org.json, putting a null value removes the key.
     */
    public JSONObject classToJson(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Map) {
            return new JSONObject((Map) obj);
        }
        JSONObject json = new JSONObject();
        for (Field f : obj.getClass().getFields()) {
            try {
                json.put(f.getName(), f.get(obj));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }


    /**
     * Returns true only on the first call for a key, because the flag defaults to true and is
     * written as false at once. Later calls return false for as long as MidCache keeps the value.
     */
    public static boolean isFirst(String key) {
        boolean isFirstStart = MidCache.getBoolean(key, true);
        if (isFirstStart) {
            MidCache.putBoolean(key, false);
            return true;
        }
        return false;
    }

    /**
     * True only when HY_DEBUG parses to exactly 1. A value such as 2 counts as off.
     */
    public static boolean isDebugOut(Context context){
        int debug = debugConfig(context);
        return debug == 1;
    }

    /**
     * A missing or empty HY_DEBUG value gives 0. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException to the caller.
     */
    public static int debugConfig(Context context){
        String activeStr = getConfig(context, "HY_DEBUG");
        if(TextUtils.isEmpty(activeStr)){
            return 0;
        }else{
            return Integer.parseInt(activeStr);
        }
    }

    /**
     * Looks the key up in the midsdk.txt asset and, failing that, in manifest meta-data.
     */
    public static String getConfig(Context context, String key) {
        return getConfig(context, "midsdk.txt", key);
    }


    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters. Bytes below 0x10 get a leading '0', so 0x0A becomes "0a".
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) {
                hex.append(0);
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Closes both streams when the copy completes: the helper closes the output, and this method
     * closes the input.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        copyStreamAndLeaveInputOpen(in, out);
        in.close();
    }

    /**
     * Copies in 16 KiB chunks until read returns a count of zero or less. On normal completion the
     * output is closed and the input stays open for the caller.
     */
    public static void copyStreamAndLeaveInputOpen(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[16384];
        while (true) {
            int n = in.read(buf);
            if (n <= 0) {
                break;
            }
            out.write(buf, 0, n);
        }
        out.close();
    }

    /**
     * Reads to end of stream into memory and leaves the input open. Closing a
     * ByteArrayOutputStream has no effect, so toByteArray still works after it.
     */
    public static final byte[] toByteArray(InputStream i) throws IOException {
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        while (true) {
            int n = i.read(buffer);
            if (n <= 0) {
                break;
            }
            o.write(buffer, 0, n);
        }
        o.close();
        return o.toByteArray();
    }

    /**
     * Same as saveStreamAndLeaveInputOpen, then closes the input as well.
     */
    public static void saveStream(InputStream in, String filePath) throws IOException {
        saveStreamAndLeaveInputOpen(in, filePath);
        in.close();
    }

    /**
     * Creates the missing parent directories first, so filePath must contain a directory part; a
     * bare file name has no parent File. Any existing file is truncated.
     */
    public static void saveStreamAndLeaveInputOpen(InputStream in, String filePath) throws IOException {
        File f = new File(filePath);
        f.getParentFile().mkdirs();
        copyStreamAndLeaveInputOpen(in, new FileOutputStream(f));
    }

    /**
     * Overwrites the whole file with data, creating parent directories as needed.
     */
    public static void saveFile(byte[] data, String filePath) throws IOException {
        File f = new File(filePath);
        f.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(f);
        fos.write(data);
        fos.close();
    }

    public static void copyFile(File source, File target) throws IOException {
        copyStream(new FileInputStream(source), new FileOutputStream(target));
    }

    /**
     * Recurses depth-first. Directories are created with mkdir, so the target's own parent must
     * already exist. Leaf files go through copyFile, which closes both streams.
     */
    public static void copyDirectory(File sourceLocation, File targetLocation) throws IOException {
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }
            String[] children = sourceLocation.list();
            for (int i = 0; i < children.length; i += 1) {
                copyDirectory(new File(sourceLocation, children[i]), new File(targetLocation, children[i]));
            }
        } else {
            copyFile(sourceLocation, targetLocation);
        }
    }

    /**
     * Deletes an existing target before checking the source, so a missing source still leaves no
     * target file. Every failure is logged and swallowed, and the caller gets no result to check.
     */
    public static void copyFile(String pathFrom, String pathTo) {
        try {
            File fileFrom = new File(pathFrom);
            File fileTo = new File(pathTo);
            if (fileTo.exists()) {
                fileTo.delete();
            }
            if (fileFrom.exists()) {
                InputStream is = new FileInputStream(pathFrom);
                FileOutputStream fs = new FileOutputStream(pathTo);
                byte[] buffer = new byte[1444];
                while (true) {
                    int byteread = is.read(buffer);
                    if (byteread != -1) {
                        fs.write(buffer, 0, byteread);
                    } else {
                        is.close();
                        fs.close();
                        return;
                    }
                }
            } else {
                MidLog.dumpD("文件不存在: " + pathFrom);
            }
        } catch (Exception e) {
            MidLog.dumpD("复制单个文件操作出错");
            e.printStackTrace();
            return;
        }
    }

    // Copies an asset into the cache directory (reusing an existing copy) and returns its path.
    public static String copyAssetGetFilePath(String fileName) {
        try {
            File cacheDir = appContext.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File outFile = new File(cacheDir, fileName);
            // A cached copy longer than 10 bytes is returned without touching the asset. A shorter
            // existing file, such as an empty one left by an interrupted earlier copy, is
            // overwritten from the asset.
            if (!outFile.exists()) {
                if (!outFile.createNewFile()) {
                    return null;
                }
            } else if (outFile.length() > 10) {
                return outFile.getPath();
            }
            // Opening the asset throws IOException if it does not exist; that is caught below and
            // turned into a null return.
            InputStream is = appContext.getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();
            return outFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the file is missing or a read fails. The bytes are decoded with the
     * platform default charset by ByteArrayOutputStream.toString().
     */
    public static String readSimplelyFile(File file) {
        if (!file.exists()) {
            return null;
        }
        FileInputStream fin = null;
        ByteArrayOutputStream ba = null;
        try {
            fin = new FileInputStream(file);
            ba = new ByteArrayOutputStream(1024 * 4);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fin.read(buffer)) != -1) {
                ba.write(buffer, 0, len);
            }
            return ba.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
                if (ba != null) {
                    ba.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Closes the caller's stream in every case, including when it returns null after an
     * IOException.
     */
    public static String readSimplelyFile(InputStream is) {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream ba = null;
        try {
            ba = new ByteArrayOutputStream(1024 * 4);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                ba.write(buffer, 0, len);
            }
            return ba.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (ba != null) {
                    ba.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Creates the file if needed, without creating parent directories, then truncates and writes
     * all of b. Returns true only when the write and flush succeed.
     */
    public static boolean writeSimplyFile(File file, byte[] b) {
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
                return false;
            }
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            fout.write(b);
            fout.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
            }
        }
        return false;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 70 dp at density
     * 2.75 gives 192.5 + 0.5 = 193 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 进入全屏沉浸模式
     */
    public static void fullScreenImmersive(View mDecorView) {
        // IMMERSIVE_STICKY makes bars that the user swipes into view show only briefly, and the
        // LAYOUT flags let content extend under where the bars would be.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        mDecorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Copies the arguments one-to-one into a new PayParams and does no validation or conversion.
     */
    public static IMidSdk.PayParams getMidOrderParams(String uId, String proId, String proName, String orderNo,
                                                      String roleId, int serverId, double money){
        IMidSdk.PayParams payParam = new IMidSdk.PayParams();
        payParam.userId = uId;
        payParam.productId = proId;
        payParam.productName = proName;
        payParam.orderId = orderNo;
        payParam.roleId = roleId;
        payParam.serverId = serverId;
        payParam.price = money;
        return payParam;
    }

    /**
     * Normalizes the millisecond clock to exactly 13 characters. A shorter value is right-padded
     * with zeros, so "123456789012" becomes "1234567890120". A longer value keeps its last 13
     * digits. Two calls within the same millisecond return the same label.
     */
    public static String generate13Label() {
        StringBuilder number = new StringBuilder();
        String ms = String.valueOf(System.currentTimeMillis());
        int len = ms.length();

        if (len < 13) {
            number.append(ms);
            for (int i = 0; i < 13 - len; i++) {
                number.append(0);
            }
        } else if (len == 13) {
            number.append(ms);
        } else if (len > 13) {
            number.append(ms.substring(len - 13));
        }
        return number.toString();
    }

    /**
     * Hides a view but leaves it attached, so its parent can still be reached.
     */
    public static void closeView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns {widthPixels, heightPixels} from the default display's metrics for the current
     * orientation.
     */
    public static int[] getResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return new int[]{width, height};
    }

    /**
     * On API 23 and above, the address comes from the eth0 interface, or wlan0 if eth0 has none,
     * in colon-separated form. Below API 23, WifiInfo is asked only while Wi-Fi is enabled. Any
     * empty result becomes the fixed colon-free placeholder. The result is always uppercased and
     * trimmed.
     */
    public static String getMacAddress(Context context) {
        String macAddress = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macAddress = getInterfaceMacAddress(context, "eth0");
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = getInterfaceMacAddress(context, "wlan0");
            }
        } else {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            boolean success = wm.isWifiEnabled();
            if(success){
                WifiInfo wi = wm.getConnectionInfo();
                if (wi != null) {
                    macAddress = wi.getMacAddress();
                }
            }
        }
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "AABBCCDDEEFF";
        }
        return macAddress.toUpperCase().trim();
    }

    /**
     * Returns the first interface whose name matches case-insensitively and has a hardware
     * address. Each byte becomes two uppercase hex digits plus ':', and the trailing colon is
     * removed, so {0x02, 0x1A} gives "02:1A". Any exception, including a null interface
     * enumeration, yields null.
     */
    public static String getInterfaceMacAddress(Context context, String interfaceName) {
        String macAddress = null;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            if(interfaces != null){
                interfaces.size();
            }
            for (NetworkInterface intf : interfaces) {
                String name = intf.getName();
                if (!name.equalsIgnoreCase(interfaceName)) {
                    continue;
                }

                byte[] byte1 = intf.getHardwareAddress();
                if (byte1 == null) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : byte1) {
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                macAddress = buf.toString();
                MidLog.dumpD(intf.getName() + ":" + macAddress);
                break;
            }
        } catch (Exception ex) {
        }
        return macAddress;
    }

    /**
     * The channel id is the HY_CHANNELID value from the asset config or manifest meta-data.
     */
    public static String getChannel(Context context){
        return getConfig(context, "HY_CHANNELID");
    }

    /**
     * Returns the same value as getChannel.
     */
    public static String getAdSrc(Context context){
        return getChannel(context);
    }

    /**
     * Accepts exactly 11 ASCII digits with a leading '1'. Spaces, separators or a leading '+'
     * cause a mismatch, and a null phone throws.
     */
    public static boolean isMobile(String phone) {
        Pattern p = Pattern.compile("^[1][0-9]{10}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    /**
     * Returns "<external files dir>/HYSdk" and creates the directory if it is missing.
     */
    public static String getCachePath(Context context){
        return getExtStorage(context, "HYSdk");
    }

    /**
     * Appends "/HYLog" to the external files path that getExtStorage returns for an empty
     * subdirectory name, then creates the folder.
     */
    public static String getMQLogFolder(Context context){
        String path = getExtStorage(context, "") + "/HYLog";
        File file = new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
        return path;
    }

    /**
     * Names the log file after the device GUID, so getGuid runs, possibly reading or writing its
     * id file, on every call.
     */
    public static String getMQLogFile(Context context){
        String logFile = getMQLogFolder(context) + "/" + getGuid(context) + ".txt";
        File file = new File(logFile);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return logFile;
    }

    /**
     * Builds "<external files dir>/<dir>" and creates it with mkdirs. When no external files dir
     * is available, logdir stays "".
     */
    public static String getExtStorage(Context context, String dir) {
        File filesDir = context.getExternalFilesDir(null);

        String logdir = "";
        if (filesDir == null) {
            filesDir = context.getFilesDir();
            logdir = "";
        } else {
            logdir = filesDir.getPath() + "/" + dir;
            MidLog.dumpD("getExtStorage dir: " + logdir);
        }
        File file = new File(logdir);
        if(!file.exists()){
            file.mkdirs();
        }
        return logdir;
    }

    /**
     * Returns "[]" for null or empty input, and otherwise the JSONArray text with each item quoted
     * and escaped.
     */
    public static String arrayToStr(ArrayList<String> array){
        if(array == null || array.size() == 0) return "[]";
        JSONArray arr = new JSONArray();
        for(String item : array){
            arr.put(item);
        }
        return arr.toString();
    }

    /**
     * Removes every '[' and ']' and splits on commas, without JSON parsing. Quotes and spaces stay
     * in each element, so "[a, b]" gives "a" and " b", and an item containing a comma is split in
     * two.
     */
    public static ArrayList<String> strToArray(String str){
        ArrayList<String> array = new ArrayList<String>();
        if(str == null || "".equals(str)) return array;
        try{
            String infoStr = str.replace("[","").replace("]","");
            String[] strs = infoStr.split(",");
            if(strs == null || strs.length < 1) return array;
            for(int i = 0 ; i < strs.length ; i++){
                array.add(strs[i]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Calls TelephonyManager.getImei(int) by reflection for slots 0 and 1. If slot 1 is empty,
     * slot 0 is returned as is. If both are present, the lexicographically smaller one is
     * returned, so the choice does not depend on slot order. A value only in slot 1, a missing
     * method or a denied permission gives "".
     */
    public static String getImei(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class clazz = tm.getClass();
            Method method = clazz.getMethod("getImei", int.class);
            String imeiSIM1= (String) method.invoke(tm, 0);
            String imeiSIM2= (String) method.invoke(tm, 1);

            if(TextUtils.isEmpty(imeiSIM2))
                return imeiSIM1;

            if(!TextUtils.isEmpty(imeiSIM1))
                return imeiSIM1.compareTo(imeiSIM2) > 0 ? imeiSIM2:imeiSIM1;

        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads platformId.json from assets only, since abspath is null, with "{}" as the fallback. An
     * id that is missing or empty shows a toast naming the productId, and null is returned.
     */
    public static String getPlatformId(Context context, String productId) {
        String platformId = null;
        try {
            String config = getStringFromFileEx(context, null, "platformId.json", "{}");
            JSONObject json = new JSONObject(config);
            if (json.has(productId)) {
                platformId = json.getString(productId);
            }
            if(TextUtils.isEmpty(platformId)){
                String info = ResourceManager.getInstance().getString("weipeizhi") + "platformId: " + productId;
                showToast(context, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return platformId;
    }


    /**
     * Checks the permission for this app's own process and returns true only for
     * PERMISSION_DENIED.
     */
    private static boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * readLine drops line terminators, so lines are joined with no separator: "a\nb" gives "ab". A
     * null result or a decoding or I/O error gives "".
     */
    public static String readFile(InputStream is, String encoding) {
        String ret = null;
        try {
            StringBuffer sb = new StringBuffer();
            String line;
            BufferedReader in = new BufferedReader(new InputStreamReader(is, encoding));
            while ((line = in.readLine()) != null)
                sb.append(line);
            ret = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(ret)) {
            ret = "";
        }

        return ret;
    }

    /**
     * Combines the first two bytes into one 16-bit value to spot a byte-order mark: 0xEFBB means
     * UTF-8, 0xFFFE selects "Unicode", and 0xFEFF selects UTF-16BE. Any other value, including
     * -257 when the stream is empty (both reads return -1), keeps the UTF-8 default. The stream is
     * consumed, so callers must open a fresh one to read the content.
     */
    public static String getTxtHead(InputStream is) {
        String encoding = "UTF-8";
        try {
            BufferedInputStream bis = new BufferedInputStream(is);
            int head = (bis.read() << 8) + bis.read();
            switch (head) {
                case 0xefbb:
                    encoding = "UTF-8";
                    break;
                case 0xfffe:
                    encoding = "Unicode";
                    break;
                case 0xfeff:
                    encoding = "UTF-16BE";
                    break;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encoding;
    }

    /**
     * Opens the file twice: once to detect the encoding and once to read the text. A missing or
     * unreadable file, or empty content, gives "".
     */
    public static String readFile(String filepath) {
        String ret = null;

        File file = new File(filepath);
        MidLog.dumpD("readFile:" + file.exists() + ",filepath:" + file.getPath());
        if (file.exists() && file.canRead()) {
            try {
                String encoding = getTxtHead(new FileInputStream(file));
                ret = readFile(new FileInputStream(file), encoding);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                MidLog.dumpD("readFile error:" + e.toString());
            }
        }
        MidLog.dumpD("ret:" + ret);
        if (TextUtils.isEmpty(ret)) {
            ret = "";
        }
        return ret;
    }

    /**
     * Writes the whole array and closes the stream in every case. Returns false only for a null
     * stream or a failed write or flush.
     */
    public static boolean saveStringAsOutputStream(OutputStream outputStream, byte[] sbuff) {
        if (outputStream == null) {
            return false;
        }

        try {
            outputStream.write(sbuff);
            outputStream.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
        return true;
    }

    /**
     * Does a linear scan over the package list that PackageManager returns for flags 0, comparing
     * package names exactly.
     */
    static public boolean hasPackageName(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> packageInfo = manager.getInstalledPackages(0);
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                if (packageInfo.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Screen-size constants increase from small to xlarge, so the >= test counts both the large
     * and xlarge size classes as tablets.
     */
    public static boolean isTabletDevice(Context activityContext) {
        return (activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void createFolder(String directory) {
        File file = new File(directory);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * getIdentifier returns 0 when no string resource has that name.
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * Reads the field of the instance built by init, so it needs init to have run first.
     */
    public static String getPackageName() {
        return getInstance().packageName;
    }

    /**
     * Any failure, including init not having run yet, is logged and turned into "".
     */
    public static String getVersionName() {
        try {
            PackageManager manager = appContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(MidUtils.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            MidLog.dumpD("getVersionName error:" + e.toString());
            return "";
        }
    }

    public static String getWritablePath(Context context) {
        return getCachePath(context);
    }

    /**
     * Decodes the whole stream with the named charset and always closes the stream. A null stream,
     * an I/O error or an unknown charset name gives "", because UnsupportedEncodingException is an
     * IOException.
     */
    public static String getInputStreamAsString(InputStream stream, String encoding) {

        if (stream == null) {
            return "";
        }

        ByteArrayOutputStream bos = null;
        byte[] buffer = null;
        try {
            bos = new ByteArrayOutputStream(1024);
            buffer = new byte[1024];
            int readLen = -1;
            while ((readLen = stream.read(buffer)) > 0) {
                bos.write(buffer, 0, readLen);
            }
            return bos.toString(encoding);
        } catch (IOException e1) {
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
        return "";
    }

    /**
     * filepatch is appended to the writable path with no separator added, so it should begin with
     * '/': for example, "/a.json" resolves to "<external files dir>/HYSdk/a.json".
     */
    public static String getStringFromFile(Context context, String filepatch, String assetsfile, String defValue) {
        String dirPath = "";
        if (!TextUtils.isEmpty(filepatch))
            dirPath = getWritablePath(context) + filepatch;
        return getStringFromFileEx(context, dirPath, assetsfile, defValue);
    }

    /**
     * The order of sources is: an existing file at abspath, then the named asset, then defValue.
     * Any exception, or content that ends up empty, also gives defValue. Each source is opened
     * twice, once for encoding detection and once for reading.
     */
    public static String getStringFromFileEx(Context context, String abspath, String assetsfile, String defValue) {
        String content = null;
        try {
            File file = null;
            if (!TextUtils.isEmpty(abspath))
                file = new File(abspath);

            if (file != null && file.exists()) {
                String encoding = getTxtHead(new FileInputStream(abspath));
                content = readFile(new FileInputStream(abspath), encoding);
            } else if (!TextUtils.isEmpty(assetsfile)) {
                String encoding = getTxtHead(context.getAssets().open(assetsfile));
                content = readFile(context.getAssets().open(assetsfile), encoding);
            } else {
                content = defValue;
            }
        } catch (Exception e) {
            MidLog.dumpD("not found: " + assetsfile);
            content = defValue;
        }
        if (TextUtils.isEmpty(content)){
            content = defValue;
        }
        return content;
    }

    /**
     * Drops everything up to and including the first '/' and checks for the rest under the
     * external download directory. So "res/a/b.png" checks ".../download/a/b.png", and a name
     * without '/' returns false.
     */
    public static boolean isFileExist(String resName) {
        int index = resName.indexOf("/");
        if (index == -1) {
            return false;
        }
        String path = resName.substring(index + 1);
        File file = new File(externalDownloadDir + path);
        return file.exists();
    }

    /**
     * Computed once when the class loads, from the external storage root at that moment.
     */
    private static final String externalDownloadDir = Environment.getExternalStorageDirectory() + "/download/";

    /**
     * The dialog cannot be cancelled by back or by touching outside, so only OK closes it. OK has
     * an empty listener because AlertDialog buttons dismiss the dialog themselves.
     */
    public static void showMessageBox(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reusing one Toast makes a new message replace the text of the one on screen instead of
     * queueing behind it. Each message is also logged.
     */
    public static void showToast(Context context, String msg) {
        MidLog.dumpD(msg);
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setText(msg);
        } else {
            toast.setText(msg);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setText(msg);
        toast.show();
    }

    /**
     * Fields come from the truncated seconds. With "hh", the output gives hours and then minutes
     * within the hour. With "mm" but no "hh", it gives total minutes, so 3725 and "mm:ss" give
     * "62:05". Seconds always follow. Trace 3725.5f with "hh:mm:ss.SS": hour 1, min 125.5/60 → 2,
     * sec 5, giving "01:02:05". The template wants 2 decimals and "3725.5" has 1, so ".5" plus one
     * padded "0" gives "01:02:05.50".
     */
    public static String secondsToDateStr(float second, String template) {
        int hour = (int) second / 3600;
        int min = (int) second / 60;
        int sec = (int) (second % 60);
        StringBuffer sb = new StringBuffer();
        if (template.contains("hh")) {
            if (hour < 10) {
                sb.append("0");
                sb.append(hour);
                sb.append(":");
            } else {
                sb.append(hour);
                sb.append(":");
            }
        }
        if (!template.contains("hh") && template.contains("mm")) {
            if (min < 10) {
                sb.append("0");
                sb.append(min);
                sb.append(":");
            } else {
                sb.append(min);
                sb.append(":");
            }
        } else {
            // This branch also runs when the template has neither "hh" nor "mm", so minutes within
            // the hour are printed anyway.
            min = (int) (second % 3600 / 60);
            if (min < 10) {
                sb.append("0");
                sb.append(min);
                sb.append(":");
            } else {
                sb.append(min);
                sb.append(":");
            }
        }
        if (sec < 10) {
            sb.append("0");
            sb.append(sec);
        } else {
            sb.append(sec);
        }
        // Decimal digits are counted from the last '.' of the template and of
        // String.valueOf(second). They are copied from the float's text and not rounded.
        if (template.contains(".")) {
            String secStr = String.valueOf(second);
            int pointIndex_template = template.lastIndexOf(".");
            pointIndex_template = template.length() - pointIndex_template;
            pointIndex_template--;
            int pointIndex_second = secStr.lastIndexOf(".");
            pointIndex_second = secStr.length() - pointIndex_second;
            pointIndex_second--;
            if (pointIndex_template <= pointIndex_second) { // 小数点后面的长度，大于原数，否则添0补齐
                sb.append(secStr.substring(secStr.lastIndexOf("."), secStr.lastIndexOf(".") + pointIndex_template + 1));
            } else {
                sb.append(secStr.substring(secStr.lastIndexOf("."), secStr.lastIndexOf(".") + pointIndex_second + 1));
                sb.append(zeroPad(pointIndex_template - pointIndex_second));
            }
        }
        return sb.toString();
    }

    /**
     * Returns length zeros, or "" for zero or a negative length.
     */
    private static String zeroPad(int length) {
        String newstr = "";
        for (int i = 0; i < length; ++i) {
            newstr += "0";
        }
        return newstr;
    }

    /**
     * The listener is invoked from the button's click handler on the main thread and must not be
     * null. AlertDialog dismisses the dialog itself after either click.
     */
    public static void exit(Context activity, final MidListener listener){
        ResourceManager manager = ResourceManager.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity , AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // Only the buttons close this dialog. The positive button shows "quxiao" and reports
        // OPT_EXIT_CANCEL, and the negative shows "queding" and reports OPT_EXIT_CONFIRM.
        builder.setMessage(manager.getString("tuichuyouxi"))
                .setCancelable(false)
                .setPositiveButton(manager.getString("quxiao"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCallback(new MidResult(MidResult.OPT_EXIT_CANCEL));
                    }
                })
                .setNegativeButton(manager.getString("queding"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCallback(new MidResult(MidResult.OPT_EXIT_CONFIRM));
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A path ending in "jpg" or "JPG" is written as JPEG and any other path as PNG, including
     * ".jpeg" and ".Jpg". The bitmap is compressed fully in memory before the file is written.
     * Errors are printed and swallowed.
     */
    public static void bitmapToFile(Bitmap bitmap, String path) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(path));
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            if (path.matches(".*(jpg|JPG)$")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
            }
            fos.write(bs.toByteArray());
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * FLAG_SYSTEM has the value 1, so the "== 1" test skips exactly the packages with the system
     * flag. For every other installed package, killBackgroundProcesses is requested, which needs
     * the KILL_BACKGROUND_PROCESSES permission.
     */
    public void killProcesses(){
        PackageManager pm = appContext.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo pack : packages) {
            if ((pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)==1) {
                continue;
            }
            MidLog.dumpD(pack.packageName);
            ActivityManager activityMgr = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(pack.packageName);
        }

    }

    /**
     * Children are deleted before their parent because File.delete cannot remove a non-empty
     * directory. Results of delete are ignored.
     */
    public static void deleteFiles(File file) {
        if (file.isDirectory()) {
            for (String child : file.list()) {
                deleteFiles(new File(file, child));
            }
        }
        file.delete();
    }

    /**
     * Does nothing for a path that does not exist. A null listing is treated like an empty
     * directory, which is deleted directly.
     */
    public static void deleteFolderAndFile(String path) {
        File file = new File(path);
        if (file.isFile()) { // 删除文件
            file.delete();
            return;
        } else if (file.isDirectory()) { // 删除目录
            File[] fileList = file.listFiles();
            if (fileList == null || fileList.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < fileList.length; i++) {
                deleteFolderAndFile(fileList[i].getPath()); // 递归删除
            }
            file.delete();
        }
    }

    /**
     * Deletes every file in the tree, but a directory is removed only if it is already empty when
     * visited. So a directory containing one file loses the file but stays in place.
     */
    public static void removeFile(String filePath) {
        File root = new File(filePath);
        if (root.exists()) {
            if (root.isFile())
                root.delete();
            else if (root.isDirectory()) {
                File files[] = root.listFiles();
                if (files == null || files.length == 0) {
                    root.delete();
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    removeFile(files[i].getPath());
                }
            }
        }
    }

    /**
     * Each entry's target path is checked with isInsideDirectory before anything is created, and
     * an entry such as "../x" that resolves outside outPathString aborts with IOException. A file
     * entry's parent directory must already exist, for example from an earlier directory entry,
     * because only createNewFile is called for files.
     */
    public static void unZipFolder(String zipFileString, String outPathString) throws Exception {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(
                zipFileString));
        ZipEntry zipEntry;
        String szName = "";
        File baseDir = new File(outPathString + File.separator);

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            if (zipEntry.isDirectory()) {
                // Directory entry names end in '/', so "assets/" becomes "assets" before the File
                // is built.
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(outPathString + File.separator + szName);
                if (!isInsideDirectory(baseDir, folder)) {
                    inZip.close();
                    throw new IOException("Zip entry outside of target directory: " + zipEntry.getName());
                }
                folder.mkdirs();
            } else {

                File file = new File(outPathString + File.separator + szName);
                if (!isInsideDirectory(baseDir, file)) {
                    inZip.close();
                    throw new IOException("Zip entry outside of target directory: " + zipEntry.getName());
                }
                file.createNewFile();
                // get the output stream of the file
                FileOutputStream out = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // read (len) bytes into buffer
                while ((len = inZip.read(buffer)) != -1) {
                    // write (len) byte from buffer at the position 0
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Appending the
     * separator keeps a sibling such as "/out2" from counting as inside "/out", while "/out"
     * itself still matches through equals.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    /**
     * Matches this process's pid against the running app processes and returns null when no entry
     * has it.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * The model and manufacturer are read from android.os.Build and logged on every call.
     */
    public static String getEquipmentType() {
        String equipment = android.os.Build.MODEL;
        MidLog.dumpD("EquipmentType:" + equipment);
        return equipment;
    }

    public static String getManufacturer() {
        String manufacturer = android.os.Build.MANUFACTURER;
        MidLog.dumpD("manufacturer:" + manufacturer);
        return manufacturer;
    }

    /**
     * On mobile data, this returns the first non-loopback IPv4 address found on any interface, not
     * necessarily the cellular one. On Wi-Fi, it converts WifiInfo's integer address. Other
     * network types, or no connected network, give null.
     */
    public static String getIPAddress(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }

            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                return intIP2StringIP(ipAddress);
            }
        }
        return null;
    }

    /**
     * WifiInfo stores the address with the first octet in the lowest byte, so the lowest byte is
     * printed first and the highest byte last.
     */
    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * Computes SHA-1 over the Base64 of param's default-charset bytes with spellKey appended as
     * text. The digest is turned into 40 lowercase hex characters: adding 0x100 forces three hex
     * digits, and substring(1) drops the leading '1', so 0x0A gives "10a" and then "0a". The
     * result is URL-encoded, and "" is returned on failure.
     */
    public static String signature(String param, String spellKey) {
        MidLog.dumpD("signature: " + param);
        try {
            StringBuffer sb = new StringBuffer();
            param = Base64.encodeToString(param.getBytes(), Base64.NO_WRAP); // Base64.NO_WRAP去除换行符
            param += spellKey;
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(param.getBytes());
            byte[] b = md.digest();
            for (int i = 0; i < b.length; i++) {
                sb.append(Integer.toString((b[i] & 0xFF) + 0x100, 16).substring(1));
            }
            String ret = sb.toString();
            ret = URLEncoder.encode(ret, "UTF-8");
            return ret;
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * When bEncodeData is set, data is URL-encoded in UTF-8 before Base64 and the hex digest is
     * URL-encoded afterwards. When it is clear, the raw text is signed and the hex is returned as
     * is.
     */
    public static String signature(String data, String key, boolean bEncodeData) {
        try {
            MidLog.dumpD("signature value: " + data);
            StringBuffer sb = new StringBuffer();
            if (bEncodeData) {
                data = URLEncoder.encode(data, "UTF-8");
            }
            data = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
            data += key;
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(data.getBytes());
            byte[] b = md.digest();
            for (int i = 0; i < b.length; i++) {
                sb.append(Integer.toString((b[i] & 0xFF) + 0x100, 16).substring(1));
            }
            String ret = sb.toString();
            if (bEncodeData) {
                ret = URLEncoder.encode(ret, "UTF-8");
            }
            return ret;
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decodes with Base64.DEFAULT and builds the string in the platform default charset. Null
     * input, or malformed input that makes decode throw IllegalArgumentException, gives null.
     */
    public static String getFromBASE64(String s) {//解码函数
        MidLog.dumpD("base64tostr:" + s);
        if (s == null) return null;
        try {
            byte[] b = Base64.decode(s.getBytes(), Base64.DEFAULT);
            return new String(b);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false at the first denied permission. An empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * checkCallingOrSelfPermission also checks the calling process while an IPC call is being
     * handled, not only this app.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (context.checkCallingOrSelfPermission(permission) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * The order of sources is: the hidden ".mquid2" file in the external files dir, then the IMEI,
     * saved to that file, then a 36-character UUID from MidCache. A UUID is generated and stored
     * in both places only when the cached one is missing or the wrong length; a valid cached UUID
     * is returned without being written to the file. The lock keeps concurrent callers from
     * generating two UUIDs.
     */
    public static synchronized String getGuid(Context context) {
        String filePath = context.getExternalFilesDir(null).getPath() + "/.mquid2";
        File file = new File(filePath);
        MidLog.dumpD("file path : " + file.getPath());

        if (!file.exists()) {
            try {
                file.createNewFile();
                MidLog.dumpD("file createNewFile");
            } catch (Exception e) {
                MidLog.dumpD("getGuid error " + e.getMessage());
            }
        }

        String uid = readFile(filePath);
        MidLog.dumpD("file uid read : " + uid);
        if (TextUtils.isEmpty(uid)) {
            uid = getImei(context);
            MidLog.dumpD("imei:" + uid);
            if (!TextUtils.isEmpty(uid)) {
                writeFile(filePath, uid);
            }else{
                uid = MidCache.getString("mid.config.uuid");
                if (TextUtils.isEmpty(uid) || uid.length() != 36) {
                    uid = UUID.randomUUID().toString();
                    MidCache.putString("mid.config.uuid", uid);
                    writeFile(filePath, uid);
                }
            }
        }
        MidLog.dumpD("file uid final : " + uid);
        return uid;
    }

    /**
     * Replaces the file's contents with content encoded as UTF-8, creating the file but not its
     * parent directories. Failures are printed and swallowed.
     */
    public static void writeFile(String filePath, String content) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            OutputStreamWriter write = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            BufferedWriter bufferedWriter = new BufferedWriter(write);
            bufferedWriter.write(content);
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the info for this instance's own package, captured in the constructor.
     */
    public PackageInfo getPackageInfo() {
        return getPackageInfoEx(appContext, packageName);
    }

    /**
     * A missing package gives an empty PackageInfo instead of null, so callers must handle null
     * fields such as versionName.
     */
    public static PackageInfo getPackageInfoEx(Context context, String packageName) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info = new PackageInfo();
        }
        return info;
    }

    public String getDeviceGuid() {
        return getGuid(appContext);
    }

    /**
     * Produces "NetworkType=<wifi|other>|NetworkStatus=<true|false>". Every non-Wi-Fi active
     * network counts as "other", and with no active network the fixed "unkown" form is returned.
     */
    public String getNetWorkInfo() {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = manager.getActiveNetworkInfo();
        String mNetWorkInfo = "";
        if (netWorkInfo != null) {
            if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                mNetWorkInfo += "NetworkType=wifi";
            } else {
                mNetWorkInfo += "NetworkType=other";
            }
            if (netWorkInfo.isAvailable()) {
                mNetWorkInfo += "|NetworkStatus=true";
            } else {
                mNetWorkInfo += "|NetworkStatus=false";
            }
        } else {
            mNetWorkInfo = "NetworkType=unkown|NetworkStatus=false";
        }
        return mNetWorkInfo;
    }

    static private String[] readWritePermissions = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Locale.CHINESE has language "zh". The result is "cn" only for zh with country CN; any other
     * zh locale, including one with no country, gives "tw_CN". Vietnamese gives "vi_VN", and every
     * other language gives "en_US".
     */
    public static String getLanguage() {
        String strLanguage;
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        if (Locale.CHINESE.getLanguage().equals(language)) {
            // ZH-cn, ZH-tw
            if (Locale.CHINA.getCountry().equals(country)) {
                strLanguage = "cn";
            } else {
                strLanguage = "tw_CN";
            }
        } else if ("vi".equals(language)) {
            strLanguage = "vi_VN";
        } else {
            strLanguage = "en_US";
        }
        MidLog.dumpD("language:" + strLanguage);
        return strLanguage;
    }

    /**
     * The ISO country code of the default locale, which may be "" when the locale has no country.
     */
    public static String getCountry() {
        String country = Locale.getDefault().getCountry();
        MidLog.dumpD("country>>>>" + country);
        return country;
    }

    /**
     * Returns null until init has been called.
     */
    public static MidUtils getInstance() {
        return instance;
    }

    /**
     * Hashes the first signing certificate of this app with MD5 and returns 32 lowercase hex
     * characters, padding single-digit bytes with '0'. A missing package gives "". If MD5 is
     * unavailable, the empty buffer is returned as "".
     */
    public static String getKeyStoreMd5(Context context) {
        try {
            PackageInfo mPackageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] mSignatures = mPackageInfo.signatures;
            Signature sign = mSignatures[0];
            StringBuffer hexString = new StringBuffer();
            try {
                MessageDigest mMessageDigest = MessageDigest.getInstance("MD5");
                mMessageDigest.reset();
                mMessageDigest.update(sign.toByteArray());
                byte[] digest = mMessageDigest.digest();
                for (int i = 0; i < digest.length; i++) {
                    if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                        hexString.append("0").append(Integer.toHexString(0xFF & digest[i]));
                    } else {
                        hexString.append(Integer.toHexString(0xFF & digest[i]));
                    }
                }

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return hexString.toString();
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Returns nothing to the caller. When no ID is cached yet, it starts an async fetch, and the
     * result reaches other code through MidCache and LoginDialog's handler.
     */
    public static void getGoogleAdId(Context context) {
        String googleId;
        try {
            googleId = MidCache.getString("GoogleAdId");
        } catch (Exception e) {
            e.printStackTrace();
            googleId = "";
        }
        if (TextUtils.isEmpty(googleId)) {
            (new GetAdIdTask(context)).execute();
        }
    }

    /**
     * doInBackground calls the Play services client off the main thread and returns null on any
     * failure. onPostExecute runs on the main thread and caches the ID. It sends each first-run
     * event once, through isFirst, and posts message what=100 carrying the ID to
     * LoginDialog.handler when that handler is set.
     */
    private static class GetAdIdTask extends AsyncTask<Void, Void, String> {
        Context context;

        public GetAdIdTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                return idInfo.getId();
            } catch (IOException e) {
                MidLog.dumpD("AdId IOException: " + e.getMessage());
            } catch (Exception e) {
                MidLog.dumpD("AdId Exception: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String googleAdId) {
            super.onPostExecute(googleAdId);
            if (googleAdId != null) {
                MidLog.dumpD("AdId Google Advertising ID: " + googleAdId);
                MidCache.putString("GoogleAdId", googleAdId);
                if (MidUtils.isFirst("FIRST_START")) {
                    MidHttp.getInstance().updateInfo("首次激活", "");
                }
                if (MidUtils.isFirst("FIRST_WAIT_REGISTER")) {
                    MidHttp.getInstance().updateInfo("首次待注册", "");
                }

                Handler handler = LoginDialog.handler;
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 100;
                    msg.obj = googleAdId;
                    LoginDialog.handler.sendMessage(msg);
                }

            } else {
                MidLog.dumpD("AdId Failed to retrieve Google Advertising ID");
            }
        }
    }

    /**
     * Reads the named asset only, since abspath is null, with "{}" as the fallback. Invalid JSON
     * shows a message box containing the raw text and then falls back like a missing key. A
     * missing or empty value is looked up in manifest meta-data, so the result is "" rather than
     * null when the key is found nowhere.
     */
    public static String getConfig(Context context, String fileName, String key) {
        String config = getStringFromFileEx(context, null, fileName, "{}");
        JSONObject json;
        String val = null;
        try {
            json = new JSONObject(config);
            if (json.has(key)) {
                val = json.getString(key);
            }
        } catch (JSONException e) {
            String sz = ResourceManager.getInstance().getString("peizhicuowu") + fileName;
            showMessageBox(context, sz, config);
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(val)) {
            val = getMetaData(context, key);
        }
        return val;
    }

    /**
     * Meta-data values are converted with toString, so an integer entry of 1 comes back as "1". An
     * absent bundle or key, or a missing package, gives "".
     */
    public static String getMetaData(Context act, String key) {
        try {
            ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;

            if (bundle != null && bundle.containsKey(key)) {
                return appInfo.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Overwrites the process-wide token and does not persist it.
     */
    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static String getAccessToken() {
        return accessToken;
    }

}
