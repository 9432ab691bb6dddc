/*
 * Builds a TLS SSLContext from one X509 trust manager and optional key managers, and returns its
 * socket factory together with that trust manager. Without certificates the trust manager uses the
 * platform default trust store; with them, only the supplied X.509 certificates are trusted. Any
 * failure is rethrown as IllegalStateException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * SSL settings of the HTTP client: the platform trust store, or the given certificates, and an
 * optional client certificate (PKCS12).
 */
public class SslUtils {

    /**
     * okhttp's own hostname check; the field is public and non-final.
     */
    public static HostnameVerifier defaultHostnameVerifier = OkHostnameVerifier.INSTANCE;

    public static class SslParams {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Platform trust store and no client certificate.
     */
    public static SslParams getSslParams() {
        return getSslParams(null, null, (InputStream[]) null);
    }

    public static SslParams getSslParams(InputStream... certificates) {
        return getSslParams(null, null, certificates);
    }

    public static SslParams getSslParams(InputStream clientCert, String password, InputStream... certificates) {
        try {
            X509TrustManager trustManager = trustManager(certificates);
            KeyManager[] keyManagers = keyManagers(clientCert, password);
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom lets
            // the provider use its default.
            context.init(keyManagers, new TrustManager[]{trustManager}, null);
            SslParams params = new SslParams();
            params.sslSocketFactory = context.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (Exception e) {
            throw new IllegalStateException("cannot set up SSL", e);
        }
    }

    private static X509TrustManager trustManager(InputStream[] certificates) throws Exception {
        KeyStore keyStore = null;
        if (certificates != null && certificates.length > 0) {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store for the certificates.
            keyStore.load(null, null);
            int index = 0;
            try {
                for (InputStream in : certificates) {
                    if (in == null) {
                        continue;
                    }
                    Certificate cert = factory.generateCertificate(in);
                    // Aliases are 0, 1 and so on, in the order of the non-null streams; a null
                    // stream is skipped without using an index.
                    keyStore.setCertificateEntry(Integer.toString(index++), cert);
                    in.close();
                }
            } finally {
                // Closes every non-null stream even if a certificate fails to parse, ignoring
                // IOException.
                for (InputStream in : certificates) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // With no certificates the key store is null, which makes the factory use the platform
        // default trust anchors.
        tmf.init(keyStore);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    private static KeyManager[] keyManagers(InputStream clientCert, String password) throws Exception {
        // Both a stream and a password are needed; without either, no client certificate is used.
        if (clientCert == null || password == null) {
            return null;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // The same password opens the PKCS12 store and unlocks its private key.
        keyStore.load(clientCert, password.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password.toCharArray());
        return kmf.getKeyManagers();
    }
}
