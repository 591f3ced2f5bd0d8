/*
 * SSLSocketFactory subclass that builds its TLS sockets from its own SSLContext. That context is
 * initialized with a TrustAllManager, which accepts every certificate chain, so the truststore
 * passed to the parent does not decide trust. Both createSocket overloads delegate to that
 * context's socket factory.
 */
package net.ixvatro.sqmk.android.lib.utils.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Socket factory for SSL connections that trust every certificate through TrustAllManager.
 */
public final class TrustAllSocketFactory extends SSLSocketFactory
{
    private SSLContext sslContext;

    public TrustAllSocketFactory (final KeyStore truststore) throws NoSuchAlgorithmException,
        KeyManagementException, KeyStoreException, UnrecoverableKeyException
    {
        // The parent constructor still needs a loaded KeyStore, even though sockets come from
        // sslContext.
        super(truststore);

        sslContext = SSLContext.getInstance("TLS");
        // Null key managers and random source make JSSE use its defaults.
        sslContext.init(null, new TrustManager[] { new TrustAllManager(this) }, null);
    }

    @Override
    public final Socket createSocket() throws IOException
    {
        return sslContext.getSocketFactory().createSocket();
    }

    /**
     * Layers TLS for host and port over an already connected socket; autoclose decides whether
     * closing the TLS socket also closes the underlying one.
     */
    @Override
    public final Socket createSocket(Socket socket, String host, int port,
        boolean autoclose) throws IOException
    {
        return sslContext.getSocketFactory().createSocket(socket, host, port,
            autoclose);
    }
}
