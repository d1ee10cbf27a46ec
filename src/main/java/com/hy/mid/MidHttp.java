/*
 * Sends the SDK's network requests and turns their JSON replies into cache updates, listener
 * callbacks, toasts and dialogs. init must run first: it stores the shared instance with the
 * context, MidUtils and ResourceManager that the other methods use. postRequest and getRequest
 * drive HttpURLConnection directly on the calling thread and cast the context to Activity to post
 * results to the UI thread. The config, order, token, event and customer calls go through the
 * request factory, and an IMidRequestHandler's OnSuccess, OnFail and OnFinish decide the outcome.
 * A failed token request shows a retry dialog that starts the request again through getMidToken.
 */
package com.hy.mid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.facebook.bolts.Task;
import com.google.gson.Gson;
import com.hy.mid.protocol.IMidAppConfigCallback;
import com.hy.mid.request.IMidRequestHandler;
import com.hy.mid.request.MidAbstractRequestFactory;
import com.hy.mid.request.MidNetException;
import com.hy.mid.request.MidRequestFactoryProducer;
import com.hy.mid.request.model.MidHttpResult;
import com.hy.mid.request.requests.MidRequestParamUtils;

import app.login.JsResultListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class MidHttp {
	
	/**
	 * init replaces this on every call, and getInstance returns whatever it currently holds.
	 */
	public static MidHttp mInstance;
	
	/**
	 * Cast to Activity whenever a result or failure is posted to the UI thread in notifyFailure
	 * and readResponse. It also serves as the host for dialogs and toasts.
	 */
	private Context context;
	
	private MidUtils utils;
	
	private ResourceManager resourceManager = null;
	
	public static MidHttp getInstance()
	{
		return mInstance;
	}
	
	/**
	 * Each call builds a new instance and swaps it in, so references taken earlier from
	 * getInstance keep their old context.
	 */
	public static void init(Context ctx)
	{
		synchronized (MidHttp.class) {
			MidHttp instance = new MidHttp();
			mInstance = instance;
			instance.context = ctx;
			instance.utils = MidUtils.getInstance();
			instance.resourceManager = ResourceManager.getInstance();
		}
	}
	
	/**
	 * Looks the factory up by key on each call, and every factory-based request below gets its
	 * request object from it.
	 */
	public MidAbstractRequestFactory getHttpRequest() {
		return MidRequestFactoryProducer.getFactory("com.hy.mid.request.factory");
	}
	
	/**
	 * post 请求
	 */
	public void postRequest(final String url, final Map<String, String> params, final String charset, final JsResultListener callback) {
		// Builds the body as key=value pairs joined by '&', with keys and values URL-encoded in
		// charset. Example: {a=1, b=x y} gives "a=1&b=x+y" (HashMap order). A null or empty map
		// gives an empty body.
		StringBuffer buffer = new StringBuffer();
		if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
            	buffer.append(encode(entry.getKey(), charset)).append("=").append(encode(entry.getValue(), charset)).append("&");
            }
            // Drops the trailing '&' left by the loop.
            buffer.deleteCharAt(buffer.length() - 1);
        }
        
        // Without a callback no connection is opened, so the request is never sent.
        if (callback != null)
        {
			try
			{
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				// Only the connect phase is capped at 3000 ms, and reading uses the connection's
				// own read timeout.
				conn.setConnectTimeout(3 * 1000);
				// Output must be enabled before getOutputStream is called, or that call throws.
				conn.setDoOutput(true);// 打开写入属性  
	            conn.setDoInput(true);// 打开读取属性
				
				// Once URL-encoded the body is plain ASCII, so the platform default charset writes it
				// unchanged.
				byte[] writeBytes = buffer.toString().getBytes();  
	            OutputStream outputStream = conn.getOutputStream();  
	            outputStream.write(writeBytes);  
	            // Closing the stream finishes the body before getResponseCode waits for the
	            // server's reply.
	            outputStream.close();  
	            // Any status other than 200 is reported through notifyFailure.
	            if(conn.getResponseCode() == 200)  
	            {  
	               readResponse(charset, callback, conn);
	            }
	            else
	            {
	               notifyFailure(callback, new MidNetException(conn.getResponseCode()));
	            }
				
			}catch(Exception ex)
			{
		        // Every exception from opening, writing or reading the response ends up here and
		        // is reported as its toString text.
		        MidLog.dumpD("post error:" + ex.getMessage());
				ex.printStackTrace();
				notifyFailure(callback, ex);
			}
        }
	}

	/**
	 * get 请求
	 */
	public void getRequest(final String url, final Map<String, String> params, final String charset, final JsResultListener callback) {
		StringBuffer buffer = new StringBuffer(url);
		buffer.append("?");
		if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
            	buffer.append(encode(entry.getKey(), charset)).append("=").append(encode(entry.getValue(), charset)).append("&");
            }
            // Drops the trailing '&' left by the loop.
            buffer.deleteCharAt(buffer.length() - 1);
        }

		if (callback != null)
		{
			try{
				// Runs on the calling thread: getResponseCode below sends the request and blocks
				// until the status line arrives.
				HttpURLConnection conn = (HttpURLConnection) new URL(buffer.toString()).openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(3 * 1000);
				conn.setDoInput(true);
				
				if(conn.getResponseCode() == 200)  
		        {  
		           readResponse(charset, callback, conn);
		        }
		        else
		        {
		           notifyFailure(callback, new MidNetException(conn.getResponseCode()));
		        }
			}catch(Exception e){
				e.printStackTrace();
				notifyFailure(callback, e);
			}
		}
	}

	/**
	 * Posts ex.toString() to onMessage on the UI thread. callback must be non-null, and both
	 * callers check this before any request is made.
	 */
	private void notifyFailure(final JsResultListener callback, final Exception ex) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onMessage(ex.toString());
			}
		});
	}

	/**
	 * The body is read on the calling thread, decoded whole with charset and handed to the
	 * callback on the UI thread. A read error goes to the caller's catch; a JSON error in the
	 * callback is only printed.
	 */
	private void readResponse(final String charset, final JsResultListener callback, final HttpURLConnection conn) throws IOException {
		InputStream input = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		int len = -1;  
		byte[] buf = new byte[1024];
		// A null stream skips the callback entirely, so neither onJsonResult nor onMessage runs.
		if(input != null)
		{
		   while( (len = input.read(buf)) != -1 ) {  
		       bos.write(buf, 0, len);  
		   }  
		   // Decoding only after the whole body is collected keeps multi-byte characters intact
		   // when they are split across two 1024-byte reads.
		   final String back = new String(bos.toByteArray(), charset);
		   ((Activity) context).runOnUiThread(new Runnable() {
		       @Override
		       public void run() {
		           try {
		               callback.onJsonResult(back);
		           } catch (JSONException e) {
		               e.printStackTrace();
		           }
		       }
		   });
		}
	}

	/**
	 * URL-encodes one key or value in charset; a null is written as "null", as before encoding.
	 */
	private static String encode(String text, String charset) {
		try {
			return URLEncoder.encode(String.valueOf(text), charset);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name becomes an unchecked exception. The parameter loops run
			// before the try blocks, so this exception reaches the caller of postRequest or
			// getRequest.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Fetches app-wide URLs and stores them in MidCache before calling onSuccess. The
	 * customer-service calls below build their URLs from the customerApiHost set here.
	 */
	public void getAppConfig(final IMidAppConfigCallback appConfigCallback) {
		Map<String, String> param = new HashMap<>();
		param.put("AppId", MidUtils.getConfig(context, "HY_APPID"));
		param.put("Lang", MidCache.Language);
		
		MidLog.dumpD("getAppConfig param: " + MidRequestParamUtils.getParamString(param));
		MidAbstractRequestFactory factory = getHttpRequest();
		// The handler can run after this method returns, so it captures appConfigCallback.
		factory.getRequest("MidPostRegister").send(new String[]{MidConfig.URL_SDK_APP_CONFIG}, param, MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
			@Override
			public void OnSuccess(MidHttpResult resp) {
				try {
					JSONObject obj = resp.getJSONObject();
					MidLog.dumpD("getAppConfig: " + obj.toString());
					// A nonzero Code calls neither onSuccess nor onFail on the callback.
					if(obj.getInt("Code") == 0) {
						obj = obj.getJSONObject("Data");
						// getString throws on any missing key. Because all six values are read
						// before any cache field is assigned, a missing key leaves the cache
						// untouched and onFail runs.
						String customerHost = obj.getString("CustomerUrl");
						String customerApiHost = obj.getString("CustomerApiHost");
						String FBFansUrl = obj.getString("FBFansUrl");
						String FBGroupUrl = obj.getString("FBGroupUrl");
						String ProtocolUrl = obj.getString("ProtocolUrl");
						String SafeCenter = obj.getString("SafeCenter");
						MidCache.customerHost = customerHost;
						MidCache.customerApiHost = customerApiHost;
						MidCache.FBFansUrl = FBFansUrl;
						MidCache.FBGroupUrl = FBGroupUrl;
						MidCache.SafeCenter = SafeCenter;
						MidCache.ProtocolUrl = ProtocolUrl;
		                if (appConfigCallback!= null) {
							appConfigCallback.onSuccess();
						}
					}
				} catch (JSONException e) {
					// A JSON error, including a missing Code or Data field, is reported through
					// onFail.
					MidLog.dumpD("getAppConfig exception:" + e.getMessage());
					e.printStackTrace();
					if (appConfigCallback!= null) {
						appConfigCallback.onFail();
					}
				}
			}

			@Override
			public void OnFail(Exception ex) {
				MidLog.dumpD("getAppConfig fail:" + ex.getMessage());
				if (appConfigCallback!= null) {
					appConfigCallback.onFail();
				}
			}

			@Override
			public void OnFinish() {
				if (appConfigCallback!= null) {
					appConfigCallback.onFinish();
				}
			}
		});
	}

	/**
	 * Converts the pay parameters to a form map and delegates to the map-based overload.
	 */
	public void getMidOrder(IMidSdk.PayParams data, final boolean hasGoods, MidListener orderListener) {
		getMidOrder(payParamsToMap(data), hasGoods, orderListener);
	}

	/**
	 * token获取
	 */
	public void getMidToken(final Map<String,String> map, final MidListener listener)
    {
        // Runs requestToken on the UI thread executor, which creates its loading indicator and any
        // retry dialog. The retry button calls this method again.
        Task.call(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				requestToken(map, listener);
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
    }

	protected Map<String, String> payParamsToMap(IMidSdk.PayParams data) {
		Map<String, String> params = new HashMap<>();
		// AppId here comes from MidUtils.getMidId and not from the config key that the other
		// requests read.
		params.put("AppId", MidUtils.getMidId());
		params.put("UserId", data.userId);
		params.put("ProductId", data.productId);
		params.put( "OrderId", data.orderId);
		params.put( "ExtraInfo", TextUtils.isEmpty(data.extraInfo) ? "" : data.extraInfo);
		params.put( "PlayerId", data.roleId);
		params.put( "ServerId", String.valueOf(data.serverId));
		params.put( "AdSrc", MidUtils.getChannel(context));
		// Price is sent in hundredths as an integer, rounded to the nearest cent. Example: 0.29
		// gives "29", although 0.29 * 100.0 is 28.999999999999996.
		params.put("ChargeMoney", String.valueOf( Math.round(data.price * 100.0)));
		return params;
	}

	/**
	 * The map is a raw type and is passed to the factory as given. With hasGoods the listener gets
	 * the whole Data object as JSON text; otherwise it gets only the OrderId field, parsed through
	 * Gson.
	 */
	protected void getMidOrder(Map params, final boolean hasGoods, final MidListener orderListener) {
		MidLog.dumpD("getMidOrder: " + MidRequestParamUtils.getParamString(params));
		// The loading indicator is closed in OnFail and OnFinish, not in OnSuccess.
		utils.loadingBeg(resourceManager.getString("dingdan1"));
		MidAbstractRequestFactory factory = getHttpRequest();
		factory.getRequest("MidPostRegister").send(new String[]{MidConfig.URL_MID_ORDER}, params, MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
			@Override
			public void OnSuccess(MidHttpResult resp) {
				try {
					JSONObject json = resp.getJSONObject();
					MidLog.dumpD("getMidOrder: " + json.toString());
					int responseCode = json.getInt("Code");
					if (responseCode == 0) {
						// With a null listener, a successful reply is consumed without any
						// callback.
						if (orderListener != null) {
							json = json.getJSONObject("Data");
							if (hasGoods) {
								orderListener.onCallback(new MidResult(MidResult.OPT_SUCCESS, json.toString()));
							} else {
								// Gson maps the fields of Data onto MidOrder by name, and only
								// OrderId is read from it.
								IMidSdk.MidOrder order = new Gson().fromJson(json.toString(), IMidSdk.MidOrder.class);
								orderListener.onCallback(new MidResult(MidResult.OPT_SUCCESS, order.OrderId));
							}
						}
					} else {
						// A nonzero Code shows only a toast, and the listener is not called.
						MidUtils.showToast(context, resourceManager.getString("dingdanshibai"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MidUtils.showToast(context, resourceManager.getString("dingdanshibai"));
				}
			}

			@Override
			public void OnFail(Exception ex) {
				MidLog.dumpD("OnFail");
				utils.loadingEnd();
				MidUtils.showToast(context, resourceManager.getString("dingdanshibai"));
				MidLog.dumpD(ex.getMessage());
			}

			@Override
			public void OnFinish() {
				MidLog.dumpD("OnFinish");
				utils.loadingEnd();
			}
		});
	}

    /**
     * Adds device and locale fields to the caller's map in place, wraps the whole map as JSON
     * under LoginInfo and posts it. Because the same map is reused, a retry overwrites these keys
     * with fresh values.
     */
    private void requestToken(final Map<String,String> map, final MidListener listener)
    {
        // A null map shows a message box and returns before the loading indicator starts.
        if(map == null){
            MidUtils.showMessageBox(context,"map null","map null");
            return;
        }
        utils.loadingBeg(resourceManager.getString("yanzhengzhong"));
        String adId = MidCache.getString("GoogleAdId");
        map.put("adSrc", MidUtils.getChannel(context));
        map.put("udid", MidUtils.getGuid(context));
        map.put("idfa", adId);
        map.put("platform","android");
        map.put("Lang", MidCache.Language);
        map.put("deviceModel", MidCache.EquipmentType);
        Map<String, String> params = new HashMap<>();
        params.put("AppId", MidUtils.getConfig(context, "HY_MIDID"));
        // Gson serializes the whole map, including the fields added above, into one JSON string.
        params.put("LoginInfo", new Gson().toJson(map));

        MidLog.dumpD("getMidToken: " + MidRequestParamUtils.getParamString(params));
        MidAbstractRequestFactory factory = getHttpRequest();
        factory.getRequest("MidPostRegister").send(new String[]{MidConfig.URL_MID_TOKEN}, params, MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
            @Override
            public void OnSuccess(MidHttpResult resp) {
                try {
                    JSONObject hyData = resp.getJSONObject();
					MidLog.dumpD("getMidToken: " + hyData.toString());
                    int responseCode = hyData.getInt("Code");
                    if (responseCode == 0) {
                    	JSONObject json = hyData.getJSONObject("Data");
                    	// ExtraData is optional. When present it is itself a JSON string, and its
                    	// access_token is saved.
                    	if(!json.isNull("ExtraData")){
                    		String extraData = json.getString("ExtraData");
                    		// new JSONObject throws if ExtraData is not valid JSON. That error
                    		// lands in the catch below, and the listener is skipped.
                    		MidUtils.setAccessToken(new JSONObject(extraData).getString("access_token"));
						}
                    	if (listener != null)
							listener.onCallback(new MidResult(MidResult.OPT_LOGIN_SUCCESS, json.getString("Token")));
					} else {
                        // A nonzero Code offers the retry dialog instead of calling the listener.
                        showRetryDialog(resourceManager.getString("wangluoshibai"), map, listener);
					}
                } catch (JSONException e) {
                    e.printStackTrace();
					// A malformed reply shows only a toast. No retry is offered and the listener
					// is not called.
					MidUtils.showToast(context, resourceManager.getString("wangluoshibai"));
                }
            }

            @Override
            public void OnFail(Exception ex) {
                utils.loadingEnd();
                MidLog.dumpD(ex.getMessage());
                // Transport failures also lead to the retry dialog.
                showRetryDialog(resourceManager.getString("wangluoshibai"), map, listener);
            }

            @Override
            public void OnFinish() {
                utils.loadingEnd();
            }
        });
    }

    /**
     * The dialog cannot be cancelled and has a single button. Pressing it calls getMidToken again
     * with the same map and listener.
     */
    private void showRetryDialog(String msg, final Map<String,String> map, final MidListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("");
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setNegativeButton(resourceManager.getString("chongshi"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getMidToken(map,listener);
            }
        });
        builder.show();
    }

	/**
	 * Sends an event record built by updateParamsToMap, and the outcome is only logged.
	 */
	public void updateInfo(String eventName, String userId) {
		Map params = updateParamsToMap(eventName, userId);
		MidLog.dumpD("MidGetRegister: " + MidRequestParamUtils.getParamString(params));
		MidAbstractRequestFactory factory = getHttpRequest();
		factory.getRequest("MidGetRegister").send(new String[]{"https://tracking.sdk-vendor.example/ForeignEventCrt/Add"}, params, MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
			@Override
			public void OnSuccess(MidHttpResult resp) throws JSONException {
				MidLog.dumpD("MidGetRegister response: " + resp.getJSONObject().toString());
			}

			@Override
			public void OnFail(Exception ex) {
				MidLog.dumpD("MidGetRegister error: " + ex.toString());
			}

			@Override
			public void OnFinish() {

			}
		});
	}

	/**
	 * Uploads the role info without waiting for a result; the response is only logged.
	 */
	public void submitUserInfo(String url, Map<String, String> params) {
		// The response is logged as its raw string, with no JSON parsing.
		MidLog.dumpD("submitUserInfo: " + MidRequestParamUtils.getParamString(params));
		getHttpRequest().getRequest("MidPostRegister").send(new String[]{url}, params, MidHttpResult.class, new IMidRequestHandler<MidHttpResult>() {
			@Override
			public void OnSuccess(MidHttpResult resp) {
				MidLog.dumpD("submitUserInfo response: " + resp.getStr());
			}

			@Override
			public void OnFail(Exception ex) {
				MidLog.dumpD("submitUserInfo error: " + ex.toString());
			}

			@Override
			public void OnFinish() {
			}
		});
	}

	/**
	 * Most player fields are sent as empty strings. TrackChannel and AdSrc both carry the channel
	 * value.
	 */
	public Map updateParamsToMap(String eventName, String userId) {
		Map<String,String> params = new HashMap<>();
		params.put("UserId", userId);
		params.put("PlayerId", "");
		params.put("PlayerName", "");//playerName
		params.put("Lv", "");
		params.put("VipLv", "");//vip
		params.put("ServerId", "");
		params.put("ServerName", "");
		params.put("AppId", MidUtils.getConfig(context, "HY_MIDID"));
		params.put("TrackChannel", MidUtils.getChannel(context));
		params.put("AdSrc", MidUtils.getChannel(context));
		params.put("Platform", "android");
		params.put("Ip", "");
		params.put("Country", "");
		params.put("EventName", eventName);
		params.put("EventDescription", "EquipmentType:" + MidCache.EquipmentType);
		params.put("OrderId", "");
		params.put("GAID", MidCache.getString("GoogleAdId"));
		params.put("InnerID", MidCache.HY_DEVGUID);
		return params;
	}

	/**
	 * The URL is built from MidCache.customerApiHost, which getAppConfig fills in. The handler is
	 * passed straight to the factory, so the caller receives the raw result.
	 */
	public void getCustomerUserUnReader(String ParamPlayerId,String ParamUserId,IMidRequestHandler<MidHttpResult> handler) {
		Map<String,String> params = new HashMap<>();
		params.put("appid", MidUtils.getConfig(context, "HY_MIDID"));
		params.put("playerId", ParamPlayerId);
		params.put("user_id",ParamUserId);
		MidLog.dumpD("getCustomerUserUnReader url: " + MidCache.customerApiHost);
		MidLog.dumpD("getCustomerUserUnReader params: " + MidRequestParamUtils.getParamString(params));
		MidAbstractRequestFactory factory = getHttpRequest();
		factory.getRequest("MidGetRegister").send(new String[]{MidCache.customerApiHost+ "/Api/UserWork/GetUserUnRead"}, params,  MidHttpResult.class, handler);
	}

	/**
	 * Built the same way as getCustomerUserUnReader, but sent to the blacklist path.
	 */
	public void getCustomerUserBlacklist(String ParamPlayerId,String ParamUserId,IMidRequestHandler<MidHttpResult> handler) {
		Map<String,String> params = new HashMap<>();
		params.put("appid",MidUtils.getConfig(context,"HY_MIDID"));
		params.put("playerId",ParamPlayerId);
		params.put("user_id",ParamUserId);
		MidLog.dumpD("getCustomerUserBlacklist url: "+ MidCache.customerApiHost);
		MidLog.dumpD("getCustomerUserBlacklist params: "+ MidRequestParamUtils.getParamString(params));
		MidAbstractRequestFactory factory = getHttpRequest();
		factory.getRequest("MidGetRegister").send(new String[]{MidCache.customerApiHost+"/Api/UserWork/GetIsBlacklist"},params,MidHttpResult.class,handler);
	}
}
