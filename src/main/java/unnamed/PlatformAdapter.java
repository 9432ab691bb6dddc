/*
 * Provides platform-specific socket and TLS hooks plus logging for an HTTP client. A single
 * instance is chosen at class load by trying Android, JDK 9 and JDK 8 probes in that order, and
 * this base class is the fallback. The base TLS hooks do nothing, the selected protocol is null
 * and cleartext is always permitted, which subclasses may override.
 */
package unnamed;

import okhttp3.Protocol;
import okio.Buffer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public class PlatformAdapter {
    /**
     * Created once, when the class is loaded, by `findPlatform`.
     */
    public static final PlatformAdapter platform = findPlatform();
    public static final Logger logger = Logger.getLogger(HttpClientLogTarget.class.getName());

    public void configureTlsSocket(SSLSocket sslSocket, String str, List<Protocol> list) {
    }

    public String getSelectedProtocol(SSLSocket sslSocket) {
        return null;
    }

    public void afterTlsHandshake(SSLSocket sslSocket) {
    }

    /**
     * The timeout `i` goes directly to `Socket.connect`, where 0 means no timeout.
     */
    public void connectSocket(Socket socket, InetSocketAddress inetSocketAddress, int i) throws IOException {
        socket.connect(inetSocketAddress, i);
    }

    /**
     * Returns a `Throwable` only when FINE logging is enabled. `logCloseFailure` treats a null
     * result as a sign that no allocation trace exists.
     */
    public Object createAllocationStack(String str) {
        return logger.isLoggable(Level.FINE) ? new Throwable(str) : null;
    }

    public void logCloseFailure(String str, Object obj) {
        if (obj == null) {
            // With no captured stack, the message is extended with instructions for enabling FINE
            // logging.
            str = str + " To see where this was allocated, set the OkHttpClient logger level to FINE: Logger.getLogger(OkHttpClient.class.getName()).setLevel(Level.FINE);";
        }
        log(5, str, (Throwable) obj);
    }

    public CertificateChainCleaner buildCertificateCleaner(X509TrustManager x509TrustManager) {
        return new ChainCleanerImpl(TrustManagerExtractor.create(x509TrustManager));
    }

    /**
     * Only level 5 maps to WARNING; every other value logs at INFO.
     */
    public void log(int i, String str, Throwable th) {
        Level level;
        if (i == 5) {
            level = Level.WARNING;
        } else {
            level = Level.INFO;
        }
        logger.log(level, str, th);
    }

    public static PlatformAdapter getPlatform() {
        return platform;
    }

    /**
     * Writes each protocol name prefixed by its length byte, as in the ALPN wire format, and skips
     * HTTP_1_0. For example, "h2" becomes 0x02 'h' '2'.
     */
    public static byte[] encodeProtocols(List<Protocol> list) {
        Buffer bufferSink = new Buffer();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Protocol protocol = list.get(i);
            if (protocol != Protocol.HTTP_1_0) {
                bufferSink.writeByte(protocol.toString().length());
                bufferSink.writeUtf8(protocol.toString());
            }
        }
        return bufferSink.readByteArray();
    }

    /**
     * Uses the same HTTP_1_0 filter as `encodeProtocols`, but returns the names as strings.
     */
    public static List<String> toProtocolNames(List<Protocol> list) {
        List<String> arrayList = new ArrayList<>(list.size());
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Protocol protocol = list.get(i);
            if (protocol != Protocol.HTTP_1_0) {
                arrayList.add(protocol.toString());
            }
        }
        return arrayList;
    }

    /**
     * The first probe to return a non-null instance wins.
     */
    public static PlatformAdapter findPlatform() {
        PlatformAdapter androidPlatform = AndroidPlatformProbe.buildIfSupported();
        if (androidPlatform != null) {
            return androidPlatform;
        }
        PlatformAdapter jdk9Platform = Jdk9PlatformProbe.buildIfSupported();
        if (jdk9Platform != null) {
            return jdk9Platform;
        }
        PlatformAdapter jdk8Platform = Jdk8PlatformProbe.buildIfSupported();
        if (jdk8Platform != null) {
            return jdk8Platform;
        }
        return new PlatformAdapter();
    }

    public boolean isCleartextPermitted(String str) {
        return true;
    }
}
