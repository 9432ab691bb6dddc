/*
 * Resolves a resource name to its id inside the app's own package, through the context's
 * Resources. Each public method only fixes the resource type, and a failed lookup yields 0.
 */
package com.base.socializelib.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; 0 when the name or the context is missing.
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // A null context returns 0, the same value as a failed lookup, so callers test for 0 in
        // both cases.
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
