package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands results of pages back to whoever registered for their key. One listener a key; a new
 * registration replaces the old one. Listeners run on the main thread.
 */
public class CallbackDispatcher {

    public interface Callback {
        void callback(Bundle bundle);
    }

    public interface Listener extends Callback {
    }

    public interface WebCallback extends Callback {
    }

    private static volatile CallbackDispatcher instance;

    private final Map<String, Callback> callbacks = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Poster poster = new Poster();

    public static CallbackDispatcher getInstance() {
        if (instance == null) {
            synchronized (CallbackDispatcher.class) {
                if (instance == null) {
                    instance = new CallbackDispatcher();
                }
            }
        }
        return instance;
    }

    public synchronized void register(String key, Callback callback) {
        callbacks.put(key, callback);
    }

    public synchronized void unregister(String key) {
        callbacks.remove(key);
    }

    public Poster getCallback() {
        return poster;
    }

    public Poster getEmitter() {
        return poster;
    }

    public Poster getSender() {
        return poster;
    }

    private void post(String key, final Bundle bundle) {
        final Callback callback;
        synchronized (this) {
            callback = callbacks.get(key);
        }
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.callback(bundle);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.callback(bundle);
                }
            });
        }
    }

    /**
     * Sends a result to the listener of a key; the four names are the call forms of the callers.
     */
    public class Poster {
        public void onCallback(String key, Bundle bundle) {
            post(key, bundle);
        }

        public void dispatch(String key, Bundle bundle) {
            post(key, bundle);
        }

        public void emit(String key, Bundle bundle) {
            post(key, bundle);
        }

        public void send(String key, Bundle bundle) {
            post(key, bundle);
        }
    }
}
