/*
 * Builds OkHttp clients: a default one, or one that takes its TLS trust from certificates read
 * from a stream, held in an in-memory key store that seeds the trust manager of a TLS SSLContext.
 */
package service.library.connection;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * OkHttp clients for NetworkConnect.
 */
public class HttpClient {

    public static OkHttpClient getOkHttpClient() {
        return new OkHttpClient.Builder().build();
    }

    /**
     * A client that trusts exactly the X.509 certificates read from the stream.
     */
    public static OkHttpClient getOkHttpClient(InputStream certificates) throws GeneralSecurityException, IOException {
        Collection<? extends Certificate> certs = CertificateFactory.getInstance("X.509").generateCertificates(certificates);
        // An empty stream would leave a key store with nothing to trust, so it is refused before
        // any client is built.
        if (certs.isEmpty()) {
            throw new GeneralSecurityException("No certificates in the stream");
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null makes a new empty key store, and entries cannot be set before a load.
        keyStore.load(null, null);
        int index = 0;
        for (Certificate cert : certs) {
            // Aliases cert0, cert1 and so on give each certificate its own name, so none
            // overwrites another.
            keyStore.setCertificateEntry("cert" + index++, cert);
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        // OkHttp is given the same trust manager alongside the socket factory.
        return new OkHttpClient.Builder().sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
    }
}
