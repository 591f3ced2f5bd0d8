/*
 * Posts a request with no query parameters for the server date and passes the returned string to
 * setDeviceId. AppCheckRequest.sendRequest reads that value back through getDeviceId and uses it
 * in its token in place of the local date.
 */
package net.ixvatro.sqmk.android.lib.request;

import net.ixvatro.sqmk.android.lib.url.UrlBuilder;
import net.ixvatro.sqmk.android.lib.url.UrlConstants;

import org.json.JSONObject;

/**
 * 当前时间请求类.
 * */
public final class DateRequest extends Request {

    /**
     * 构造方法.
     * @param listener
     * 网络访问处理监听器.
     * */
    public DateRequest(final ResponseListener listener) {
        super(listener);
        execute();
    }

    @Override
    protected void sendRequest() {
        final String param2 = UrlBuilder.encodedString05;
        final String uri = UrlBuilder.buildUri("https",
                buildParams(param2), null);
        post(uri);
    }

    @Override
    protected boolean handleResponse(final JSONObject response) {
        // Always succeeds, even when the date field is missing.
        boolean result = true;
        String date;

        date = getJsonString(response, UrlConstants.encodedString63);
        setDeviceId(date);
        return result;
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.GET_DATE;
    }
}
