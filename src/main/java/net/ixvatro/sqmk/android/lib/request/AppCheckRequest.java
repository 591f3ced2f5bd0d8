/*
 * Sends a version-check request and turns the server reply into fields that the getters and status
 * methods read. The constructor builds a "level;clientName;" prefix from the config and then calls
 * execute. sendRequest appends a date to that prefix, encrypts it with RsaCipher and posts it as a
 * token together with device and app parameters. handleResponse stores the reply fields and
 * accepts the reply only if a returned ciphertext decrypts to text that starts with the same two
 * parts. The status methods each record their own RequestType in the shared Request state before
 * answering.
 */
package net.ixvatro.sqmk.android.lib.request;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.altevik.ndk.NativeBridge;
import net.ixvatro.sqmk.android.lib.url.UrlBuilder;
import net.ixvatro.sqmk.android.lib.url.UrlConstants;
import net.ixvatro.sqmk.android.lib.utils.BrowserDialog;
import net.ixvatro.sqmk.android.lib.utils.CryptoException;
import net.ixvatro.sqmk.android.lib.utils.RsaCipher;
import net.ixvatro.sqmk.android.lib.utils.http.WebUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 版本检查请求类.
 * */
public final class AppCheckRequest extends Request {

    /** 暗号化できない場合のトークン */
    private static final String fallbackValue =
            NativeBridge.decode("8AFECABE8DCC80CD8CCE80CF85D08C49780001C9EE503C7A00000026");

    /** 暗号鍵 */
    private static final String cipherKey =
            NativeBridge.decode("9F8BDE0888E088F1D9072911B921C9322944E953296289727983699579A379B099C0D9D0E9E029F02A00AF1F39C6A00072880C850000003E");

    /** 日付フォーマット */
    private static final String dateFormat =
            NativeBridge.decode("FA727566022615D625C633F647765706635675E685F69226A746B776C216D6F6E6E6787B46B00025B0A5C725D755FEE7A4B500000048");

    /** バージョン */
    private String versionPrefix;

    /** プラットフォーム */
    private String platformPrefix;

    /** トークンのプレフィックス */
    private String signaturePrefix;

    /** 送信トークン */
    private String token;

    /**
     * Like the other reply fields below, this is filled by handleResponse and stays null until a
     * reply has been parsed.
     */
    private String endpoint;

    /** クライアントID */
    private String clientId;

    private String authUrl;

    private String loginUrl;

    /** サーバーキー */
    private String serverKey;

    private String cookieName;

    /**
     * Filled from the reply and returned by getSessionKey.
     */
    private String sessionKey2;

    /** 機種判定コード */
    private int modelCode;

    private String osName;

    /**
     * Filled from the reply by handleResponse; no method here reads it back.
     */
    private String appName2;

    /** バージョンコード */
    private int versionCode;

    /**
     * Filled from the reply by handleResponse; no getter in this class returns it.
     */
    private String updateUrl;

    /** メッセージ */
    private String message2;

    /** エラーコード */
    private int errorCode;

    /** 検証用の暗号文 */
    private String cookieSecretUrl;

    /** セッションCookieの値 */
    private String sessionCookie;

    /** 白ドメインリスト */
    private List warnings;

    /**
     * 構築メソッド.
     *
     * @param listener リスナー
     */
    public AppCheckRequest(final ResponseListener listener) {
        super(listener);

        // The level and client name are kept as separate fields because handleResponse compares
        // each one on its own against the decrypted reply.
        versionPrefix = String.valueOf(getConfig().getLevel());
        platformPrefix = getConfig().getClientName();

        // For example, level 3 and client name X give "3;X;", and the date is appended to this in
        // sendRequest.
        signaturePrefix =
                String.format("%s;%s;",
                        versionPrefix, platformPrefix);

        // execute runs inside the constructor, so every prefix field has to be set before this
        // call. Request.execute also records APP_CHK as the current state.
        execute();
    }

    /**
     * テキスト暗号化.
     *
     * @param text テキスト
     * @return 暗号後テキスト
     */
    private static String encryptText(final String text) {
        // Returns the ciphertext as hex, or null when RsaCipher throws CryptoException.
        // sendRequest replaces a null result with fallbackValue.
        String resultCode = null;
        try {
            RsaCipher cipher = new RsaCipher(getConfig().getServerUrl(),
                    AppCheckRequest.cipherKey);
            resultCode = cipher.encryptToHex(text);
        } catch (CryptoException e) {
            // 失敗時は null を返す
        }
        return resultCode;
    }

    /**
     * テキスト復号化.
     *
     * @param text 暗号文
     * @return 暗号前テキスト(復号後テキスト)
     */
    private static String decryptText(final String text) {
        // Returns null when decryption fails, and handleResponse then reports the reply as
        // rejected.
        String resultCode = null;
        try {
            RsaCipher cipher = new RsaCipher(getConfig().getServerUrl(),
                    AppCheckRequest.cipherKey);
            resultCode = cipher.decryptFromHex(text);
        } catch (CryptoException e) {
            // 失敗時は null を返す
        }
        return resultCode;
    }

    /**
     * Cookie読み込み.
     *
     * @param cookieName Cookie名
     * @return 値
     */
    private static String readCookieValue(final String cookieName) {
        String result = null;
        List<String> cookieArray;
        String[] values;
        String cookie;
        String cookies;
        int iCount;
        int iLen;
        String url;

        // Gets the cookie header for the base URL and splits it with BrowserDialog.parseCookies.
        // It returns the whole trimmed "name=value" entry, not just the value. The result is null
        // when there is no header or no entry matches.
        url = Request.getBaseUrl();
        cookies = WebUtils.getCookieManager(Request.getContext())
                .getCookie(url);
        if (cookies != null) {
            cookieArray = BrowserDialog.parseCookies(cookies);
        } else {
            cookieArray = null;
        }

        if (cookieArray != null) {
            for (iCount = 0; iCount < cookieArray.size(); iCount++) {
                cookie = cookieArray.get(iCount).trim();
                // A split with limit 0 puts the text before the first "=" in values[0]. For
                // "sid=a=b" the name compared is "sid".
                values = cookie.split("=", 0);
                if (values[0].equals(cookieName)) {
                    result = cookie;
                    break;
                }
            }
        }

        // One trailing semicolon is removed, so "sid=abc;" becomes "sid=abc".
        if (null != result) {
            iLen = result.length();
            if (result.charAt(iLen - 1) == ';') {
                result = result.substring(0, iLen - 1);
            }
        }

        return result;
    }

    /**
     * Cookieを消去する.
     */
    public static void clearCookies() {
        // Also resets the session and user id held by Request to null, so that cookies and the
        // stored session do not disagree.
        WebUtils.clearCookies(Request.getContext());
        Request.setSession(null, null);
    }

    /**
     * リクエストを送る.
     */
    protected void sendRequest() {
        final String param2 = UrlBuilder.encodedString06;
        String dateString;
        Date today;
        SimpleDateFormat format;
        String param;
        Map<String, String> params;

        format = new SimpleDateFormat(AppCheckRequest.dateFormat);
        // Uses the value from getDeviceId first (DateRequest passes the server date to
        // setDeviceId). Only when that value is null is today's local date formatted with
        // dateFormat.
        dateString = getDeviceId();
        if (dateString == null) {
            today = new Date();
            dateString = format.format(today);
        }

        // The plaintext is the prefix plus the date, for example "3;X;" followed by the date
        // string.
        param = new StringBuilder(this.signaturePrefix).append(dateString).toString();
        param = encryptText(param);
        if (null == param) {
            param = fallbackValue;
        }
        token = param;

        // 検証を省略する場合は固定値
        if (getConfig().isLicensed()) {
            // A licensed config always sends the fixed fallback token. Because the token then
            // equals fallbackValue, handleResponse skips the decryption check.
            token = fallbackValue;
        }

        params = new HashMap<String, String>();
        params.put(UrlConstants.encodedString02, Build.VERSION.RELEASE);
        params.put(UrlConstants.encodedString03, Build.MODEL);
        params.put(UrlConstants.encodedString01,
                getConfig().getHashedDeviceId());
        params.put(UrlConstants.encodedString04, getConfig().getSessionId());
        params.put(UrlConstants.encodedString05, getConfig().getAppId());
        params.put(UrlConstants.encodedString10, token);
        params.put(UrlConstants.encodedString11, getAppName());

        // Posts to an https URI built from the path parameters of param2 together with the device
        // and app values in params.
        final String uri = UrlBuilder.buildUri("https",
                buildParams(param2), params);
        post(uri);
    }

    @Override
    protected boolean handleResponse(final JSONObject response) {
        boolean result;

        // 値を格納
        endpoint = getJsonString(response, UrlConstants.encodedString13);
        // The remaining reply fields are read the same way, one key each. What a missing key
        // yields depends on getJsonString and getJsonInt.
        clientId = getJsonString(response, UrlConstants.encodedString17);
        authUrl = getJsonString(response, UrlConstants.encodedString18);
        loginUrl = getJsonString(response, UrlConstants.encodedString19);
        serverKey = getJsonString(response, UrlConstants.encodedString20);
        cookieName = getJsonString(response,
                UrlConstants.encodedString21);
        sessionKey2 = getJsonString(response,
                UrlConstants.encodedString22);
        modelCode = getJsonInt(response, UrlConstants.encodedString23);
        osName = getJsonString(response, UrlConstants.encodedString24);
        appName2 = getJsonString(response,
                UrlConstants.encodedString25);
        versionCode = getJsonInt(response,
                UrlConstants.encodedString26);
        updateUrl = getJsonString(response,
                UrlConstants.encodedString27);
        message2 = getJsonString(response,
                UrlConstants.encodedString38);
        errorCode = getJsonInt(response,
                UrlConstants.encodedString14);
        cookieSecretUrl = getJsonString(response,
                UrlConstants.encodedString28);
        sessionCookie = getJsonString(response,
                UrlConstants.encodedString29);

        // warnings is rebuilt on every reply. Each string in the array is also registered through
        // BrowserDialog.addWhiteDomain. A missing key makes getJSONArray throw, and any exception
        // ends the loop while keeping the strings already added.
        warnings = new ArrayList();
        try {
            JSONArray warnCookie = null;
            if (response != null) {
                warnCookie = response.getJSONArray(UrlConstants.encodedString30);
            }
            if (warnCookie != null) {
                for (int iCount = 0; iCount < warnCookie.length(); iCount++) {
                    String cookie;
                    cookie = warnCookie.getString(iCount);
                    warnings.add(cookie);

                    // 白ドメイン
                    BrowserDialog.addWhiteDomain(cookie);
                }
            }
        } catch (final Exception ignored) {
            // 取得できない場合は無視
        }

        // エラーの判定
        if (errorCode == 0) {
            // 暗号化判定
            if (token.equals(fallbackValue)) {
                // A fallback token means no encrypted date was sent, so a zero error code alone is
                // enough to succeed.
                result = true;
            } else {
                String[] value;
                String request;
                // The decrypted text needs at least three semicolon-separated parts, and its first
                // two must equal versionPrefix and platformPrefix. For example, "3;X;d" passes for
                // prefix "3;X;", while "3;Y;d" or "3;X" fails. The third part is not compared.
                request = decryptText(cookieSecretUrl);
                if (request == null) {
                    result = false;
                } else {
                    value = request.split(";");
                    if (value.length < 3) {
                        result = false;
                    } else if (!(value[0].equals(this.versionPrefix)))
                    {
                        result = false;
                    } else if (!(value[1].equals(this.platformPrefix)))
                    {
                        result = false;
                    } else {
                        result = true;
                    }
                }
            }
        } else {
            // Any nonzero error code rejects the reply, whatever the token was.
            result = false;
        }
        return result;
    }


    /**
     * リクエスト種別の取得.
     *
     * @return リクエスト種別
     */
    protected RequestType getRequestType() {
        return RequestType.APP_CHK;
    }

    /**
     * バージョン情報を返す.
     *
     * @return バージョン状態
     */
    public VersionStatus getVersionStatus() {
        // Records APP_CHK_VERSION as the current shared state before mapping the code.
        setState(RequestType.APP_CHK_VERSION);

        VersionStatus resultCode = VersionStatus.UNKNOWN;
        // Maps 0 to LATEST, 1 to NEEDED, 2 to RECOMMEND and 8 to END. Any other code, including
        // one from a missing reply field, gives UNKNOWN.
        switch (versionCode) {
            case 0:
                resultCode = VersionStatus.LATEST;
                break;
            case 1:
                resultCode = VersionStatus.NEEDED;
                break;
            case 2:
                resultCode = VersionStatus.RECOMMEND;
                break;
            case 8:
                resultCode = VersionStatus.END;
                break;
            default:
                break;
        }
        return resultCode;
    }

    /**
     * 終了バージョン判定.
     *
     * @return true：終了バージョン false：それ以外
     */
    public boolean isEndVersion() {
        boolean deviceHash;
        setState(RequestType.APP_CHK_END_VERSION);

        // Uses the same code 8 that getVersionStatus maps to END.
        deviceHash = versionCode == 8;
        return deviceHash;
    }

    /**
     * 機種判定.
     *
     * @return true：判定OK false：判定NG
     */
    public boolean isModelMatch() {
        boolean isMatch;
        // Records APP_CHK_MODEL as the current state. Only a model code of 0 counts as a match.
        setState(RequestType.APP_CHK_MODEL);

        // 機種の判定
        isMatch = modelCode == 0;
        return isMatch;
    }

    /**
     * セッション確認
     *
     * @return true：成功 false：失敗
     */
    public boolean checkSession() {
        // Records APP_CHK_SESSION as the current state and then performs the cookie sync.
        setState(RequestType.APP_CHK_SESSION);
        return syncSessionCookie();
    }

    /**
     * セッションCookieの同期
     *
     * @return true：成功 false：失敗
     */
    public boolean syncSessionCookie() {
        boolean loginStatus;
        String session;
        String uid;

        // If the cookie manager has no cookie with the name from buildFormattedA but the reply
        // carried sessionCookie, this writes "name=value" for the base URL. That matches the form
        // readCookieValue returns.
        session = readCookieValue(getConfig().buildFormattedA());
        if (session == null) {
            if (sessionCookie != null) {
                session = new StringBuilder(
                        getConfig().buildFormattedA())
                        .append("=")
                        .append(sessionCookie)
                        .toString();

                WebUtils.getCookieManager(Request.getContext())
                        .setCookie(Request.getBaseUrl(), session);
            }
        }
        // The user id cookie is read independently and may be null even when a session exists.
        uid = readCookieValue(getConfig().buildFormattedB());
        Request.setSession(session, uid);
        // Succeeds only when a session cookie was found or rebuilt from the reply.
        loginStatus = session != null;

        return loginStatus;
    }

    /**
     * These accessors return values stored by handleResponse. They give null or 0 before any
     * reply.
     */
    public String getEndpoint() { return this.endpoint; }

    public String getClientId() { return this.clientId; }

    public String getAuthUrl() { return this.authUrl; }

    public String getServerKey() { return this.serverKey; }

    public String getCookieName() { return this.cookieName; }

    /**
     * Returns the value stored in sessionKey2 from the reply.
     */
    public String getSessionKey() {
        return this.sessionKey2;
    }

    public int getVersionCode() { return this.versionCode; }

    public String getMessage() { return this.message2; }

}
