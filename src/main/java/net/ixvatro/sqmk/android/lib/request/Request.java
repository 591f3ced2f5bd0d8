/*
 * The base class of every request here. It keeps the listener that receives results and a static
 * current-state value shared by all instances. execute sets that state to the subclass's
 * RequestType before calling ApiRequest, and status methods in AppCheckRequest overwrite it later.
 * The class also builds the user-agent string from config values, platform info, a session hash
 * and version data. Both failure callbacks report to the same listener.
 */
package net.ixvatro.sqmk.android.lib.request;

import net.ixvatro.sqmk.android.lib.api.ApiRequest;
import net.ixvatro.sqmk.android.lib.billing.LicenseConfig;
import net.ixvatro.sqmk.android.lib.url.UrlBuilder;
import net.ixvatro.sqmk.android.lib.utils.AppUtils;

/**
 * 请求基本类.
 * 网络访问皆继承本类.
 * */
public abstract class Request extends ApiRequest {

    /** 现在网络访问状态. */
    private static RequestType currentState =
            RequestType.START;

    /** 网络访问处理监听器. */
    private ResponseListener listener;

    /**
     * 构造方法.
     * @param result
     * 网络访问处理监听器.
     * */
    public Request(final ResponseListener result) {
        super();
        this.listener = result;
    }

    /**
     * 取得现在网络访问状态.
     * @return
     * 现在网络访问状态.
     * */
    public static RequestType getCurrentState() {
        // Returns the RequestType of the last execute or setState call from any request.
        return currentState;
    }

    /**
     * 复位现在网络访问状态.
     * */
    public static void resetState() {
        // Restores START; nothing here calls it automatically.
        currentState = RequestType.START;
    }

    /**
     * 取得URL请求相关的UA.
     * @return
     * UA字符串.
     * */
    public static String buildUserAgent() {

        // This produces "SQSM-BB fv01 (appId; platform; hash; model; version; appVersion)". The
        // hash part is empty when there is no usable session.
        final String userAgent = String.format(
                "SQSM-BB fv01 (%s; %s; %s; %s; %s; %s)",
                getConfig().getAppId(),
                getPlatformInfo(),
                getDeviceHash(),
                LicenseConfig.getModel(),
                LicenseConfig.getVersion(),
                getAppVersion());

        return userAgent;
    }

    /**
     * 设定现在网络访问状态.
     * @param state
     * 网络访问状态.
     * */
    public static void setState(final RequestType state) {
        currentState = state;
    }

    /** 取得平台信息. */
    private static String getPlatformInfo() {
        // Joins a constant, the client name and the client version with "/".
        return String.format(
                "%s/%s/%s",
                UrlBuilder.encodedString01,
                getConfig().getClientName(),
                getConfig().getClientVersion());
    }

    /** 取得会话哈希. */
    private static String getDeviceHash() {
        String value;
        String[] key;
        String session;
        String plain;
        String crypt;

        // Expects a "name=value" session string. It hashes, with md5, the text between the first
        // and second "=" together with the app id and platform info, joined by "|". No session, no
        // "=" or an md5 exception gives an empty string.
        session = getSessionId();
        if (session == null) {
            value = "";
        } else {
            key = session.split("=");
            if (key.length < 2) {
                value = "";
            } else {
                plain = String.format(
                        "%s|%s|%s",
                        getConfig().getAppId(),
                        getPlatformInfo(),
                        key[1]);
                value = "";
                try {
                    crypt = AppUtils.md5(plain);
                    value = crypt;
                } catch (Exception e) {
                    // 失败时保持空字符串
                }
            }
        }
        return value;
    }

    @Override
    protected final void onErrorResult(final int code, final String message) {
        // Success is taken from isSuccess, while onFailure always passes false.
        listener.onResult(this, isSuccess(), code, message);
    }

    /**
     * 取得网络访问状态.
     * @return
     * 网络访问状态.
     * */
    protected abstract RequestType getRequestType();

    /** 执行网络访问. */
    @Override
    public final void execute() {
        // The state is set before delegating, so getCurrentState already shows this request while
        // it runs.
        Request.setState(getRequestType());
        super.execute();
    }

    @Override
    protected final void onFailure() {
        // Reports the status code and error message that ApiRequest collected.
        listener.onResult(this, false, getStatusCode(),
                getErrorMessage());
    }
}
