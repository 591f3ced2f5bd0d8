/*
 * Pairs the client that produced a response with its body stream, so the stream can be read first
 * and the same client shut down afterwards.
 */
package net.ixvatro.sqmk.android.lib.utils.http;

import java.io.InputStream;

import org.apache.http.impl.client.DefaultHttpClient;

final class HttpResponseHolder
{
    private DefaultHttpClient client;
    private InputStream stream;

    public HttpResponseHolder(final DefaultHttpClient c, final InputStream r)
    {
        client = c;
        stream = r;
    }

    public final DefaultHttpClient getClient()
    {
        return client;
    }

    public final InputStream getStream()
    {
        return stream;
    }
}
