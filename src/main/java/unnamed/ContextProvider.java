package unnamed;

import android.content.Context;

/**
 * Keeps the application context for the data SDK in AppContext.
 */
public class ContextProvider {
    public static void init(Context context) {
        AppContext.getInstance().init(context);
    }

    public static Context getContext() {
        return AppContext.getInstance().getContext();
    }
}
