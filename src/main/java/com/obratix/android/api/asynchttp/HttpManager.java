/*
 * Builds a pooled HTTP client whose connect, pool-wait and read timeouts come from two arguments.
 * Plain sockets serve http. For https the nested factory connects a plain socket, wraps it in a
 * platform SSL socket, runs the handshake and checks the peer's host name before handing the
 * socket to the pool.
 */
package com.obratix.android.api.asynchttp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * The short-timeout client of the host probes. HTTPS goes through the platform's SSL socket
 * factory and hostname check (the platform's own org.apache.http copy lacks the newer SSL
 * classes, so the library's SSL factory is not used).
 */
public class HttpManager {

    /**
     * connectTimeout bounds both the TCP connect and the wait for a pooled connection, and
     * soTimeout bounds each read, all in milliseconds as RequestConfig takes them.
     */
    public static HttpClient createClient(int connectTimeout, int soTimeout) {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(connectTimeout)
                .setConnectionRequestTimeout(connectTimeout)
                .setSocketTimeout(soTimeout)
                .build();
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", new PlatformSslSocketFactory())
                .build();
        return HttpClients.custom()
                .setConnectionManager(new PoolingHttpClientConnectionManager(registry))
                .setDefaultRequestConfig(config)
                .build();
    }

    static class PlatformSslSocketFactory implements LayeredConnectionSocketFactory {

        private final SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();

        @Override
        public Socket createSocket(HttpContext context) throws IOException {
            // An unconnected plain socket; TLS is layered on only after connectSocket has opened
            // it.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            // Uses the socket the pool passes in, and otherwise makes one here.
            Socket socket = sock != null ? sock : createSocket(context);
            if (localAddress != null) {
                socket.bind(localAddress);
            }
            socket.connect(remoteAddress, connectTimeout);
            // The host name, not the resolved address, is passed on, so the certificate is checked
            // against the name that was asked for.
            return createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // autoClose true makes closing the SSL socket also close the plain socket beneath it.
            SSLSocket ssl = (SSLSocket) factory.createSocket(socket, target, port, true);
            // The handshake runs first because host-name verification needs the session it
            // creates.
            ssl.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
                // Closed before throwing, so a socket whose certificate doesn't match never
                // reaches the pool.
                ssl.close();
                throw new SSLException("host name " + target + " does not match the certificate");
            }
            return ssl;
        }
    }
}
