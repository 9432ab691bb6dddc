package unnamed;

import android.content.Context;

/**
 * Follows the data SDK's foreground state: when the app went online and offline and the time spent
 * in the foreground.
 */
public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    private long onlineSince;
    private long foregroundTime;
    private boolean online;

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return ContextProvider.getContext();
    }

    public synchronized void onOnline(Context context) {
        if (!online) {
            online = true;
            onlineSince = System.currentTimeMillis();
        }
    }

    public synchronized void onOffline(Context context) {
        if (online) {
            foregroundTime += System.currentTimeMillis() - onlineSince;
            online = false;
        }
    }

    public synchronized void stop() {
        onOffline(getContext());
    }

}
