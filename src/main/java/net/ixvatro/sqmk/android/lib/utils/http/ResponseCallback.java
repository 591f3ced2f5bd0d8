package net.ixvatro.sqmk.android.lib.utils.http;

import java.io.InputStream;

/**
 * onResponse runs on the request thread, and the connection is shut down once it returns.
 */
public interface ResponseCallback
{
    /**
     * Response callback. Either input stream or error will be null. Always
     * check for error first.
     * @param stream Input stream from the client.
     * @param error Error information.
     */
    void onResponse(final InputStream stream, final RequestException error);
}
