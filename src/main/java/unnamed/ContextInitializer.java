package unnamed;

import android.content.Context;

/**
 * Keeps the application context in AppContext.
 */
public class ContextInitializer {
    public static void init(Context context) {
        AppContext.getInstance().init(context);
    }
}
