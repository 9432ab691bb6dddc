/*
 * Probes whether an endpoint answers by sending an asynchronous HEAD request to the base URL with
 * a path segment appended, then reports true or false through ResultCallback. The callback is
 * optional and set through the chained setCallback. check has no return value; the result arrives
 * on OkHttp's callback thread.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** 监测URL 并返回true 或者false
 */
public class UrlChecker {

    public String url;
    public String path;
    private ResultCallback callback;

    public UrlChecker(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public UrlChecker setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * When HttpUtils.checkUrl returns something non-null and a callback is set, false is reported
     * at once and no request is made.
     */
    public void check() {
        Request.Builder builder = new Request.Builder();
        if(null != HttpUtils.checkUrl(url)) {
            if(null != callback) {
                callback.onResult(false);
                return;
            }
        }
        // appendEncodedPath adds the segment without re-encoding it, so base a/b with path c
        // requests a/b/c. An empty path falls back to HttpClientManager.tag.
        builder.head()
                .url(Uri.parse(url)
                        .buildUpon()
                        .appendEncodedPath(TextUtils.isEmpty(path) ? HttpClientManager.tag : path)
                        .toString());
        OkHttpClient client = HttpClientManager.getInstance().getDefaultClient();
        Call call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
               if(null != callback) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
               if(null != callback) {
                    // The status code alone decides the result, through HttpUtils.isSuccessCode;
                    // no body is read.
                    callback.onResult(HttpUtils.isSuccessCode(response.code()));
                }
                response.close();
            }
        });
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }
}
