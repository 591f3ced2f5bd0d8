/*
 * Manages the licensing session for one activity. The constructor registers the manager with the
 * application when it can, initialises the API layer with the config and any deep-link segment,
 * and adds domains to the browser dialog's white list. startSession does nothing until the config
 * is checked; after that it creates an ApiLoopThread that posts work to the UI, and onResult feeds
 * request outcomes back into that loop. The show methods turn request states into DialogListener
 * calls whose callbacks refer back here, and the static sessionActive flag decides whether the
 * loop starts at a session check.
 */
package net.ixvatro.sqmk.android.lib.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import net.ixvatro.sqmk.android.lib.IXVATROApplication;
import net.ixvatro.sqmk.android.lib.api.ApiRequest;
import net.ixvatro.sqmk.android.lib.api.RequestException;
import net.ixvatro.sqmk.android.lib.request.AppCheckRequest;
import net.ixvatro.sqmk.android.lib.request.AppRequest;
import net.ixvatro.sqmk.android.lib.request.BrkSessionRequest;
import net.ixvatro.sqmk.android.lib.request.DateRequest;
import net.ixvatro.sqmk.android.lib.request.EndRequest;
import net.ixvatro.sqmk.android.lib.request.Request;
import net.ixvatro.sqmk.android.lib.request.RequestType;
import net.ixvatro.sqmk.android.lib.request.ResponseListener;
import net.ixvatro.sqmk.android.lib.url.UrlBuilder;
import net.ixvatro.sqmk.android.lib.utils.BrowserDialog;

public final class LicenseManager implements ResponseListener {
    /**
     * Static, so it is shared by all instances; construction and error 10 clear it,
     * markSessionActive sets it, and ApiLoopThread.start reads it.
     */
    static boolean sessionActive;
    Activity activity;
    BrkSessionRequest account;
    AppCheckRequest session;
    AppRequest purchase;
    private LicenseConfig config;
    DateRequest product;
    DialogListener listener;
    /**
     * In this class it is set by showPurchase, endSession and pause, and cleared only by
     * startSession.
     */
    boolean paused;
    String message;
    ApiLoopThread loopThread;

    public LicenseManager(Activity activity, LicenseConfig config) {
        super();
        this.activity = activity;
        this.config = config;
        LicenseManager.sessionActive = false;
        Application application = this.activity.getApplication();
        if(application instanceof IXVATROApplication) {
            ((IXVATROApplication) application).setLicenseManager(this);
        }

        // The last path segment of a VIEW intent is handed on to the API layer.
        String lastSegment = null;
        Intent intent = activity.getIntent();
        if("android.intent.action.VIEW".equals(intent.getAction())) {
            // For example a data URI ending in "/open/abc123" gives the segment "abc123", while a
            // string with no slash leaves it null.
            String[] segments = intent.getData().toString().split("/");
            if(segments.length > 1) {
                lastSegment = segments[segments.length - 1];
            }
        }

        // Runs in the constructor, so the API layer has the activity, config and segment before
        // startSession or any request.
        ApiRequest.init(this.activity, this.config, lastSegment);
        int i;
        // Every entry of UrlBuilder.noStrings is added to the browser dialog's white list.
        for(i = 0; i < UrlBuilder.noStrings.length; ++i) {
            BrowserDialog.addWhiteDomain(UrlBuilder.noStrings[i]);
        }
    }

    public static void showBrowserDialog(Activity activity, String url, String cookieUrlA, String cookieUrlB, ServiceListener listener) {
        // The dialog uses the request user agent and one cookie, written as
        // UrlBuilder.encodedString16 followed by "=" and the current break-session id, on an https
        // URI built from one path element. The URL is then loaded, and a CookieDialogListener
        // receives both cookie URLs and forwards results to the given listener.
        BrowserDialog dialog = new BrowserDialog(activity, Request.buildUserAgent());
        List<String> cookieUrls = new ArrayList<String>();
        cookieUrls.add(UrlBuilder.encodedString03);
        dialog.setCookie2(UrlBuilder.buildUri("https", cookieUrls, null),
                (new StringBuilder()).append(UrlBuilder.encodedString16).append("=").append(
                        BrkSessionRequest.getSessionId()).toString());
        dialog.loadUrl(url, new CookieDialogListener(activity, cookieUrlA, cookieUrlB, listener));
    }

    void showPurchase(AppRequest purchase) {
        // Paused is set before the dialog opens, and the access status is computed from the
        // config's app id and token.
        this.paused = true;
        this.listener.showPurchaseDialog(this.activity, purchase,
                purchase.checkAccess(this.config.getAppId(), this.config.getToken()));
    }

    void showServiceEnd(AppCheckRequest request) {
        String text = request.getMessage();
        // Uses the request's own message, or a fixed default when there is none; the notice is
        // yes/no only when the request is not the end version.
        String noticeText = text == null ? "\u30b5\u30fc\u30d3\u30b9\u3092\u7d42\u4e86\u3057\u307e\u3057\u305f\u3002" : text;
        this.listener.showNotice(!request.isEndVersion(), noticeText, new CloseResultCallback(this));
    }

    void showUnsupportedDevice(AppCheckRequest request) {
        // The yes/no flag is the negation of isModelMatch, and the reply goes to an
        // AuthResultCallback.
        this.listener.showAlert(!request.isModelMatch(),
                "\u7533\u3057\u8a33\u3054\u3056\u3044\u307e\u305b\u3093\u304c\u3001\u304a\u5ba2\u69d8\u304c\u304a\u4f7f\u3044\u306e\u6a5f\u7a2e\u3067\u306f\u672c\u30a2\u30d7\u30ea\u3092\u3054\u5229\u7528\u3044\u305f\u3060\u3051\u307e\u305b\u3093\u3002\n\u5bfe\u5fdc\u6a5f\u7a2e\u306e\u60c5\u5831\u3092\u78ba\u8a8d\u3059\u308b\u305f\u3081\u3001\u30b5\u30a4\u30c8\u306b\u30a2\u30af\u30bb\u30b9\u3057\u307e\u3059\u304b\uff1f\n\u203b\u300c\u306f\u3044\u300d\u3092\u9078\u629e\u3059\u308b\u3068\u65b0\u3057\u304f\u30d6\u30e9\u30a6\u30b6\u304c\u8d77\u52d5\u3057\u307e\u3059\u3002",
                new AuthResultCallback(this));
    }

    void endSession() {
        this.paused = true;
        this.listener.onSessionEnd();
    }

    void showVersionUp(AppCheckRequest request) {
        String text = request.getMessage();
        // With no server message the text is chosen by version code: 8 uses the same text as
        // showServiceEnd's default, and 1, 2 and every other code share one text.
        if(text == null) {
            switch(request.getVersionCode()) {
                case 1:
                case 2:
                    text = "\u30a2\u30d7\u30ea\u306e\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u304c\u884c\u308f\u308c\u307e\u3057\u305f\u3002\u516c\u5f0f\u30b5\u30a4\u30c8\u306b\u63a5\u7d9a\u3057\u3066\u78ba\u8a8d\u3057\u307e\u3059\u304b\uff1f\n\u203b\u300c\u306f\u3044\u300d\u3092\u9078\u629e\u3059\u308b\u3068\u65b0\u3057\u304f\u30d6\u30e9\u30a6\u30b6\u304c\u8d77\u52d5\u3057\u307e\u3059\u3002";
                    break;
                case 8:
                    text = "\u30b5\u30fc\u30d3\u30b9\u3092\u7d42\u4e86\u3057\u307e\u3057\u305f\u3002";
                    break;
                default:
                    text = "\u30a2\u30d7\u30ea\u306e\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u304c\u884c\u308f\u308c\u307e\u3057\u305f\u3002\u516c\u5f0f\u30b5\u30a4\u30c8\u306b\u63a5\u7d9a\u3057\u3066\u78ba\u8a8d\u3057\u307e\u3059\u304b\uff1f\n\u203b\u300c\u306f\u3044\u300d\u3092\u9078\u629e\u3059\u308b\u3068\u65b0\u3057\u304f\u30d6\u30e9\u30a6\u30b6\u304c\u8d77\u52d5\u3057\u307e\u3059\u3002";
                    break;
            }
        }
        this.listener.showAppDialog(this.activity, request, request.getVersionStatus(), text, new RetryResultCallback(this));
    }

    void pause() {
        this.paused = true;
    }

    void showYesNo(AppCheckRequest request) {
        // checkSession's answer is boxed here and unboxed below.
        Boolean yesNo = request.checkSession();
        // The same Boolean sets the dialog mode and is passed to ConditionalResultCallback; a null
        // answer would throw NullPointerException when unboxed, before any dialog is shown.
        this.listener.showYesNoDialog(this.activity, yesNo.booleanValue(), new ConditionalResultCallback(this, yesNo));
    }

    static void markSessionActive() {
        LicenseManager.sessionActive = true;
    }

    void startInitRequest() {
        try {
            // The action is only to construct an EndRequest with this manager as its listener; a
            // RequestException from that constructor is swallowed, so the caller gets no signal.
            new EndRequest(this);
        }
        catch(RequestException ignored) {
        }
    }

    public final void stopLoop() {
        // Before startSession there is no loop thread, and the call does nothing.
        if(this.loopThread != null) {
            this.loopThread.stopLoop();
        }
    }

    public final void postToUi(Runnable runnable) {
        Handler mainHandler = ApiRequest.getMainHandler();
        // Posts through the API layer's main handler when one exists; otherwise runOnUiThread is
        // used, which runs at once when already on the UI thread.
        if(mainHandler == null) {
            this.activity.runOnUiThread(runnable);
        }
        else {
            mainHandler.post(runnable);
        }
    }

    public final void openUrl(String url) {
        // The dialog gets the config's two formatted strings and a BrowserListener bound to this
        // manager.
        LicenseManager.showBrowserDialog(this.activity, url, this.config.buildFormattedA(), this.config.buildFormattedB(), new BrowserListener(this));
    }

    @Override
    public final void onResult(Request request, boolean canRetry, int errorCode, String errorMessage) {
        // Error 10 on the app request restarts the loop without a session.
        if((errorCode == 10) && (Request.getCurrentState() == RequestType.APP_REQ)) {
            // Cookies are cleared and sessionActive is dropped before start, so
            // ApiLoopThread.start resets the request state instead of going to the session check;
            // on a thread that is already running, start only re-arms its flags.
            AppCheckRequest.clearCookies();
            LicenseManager.sessionActive = false;
            this.loopThread.start();
        }
        else {
            this.listener.onEvent(request, canRetry, errorCode, errorMessage);
            // Every other result goes to the dialog listener first; the loop is then re-armed when
            // the state is the break-session request or the retry flag is set, and refresh works
            // out pending from the current session.
            if((Request.getCurrentState() == RequestType.APP_BRK_SESSION) ||
                    canRetry) {
                this.loopThread.refresh();
            }
        }
    }

    public final void startSession(DialogListener listener) {
        // A call made before the config is checked is dropped, not retried. The listener and
        // paused are set before the thread starts, so the first posted work sees them.
        if(this.config.isChecked()) {
            this.loopThread = new ApiLoopThread(this, this);
            this.listener = listener;
            this.paused = false;
            this.loopThread.start();
        }
    }

    public final LicenseConfig getConfig() {
        return this.config;
    }

    public final Context getContext() {
        return this.activity;
    }

    public final AppCheckRequest getSession() {
        return this.session;
    }

    public final AppRequest getPurchase() {
        return this.purchase;
    }
}
