/*
 * Provides ALPN on Java 9 and later by reaching the SSLParameters and SSLSocket protocol methods
 * through reflection. The factory looks up both methods and returns null if either is absent. Both
 * methods are kept for later calls.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

/**
 * A JDK 9+ platform: ALPN through SSLParameters.setApplicationProtocols.
 */
public class Jdk9PlatformProbe extends PlatformAdapter {

    private final Method setProtocolMethod;
    private final Method getProtocolMethod;

    Jdk9PlatformProbe(Method setProtocolMethod, Method getProtocolMethod) {
        this.setProtocolMethod = setProtocolMethod;
        this.getProtocolMethod = getProtocolMethod;
    }

    public static PlatformAdapter buildIfSupported() {
        try {
            // Reflection is used because these methods only exist on Java 9 and later.
            Method set = SSLParameters.class.getMethod("setApplicationProtocols", String[].class);
            Method get = SSLSocket.class.getMethod("getApplicationProtocol");
            return new Jdk9PlatformProbe(set, get);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    @Override
    public void configureTlsSocket(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
        try {
            SSLParameters parameters = sslSocket.getSSLParameters();
            List<String> names = toProtocolNames(protocols);
            // The String array is wrapped in an Object array so invoke passes it as the single
            // varargs argument rather than spreading it.
            setProtocolMethod.invoke(parameters, new Object[]{names.toArray(new String[0])});
            // Parameters are copies, so they must be set back on the socket to take effect.
            sslSocket.setSSLParameters(parameters);
        } catch (Exception e) {
            // Any reflection failure is rethrown as an AssertionError.
            throw new AssertionError("failed to set SSL parameters", e);
        }
    }

    @Override
    public String getSelectedProtocol(SSLSocket socket) {
        try {
            String protocol = (String) getProtocolMethod.invoke(socket);
            // Both null and an empty name mean no protocol was negotiated, and both are returned
            // as null.
            return protocol == null || protocol.isEmpty() ? null : protocol;
        } catch (Exception e) {
            // Any reflective failure is reported as null, the same as no protocol.
            return null;
        }
    }
}
