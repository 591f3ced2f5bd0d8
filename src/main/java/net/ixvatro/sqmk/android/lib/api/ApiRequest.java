/*
 * Base class for asynchronous JSON API requests that share process-wide static state: the
 * activity, license config, user id, session id and key, device id and version string. execute
 * resets the per-request result fields and calls the subclass's sendRequest, which builds a URI
 * and calls post; post adds cookies and the version parameter, then hands the request to
 * WebUtils.requestAsync with this object as the callback. onResponse parses the body and posts a
 * ResponseTask to the main-looper handler, which fills in the status fields and calls
 * handleResponse. init must run first, because buildParams, post and onResponse read the config,
 * version parameter and handler it sets up.
 */
package net.ixvatro.sqmk.android.lib.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixvatro.sqmk.android.lib.billing.LicenseConfig;
import net.ixvatro.sqmk.android.lib.url.UrlBuilder;
import net.ixvatro.sqmk.android.lib.url.UrlConstants;
import net.ixvatro.sqmk.android.lib.utils.AppUtils;
import net.ixvatro.sqmk.android.lib.utils.http.ResponseCallback;
import net.ixvatro.sqmk.android.lib.utils.http.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest implements ResponseCallback {
	static Activity activity;
	static Handler mainHandler;
	private static LicenseConfig config;
	private static String userId = null;
	private static String sessionId = null;
	private static String sessionKey = null;
	private static String deviceId = null;
	
	private static String appVersion = null;
	private static String versionParam = null;
	private static String appName = null;
	
	public static LicenseConfig getConfig() {
		return config;
	}
	
	public static String getUserId() {
		return userId;
	}
	
	public static String getSessionId() {
		return sessionId;
	}
	
	/**
	 * Both parts must be set, so a session with only an id or only a key counts as no session.
	 */
	public static boolean hasSession() {
		return (sessionId != null && sessionKey != null);
	}
	
	public static String getAppVersion() {
		return appVersion;
	}
	
	public static String getDeviceId() {
		return deviceId;
	}
	
	public static Handler getMainHandler() {
		return mainHandler;
	}
	
	/**
	 * Returns null when json is null, when the key is missing (the JSONException is swallowed), or
	 * when the value reads as the text "null"; otherwise any <br> tag in any letter case becomes a
	 * newline, which undoes the newline-to-<br> step in onResponse, e.g. "a<BR>b" becomes "a\nb".
	 */
	public static String getJsonString(JSONObject json, String name) {
		String str = null;
		
		try {
			if (json != null)
				str = json.getString(name);
			
			if (str != null) {
				if (str.equals("null"))
					str = null;
				else
					str = str.replaceAll("<[Bb][Rr]>", "\n");
			}
		} catch (JSONException ex) {
		}
		
		return str;
	}
	
	public static void init(Activity activity, LicenseConfig config, String appName) {
		ApiRequest.activity = activity;
		ApiRequest.config = config;
		ApiRequest.appName = appName;
		// runOnUiThread creates the handler at once only when init is already on the UI thread;
		// otherwise mainHandler stays null until that runnable runs.
		ApiRequest.activity.runOnUiThread(new HandlerInit());
		
		long appRevision = 0;
		
		try {
			String revStr = AppUtils.readStream(activity.getClass().getResourceAsStream("/net/ixvatro/sqmk/android/lib/res/ct.inf"), "ISO-8859-1");
			appRevision = Long.valueOf(revStr);
		} catch (Exception ex) {
		}
		
		ApiRequest.appVersion = String.format("%s.%d", "1.0.0", appRevision);
		ApiRequest.versionParam = String.format("%s=%s", UrlConstants.encodedString12, appVersion);
	}
	
	public final boolean isSuccess() {
		return success;
	}
	
	public final String getErrorMessage() {
		return errorMessage;
	}
	
	public final int getStatusCode() {
		return statusCode;
	}
	
	/**
	 * These fields are package-private so that ResponseTask can write the outcome straight into
	 * the request.
	 */
	String errorMessage;
	boolean success;
	int statusCode;
	String message;
	private boolean requested;
	
	/**
	 * Returns -1 when the field is missing or not numeric, because parseInt on null throws and is
	 * caught, so a real -1 cannot be told apart from an absent value.
	 */
	public static int getJsonInt(JSONObject json, String name) {
		int num = -1;
		
		try {
			num = Integer.parseInt(getJsonString(json, name));
		} catch (Exception ex) {
		}
		
		return num;
	}
	
	/**
	 * The list order is action, app key, app secret; config must already be set by init.
	 */
	protected static List<String> buildParams(String action) {
		List<String> params = new ArrayList<String>();
		params.add(action);
		params.add(config.getAppKey());
		params.add(config.getAppSecret());
		return params;
	}
	
	/**
	 * Holds the exception object passed in by the HTTP layer; when it is non-null, ResponseTask
	 * forces success to false.
	 */
	net.ixvatro.sqmk.android.lib.utils.http.RequestException callback;
	
	public ApiRequest() {
	}
	
	/**
	 * Starts each run in a failed state ("communication failed", status 9), so a reply that never
	 * supplies a status still reads as a failure.
	 */
	void reset() {
		errorMessage = "通信に失敗しました";
		success = false;
		statusCode = 9;
		requested = false;
	}
	
	protected static void setUserId(String userId) {
		ApiRequest.userId = userId;
	}
	
	protected static void setSession(String session, String sessionKey) {
		ApiRequest.sessionId = session;
		ApiRequest.sessionKey = sessionKey;
	}
	
	protected static void setDeviceId(String deviceId) {
		ApiRequest.deviceId = deviceId;
	}
	
	protected abstract void sendRequest();
	
	protected static String getAppName() {
		return appName;
	}
	
	public static Context getContext() {
		return activity;
	}
	
	@Override
	public final void onResponse(InputStream stream, net.ixvatro.sqmk.android.lib.utils.http.RequestException callback) {
		requested = false;
		this.callback = callback;
		JSONObject jobj = null;
		
		// The body is URL-decoded, carriage returns are dropped and newlines become <br> before
		// parsing; if parsing fails, jobj stays null and ResponseTask receives null.
		String result = AppUtils.readStream(stream, "UTF-8");
		
		try {
			result = URLDecoder.decode(result, "UTF-8");
			result = result.replace("\r", "");
			result = result.replace("\n", "<br>");
		} catch (UnsupportedEncodingException ex) {
		}
		
		try {
			jobj = new JSONObject(result);
		} catch (JSONException ex) {
		}
		
		ResponseTask task = new ResponseTask(this);
		task.response = jobj;
		// Posting to the main handler makes handleResponse and the listener callbacks run on the
		// main looper thread.
		mainHandler.post(task);
	}
	
	protected final void post(String uri) {
		Map<String, List<String>> cookies = new HashMap<String, List<String>>();
		
		if (userId != null) {
			List<String> list = new ArrayList<String>();
			list.add(userId);
			cookies.put(UrlBuilder.encodedString16, list);
		}
		
		{
			// The session cookie is always sent, holding zero, one or two values in the order id
			// then key.
			List<String> list = new ArrayList<String>();
			
			if (sessionId != null)
				list.add(sessionId);
			if (sessionKey != null)
				list.add(sessionKey);
			cookies.put(UrlBuilder.encodedString17, list);
		}
		
		// The version parameter is joined with "&" when the URI already has a query and with "?"
		// otherwise, e.g. "…/p?a=1" becomes "…/p?a=1&" plus versionParam.
		WebUtils.requestAsync((uri.indexOf("?") >= 0) ? uri + "&" + versionParam : uri + "?" + versionParam, cookies, this);
		requested = true;
	}
	
	protected abstract boolean handleResponse(JSONObject response);
	
	protected final boolean complete() {
		if (success)
			onErrorResult(statusCode, errorMessage);
		else
			onFailure();
		
		// Both hooks do nothing unless a subclass overrides them.
		return success;
	}
	
	public void execute() {
		reset();
		
		try {
			sendRequest();
		} catch (Exception ex) {
			RequestException rex = new RequestException(this);
			rex.initCause(ex);
			// sneakyThrow lets the RequestException, which carries the original exception as its
			// cause, leave execute without being declared.
			throw ApiRequest.<RuntimeException>sneakyThrow(rex);
		}
	}
	
	protected void onErrorResult(int status, String message) {
		
	}
	
	protected void onFailure() {
		
	}
	
	public static Activity getActivity() {
		return activity;
	}
	
	public static String getBaseUrl() {
		return UrlBuilder.buildUri("https", null, null);
	}
	
	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
