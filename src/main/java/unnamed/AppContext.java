package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.http.lib.request.PostRequest;
import com.http.lib.request.Request;

import java.util.List;

/**
 * Holds the application context, the main-thread handler and the HTTP client manager, and builds
 * the requests of com.http.lib.
 */
public class AppContext {

    private static volatile AppContext instance;

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context of the given context.
     */
    public void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }
    }

    public AppContext attach(Application application) {
        init(application);
        return this;
    }

    public Context getContext() {
        return context;
    }

    public HttpClientManager getHttpManager() {
        return HttpClientManager.getInstance();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * A request to one server address, with no host switching.
     */
    public static Request forServer(String server) {
        return new PostRequest(server);
    }

    /**
     * A request to the first of the hosts, with no host switching.
     */
    public static Request forHosts(List<String> hosts) {
        return new PostRequest(0, hosts);
    }

    /**
     * A request that switches to the next host (after probing it) when one fails.
     */
    public static Request forSwitchingHosts(List<String> hosts) {
        return new PostRequest(hosts);
    }
}
