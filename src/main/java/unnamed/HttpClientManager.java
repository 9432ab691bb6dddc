/*
 * Keeps OkHttpClient instances and their builders in two static maps keyed by a tag, with an empty
 * tag mapped to "default_tag". getClient returns the stored client, or builds one from the tag's
 * builder and creates a plain builder if none exists. The nested HttpClientBuilder collects
 * settings in fields. Its buildClient method registers a fresh builder under the tag, applies
 * those settings, builds the client and stores it, replacing any client already held for that tag.
 * Both paths take the class lock while getting or creating the builder.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientManager {

    /**
     * Shared by all callers; createBuilder overwrites entries, so a tag holds only its latest
     * builder.
     */
    public static Map<String, OkHttpClient.Builder> builders = new ConcurrentHashMap<>(4);
    public static Map<String, OkHttpClient> clients = new ConcurrentHashMap<>(4);
    /**
     * Written by HttpClientBuilder.setTag, which stores into this static field rather than into
     * the builder.
     */
    public static String tag = "";
    /**
     * Set by setDebug together with the builder's logging flag.
     */
    public static boolean debug = false;
    public static HttpClientManager instance;

    public static Map getBuilders() {
        return builders;
    }

    public static Map getClients() {
        return clients;
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据tag获得匹配的okhttpclient.
     *
     * @param tag 根据tag管理client，请自己管理
     * @return tag对应的client
     */
    public OkHttpClient getClient(String tag) {
        // A null or empty tag falls back to "default_tag", the same rule createBuilder and
        // buildClient use.
        if (TextUtils.isEmpty(tag)) {
            tag = "default_tag";
        }
        synchronized (HttpClientManager.class) {
            OkHttpClient client = clients.get(tag);
            // A client stored through init or buildClient is returned as is. A build happens only
            // when the client is missing, and with no prior builder that build uses OkHttp's
            // defaults.
            if (client == null) {
                if (builders.get(tag) == null) {
                    getInstance().createBuilder(tag);
                }
                // The new client is cached so later calls for the same tag reuse it instead of
                // building again.
                client = builders.get(tag).build();
                clients.put(tag, client);
            }
            return client;
        }
    }

    /**
     * Always replaces any existing builder for the tag, discarding the settings it held.
     */
    public void createBuilder(String tag) {
        if (TextUtils.isEmpty(tag)) {
            builders.put("default_tag", new OkHttpClient.Builder());
        } else {
            builders.put(tag, new OkHttpClient.Builder());
        }
    }

    public OkHttpClient getDefaultClient() {
        return getClient("default_tag");
    }

    /**
     * Makes the given client the default_tag client.
     */
    public void init(OkHttpClient client) {
        // Bypasses the builder map, so getDefaultClient returns this client until
        // buildClient("default_tag") replaces it.
        clients.put("default_tag", client);
    }

    /**
     * Settings sit in plain fields and reach OkHttp only when buildClient copies them onto a
     * freshly registered builder. One instance can therefore build several tagged clients with the
     * same settings.
     */
    public static class HttpClientBuilder {

        /**
         * Reassigned on every buildClient call to the builder just registered for that tag.
         */
        public OkHttpClient.Builder clientBuilder;

        public EventListener.Factory eventListenerFactory;
        public Context context;
        public boolean cacheEnabled;
        public String cacheDir;
        public long cacheSize;
        public HostnameVerifier hostnameVerifier;
        public InputStream[] certificates;
        public InputStream certificate;
        public String certificatePassword;
        public boolean retryOnFailure;
        public CookieStorage cookieStore;
        /**
         * A value of zero means unset and becomes five seconds in applyTimeouts.
         */
        public long readTimeout, writeTimeout, connectTimeout;
        public boolean logging;
        public Interceptor[] interceptors;
        public ParamsProvider headerProvider;
        public Dns dns;

        public HttpClientBuilder(Context context) {
            this.context = context;
        }


        public HttpClientBuilder setTag(String t) {
            tag = t;
            return this;
        }

        public HttpClientBuilder setReadTimeout(long time) {
            this.readTimeout = time;
            return this;
        }

        public HttpClientBuilder setWriteTimeout(long time) {
            this.writeTimeout = time;
            return this;
        }


        /**
         * 开启打印
         */
        public HttpClientBuilder setDebug(boolean logging) {
            this.logging = logging;
            // Also sets the static debug flag, which belongs to the whole manager, not just this
            // builder.
            debug = logging;
            return this;
        }

        public HttpClientBuilder setRetryOnConnectionFailure(boolean failure) {
            this.retryOnFailure = failure;
            return this;
        }


        private void addLoggingInterceptor() {
            if (logging) {
                HttpLogger logger = new HttpLogger();
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(logger);
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                clientBuilder.addInterceptor(interceptor);

            }
        }

        /**
         * Needs both cacheEnabled and a non-null external cache directory. Without that directory
         * no cache is set, even if a custom cacheDir was given. Otherwise the shared
         * CacheConfig.cachePath is updated, whichever location is then used.
         */
        private void applyCache() {
            if (cacheEnabled) {
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    CacheConfig.cachePath = externalCacheDir.getPath() + CacheConfig.cacheDirName;
                    Cache cache;
                    // The custom location is used only when cacheDir is non-empty and cacheSize is
                    // positive. Otherwise the cache sits under the external cache path with 30 *
                    // 1024 * 1024 = 31,457,280 bytes.
                    if (TextUtils.isEmpty(cacheDir) || cacheSize <= 0) {
                        cache = new Cache(new File(CacheConfig.cachePath), 30 * 1024 * 1024);
                    } else {
                        cache = new Cache(new File(cacheDir), cacheSize);
                    }
                    clientBuilder.cache(cache);
                }
            }
        }

        private void applyTimeouts() {
            // Example: readTimeout 0 gives 5 seconds and readTimeout 12 gives 12 seconds; the
            // write and connect timeouts follow the same rule.
            clientBuilder.readTimeout(readTimeout != 0 ? readTimeout : 5, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(writeTimeout != 0 ? writeTimeout : 5, TimeUnit.SECONDS);
            clientBuilder.connectTimeout(connectTimeout != 0 ? connectTimeout : 5, TimeUnit.SECONDS);
            clientBuilder.retryOnConnectionFailure(retryOnFailure);
        }

        private void applyHeaderProvider() {
            if (headerProvider != null) {
                // getHeaders asks the provider each time it is invoked instead of copying the map
                // at build time.
                HeaderInterceptor interceptor = new HeaderInterceptor() {
                    @Override
                    public Map<String, String> getHeaders() {
                        return headerProvider.getParams();
                    }
                };
                clientBuilder.addInterceptor(interceptor);
            }
        }

        private void applyHostnameVerifier() {
            if (hostnameVerifier != null) {
                clientBuilder.hostnameVerifier(hostnameVerifier);
            } else {
                // Without a custom verifier, SslUtils.defaultHostnameVerifier is installed in
                // place of OkHttp's own default.
                clientBuilder.hostnameVerifier(SslUtils.defaultHostnameVerifier);
            }
        }

        private void applyCookieJar() {
            if (cookieStore != null) {
                clientBuilder.cookieJar(new CookieStoreJar(cookieStore));
            }
        }


        private void applySslSocketFactory() {
            SslUtils.SslParams sslParams;
            // There are three cases. No certificates uses the no-argument parameters; certificates
            // plus a client certificate and a non-empty password use the three-argument overload;
            // certificates alone use the one-argument overload. A certificate given without
            // certificates is not used.
            if (certificates == null) {
                sslParams = SslUtils.getSslParams();
            } else {
                if (certificate != null && !TextUtils.isEmpty(certificatePassword)) {
                    sslParams = SslUtils.getSslParams(certificate, certificatePassword, certificates);
                } else {
                    sslParams = SslUtils.getSslParams(certificates);
                }
            }
            clientBuilder.sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager);
        }


        private void applyRetryOnFailure() {
            clientBuilder.retryOnConnectionFailure(retryOnFailure);
        }

        private void applyEventListenerFactory() {
            if (eventListenerFactory != null) {
                clientBuilder.eventListenerFactory(eventListenerFactory);
            }
        }

        /**
         * 设置拦截器.
         */
        public HttpClientBuilder setInterceptors(Interceptor[] interceptors) {
            this.interceptors = interceptors;
            return this;
        }

        /**
         * 设置域名解析
         */
        public HttpClientBuilder setDns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public HttpClientBuilder ignoreTimeout(long timeout) {

            return this;
        }


        /**
         * 设置连接超时时间.
         */
        public HttpClientBuilder setConnectTimeout(long time) {
            this.connectTimeout = time;
            return this;
        }

        /**
         * 创建client.
         *
         * @return okhttpclient
         */
        public OkHttpClient build2() {
            return buildClient("default_tag");
        }

        /**
         * Registers a fresh builder under the tag inside the class lock, applies each setting,
         * builds, then stores the client in the shared map.
         */
        public OkHttpClient buildClient(String tag) {
            if (TextUtils.isEmpty(tag)) {
                tag = "default_tag";
            }
            synchronized (HttpClientManager.class) {
                HttpClientManager.getInstance().createBuilder(tag);
                clientBuilder = (OkHttpClient.Builder) HttpClientManager.getBuilders().get(tag);
            }
            applyDns();
            applyEventListenerFactory();
            applyRetryOnFailure();
            // Order matters because OkHttp runs application interceptors in the order added: user
            // interceptors first, then logging, then the header interceptor. The logged request
            // therefore does not yet carry the provider's headers.
            applyInterceptors();
            addLoggingInterceptor();
            applyCache();
            // Sets retry on connection failure again from the same field that applyRetryOnFailure
            // used.
            applyTimeouts();
            applyHostnameVerifier();
            applySslSocketFactory();
            applyHeaderProvider();
            applyCookieJar();
            OkHttpClient client = clientBuilder.build();
            // Overwrites any client held under the tag, so getClient returns this one from now on.
            HttpClientManager.getClients().put(tag, client);
            return client;
        }

        private void applyDns() {
            if (dns != null) {
                clientBuilder.dns(dns);
            }
        }

        private void applyInterceptors() {
            // Null entries in the array are skipped instead of being passed to OkHttp.
            if (interceptors != null && interceptors.length > 0) {
                for (Interceptor i : interceptors) {
                    if (i != null) {
                        clientBuilder.addInterceptor(i);
                    }
                }
            }
        }

    }
}
