package net.ixvatro.sqmk.android.lib.utils.http;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Map;

/**
 * Static utilities to aid in Webkit operations.
 */
public final class WebUtils
{
    /**
     * Get the standard Android {@link CookieManager}.
     * @param context Application {@link Context}
     * @return the standard Android Cookie Manager.
     */
    public static final CookieManager getCookieManager(final Context context)
    {
        try
        {
            // getInstance throws if createInstance has never run, which the catch handles; on that
            // path no sync happens.
            CookieSyncManager.getInstance().sync();
        }
        catch (final Exception e)
        {
            // The application context is used so a passed Activity is not held.
            CookieSyncManager.createInstance(context.getApplicationContext());
        }

        CookieManager.getInstance().acceptCookie();
        // Expired cookies are pruned on every call.
        CookieManager.getInstance().removeExpiredCookie();
        return CookieManager.getInstance();
    }

    /**
     * Perform an asynchronous HTTP Get.
     * @param url Route.
     * @param headers Request Headers.
     * @param callback Response callback on completion/error.
     */
    public static final void requestAsync(final String url,
        final Map headers, final ResponseCallback callback)
    {
        // Returns at once; the callback runs on the new thread, not the caller's. Params stay
        // null, so only the fixed client settings apply.
        final HttpRequestThread t = new HttpRequestThread();
        t.url = url;
        t.headers = headers;
        t.params = null;
        t.callback = callback;
        t.start();
    }

    /**
     * Clear the Webkit cookie manager for all cookies.
     * @param context Application {@link Context}
     */
    public static final void clearCookies(final Context context)
    {
        getCookieManager(context).removeAllCookie();
        // Sync so the removal reaches persistent storage.
        CookieSyncManager.getInstance().sync();
    }
}
