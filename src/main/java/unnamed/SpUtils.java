package unnamed;

import android.content.Context;

import com.base.baseconnnect.SPUtil;

/**
 * SPUtil (file "share_data") plus the flag of the agreement popup.
 */
public class SpUtils extends SPUtil {

    private static final String KEY_POPUP_SHOWN = "popup_shown";

    public static void setPopupShown(Context context) {
        put(context, KEY_POPUP_SHOWN, true);
    }

    public static boolean isPopupShown(Context context) {
        return (Boolean) get(context, KEY_POPUP_SHOWN, false);
    }
}
