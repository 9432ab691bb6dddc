package unnamed;

import android.content.Context;

/**
 * Resource ids by name (com.calvalio.base.utils.ResourceUtils) under the names the cloud-save
 * screens use.
 */
public class ResourceUtils extends com.calvalio.base.utils.ResourceUtils {

    public static int getLayout(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static int getId(Context context, String name) {
        return getViewId(context, name);
    }

    public static int getStringResId(Context context, String name) {
        return getStringId(context, name);
    }
}
