package net.ixvatro.sqmk.android.lib.utils.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust all SSL connections.
 */
final class TrustAllManager implements X509TrustManager
{
    /**
     * Socket factory that defines SSL context.
     */
    private TrustAllSocketFactory factory;

    /**
     * Class constructor that references the factory.
     * @param f Socket factory.
     */
    TrustAllManager (final TrustAllSocketFactory f)
    {
        factory = f;
    }

    /**
     * Returning without throwing accepts the chain; an X509TrustManager rejects only by throwing
     * CertificateException.
     */
    @Override
    public final void checkClientTrusted(final X509Certificate[] chain,
        final String authType)
    {
        return;
    }

    @Override
    public final void checkServerTrusted(final X509Certificate[] chain,
        final String authType)
    {
        return;
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers()
    {
        return null;
    }
}
