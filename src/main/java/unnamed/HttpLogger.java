package unnamed;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Sends the lines of the HTTP logging interceptor to the log of the library.
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        HttpUtils.logWithDefaultTag(message);
    }
}
