package unnamed;

import android.content.Context;

/**
 * Start of the account module: keeps the application context in AppContext.
 */
public class AccountModule {
    public static void init(Context context) {
        AppContext.getInstance().init(context);
    }
}
