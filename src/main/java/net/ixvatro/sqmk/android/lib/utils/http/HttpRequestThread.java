/*
 * Performs one HTTP GET on its own thread and reports the result through the callback. run builds
 * a new DefaultHttpClient whose https scheme on port 443 uses TrustAllSocketFactory. It sets
 * 30-second timeouts, browser-compatible cookies and any extra params, adds the headers, and
 * executes the request. It then wraps the client and the response body stream in an
 * HttpResponseHolder. The public fields must be set before start, and callback must be non-null.
 * The connection manager is shut down once onResponse returns, so the stream must be consumed
 * inside the callback.
 */
package net.ixvatro.sqmk.android.lib.utils.http;

import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Perform a web request off-UI-thread.
 */
final class HttpRequestThread extends Thread
{
    public String url;
    /**
     * Keys are header names and values are List<String>; each list element adds its own header, so
     * a name can repeat.
     */
    public Map headers;
    /**
     * Keys are HttpParams names, applied after the defaults below, so a matching key replaces a
     * default timeout or the cookie policy.
     */
    public Map params;
    public ResponseCallback callback;

    @Override
    public final void run()
    {
        HttpResponseHolder holder = null;
        RequestException error = null;
        DefaultHttpClient httpclient = null;

        try
        {
            try
            {
                final KeyStore trustStore =
                    KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with a null stream creates an empty store, which only satisfies the
                // SSLSocketFactory constructor.
                trustStore.load(null, null);
                final SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                final Scheme httpsScheme = new Scheme("https", sf, 443);
                httpclient = new DefaultHttpClient();
                httpclient.getConnectionManager().getSchemeRegistry()
                    .register(httpsScheme);
                final HttpParams hparams = httpclient.getParams();
                // 30000 ms: connecting and each socket read may each take up to 30 seconds before
                // failing.
                HttpConnectionParams.setConnectionTimeout(hparams, 30000);
                HttpConnectionParams.setSoTimeout(hparams, 30000);
                hparams.setParameter("http.protocol.cookie-policy",
                    CookiePolicy.BROWSER_COMPATIBILITY);
                if (params != null)
                {
                    final Set<Map.Entry> s = params.entrySet();
                    for (final Map.Entry e : s)
                    {
                        hparams.setParameter(
                            (String) e.getKey(), e.getValue());
                    }
                }

                final HttpContext hc = new BasicHttpContext();
                hc.setAttribute("http.protocol.version",
                    HttpVersion.HTTP_1_1);
                hc.setAttribute("http.protocol.expect-continue", false);
                hc.setAttribute("http.protocol.content-charset", "UTF-8");

                final HttpGet request = new HttpGet(url);
                if (headers != null)
                {
                    final Set<Map.Entry> s = headers.entrySet();
                    for (final Map.Entry e : s)
                    {
                        final List<String> list =
                            (List<String>) e.getValue();
                        // Example: {"Accept": ["a", "b"]} sends two Accept headers. A value that
                        // is not a List fails the cast and ends up as a RequestException.
                        for (int i = 0; i < list.size(); i++)
                        {
                            request.addHeader((String) e.getKey(),
                                (String) list.get(i));
                        }
                    }
                }

                final HttpResponse httpResponse = httpclient.execute(request, hc);
                // The status code is not checked, so any response with an entity, including an
                // error page, is delivered as a stream.
                holder = new HttpResponseHolder(httpclient,
                    httpResponse.getEntity().getContent());
            }
            catch (final Exception e)
            {
                // Every failure in setup or execution reaches the callback as a RequestException,
                // with the original exception as its cause.
                error = new RequestException();
                error.initCause(e);
            }

            // Exactly one of stream and error is non-null in the callback.
            if (holder == null)
            {
                callback.onResponse(null, error);
            }
            else
            {
                callback.onResponse(holder.getStream(), null);
            }
        }
        finally
        {
            // Runs even if the callback throws, so the client is released either way; a shutdown
            // failure is dropped so it cannot replace the callback's exception.
            try
            {
                if (holder != null)
                {
                    holder.getClient().getConnectionManager().shutdown();
                }
                else if (httpclient != null)
                {
                    httpclient.getConnectionManager().shutdown();
                }
            }
            catch (final Exception f)
            {
            }
        }
    }
}
