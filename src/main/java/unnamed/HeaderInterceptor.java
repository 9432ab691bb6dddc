/*
 * An OkHttp interceptor that copies a subclass's header map onto each request before passing it
 * down the chain.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers of getHeaders() to every request; empty values are skipped.
 */
public abstract class HeaderInterceptor implements Interceptor {

    public abstract Map<String, String> getHeaders();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // getHeaders is called again for every request, so changed values take effect on the next
        // call.
        Map<String, String> headers = getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                    // header() replaces any existing header of the same name rather than adding a
                    // second one.
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        return chain.proceed(builder.build());
    }
}
