package unnamed;

import android.content.Context;

/**
 * Start of the core module: keeps the application context in AppContext.
 */
public class CoreModule {
    public static void init(Context context) {
        AppContext.getInstance().init(context);
    }
}
