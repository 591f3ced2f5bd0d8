/*
 * Posts the app id to get a user id, then passes that id, or null, to setUserId. handleResponse
 * always reports success, so a missing or rejected id never fails the request; it only leaves the
 * user id unset.
 */
package net.ixvatro.sqmk.android.lib.request;

import java.util.HashMap;
import java.util.Map;

import net.ixvatro.sqmk.android.lib.url.UrlBuilder;
import net.ixvatro.sqmk.android.lib.url.UrlConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户会话请求类.
 * */
public final class BrkSessionRequest extends Request {

    /**
     * 构造方法.
     * @param listener
     * 网络访问处理监听器.
     * */
    public BrkSessionRequest(final ResponseListener listener) {
        super(listener);
        execute();
    }

    @Override
    public void sendRequest() {
        final String param2 = UrlBuilder.encodedString04;
        String uri;
        Map<String, String> params;

        params = new HashMap<String, String>();
        // The app id is the only query parameter.
        params.put(UrlConstants.encodedString05, getConfig().getAppId());

        uri = UrlBuilder.buildUri("https",
                buildParams(param2), params);
        post(uri);
    }

    @Override
    protected boolean handleResponse(final JSONObject response) {
        boolean result = true;
        String uid = null;

        if (null != response) {
            try {
                // A missing key throws JSONException and gives null. A value equal to
                // UrlConstants.encodedString32 is also treated as having no user.
                uid = response.getString(UrlConstants.encodedString31);
                if ((null != uid)
                        && (uid.equals(UrlConstants.encodedString32))) {
                    uid = null;
                }
            } catch (JSONException ignored) {
                uid = null;
            }
        }
        // Runs even for a null reply, in which case null is passed.
        setUserId(uid);
        return result;
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.APP_BRK_SESSION;
    }
}
