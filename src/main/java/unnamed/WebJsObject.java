package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * Script interface of the web pages: the page's result is handed to the listener on the main
 * thread.
 */
public class WebJsObject {

    private final WebValueListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WebJsObject(WebValueListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void finishWithResult(final String result) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onWebValue(result);
            }
        });
    }
}
