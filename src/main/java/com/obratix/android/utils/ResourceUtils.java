/*
 * Looks up resource ids by name at run time, one method per resource type, always in the calling
 * app's own package. Each returns 0 when the context is null, and getIdentifier also returns 0
 * when no resource of that name and type exists, so callers must treat 0 as not found.
 */
package com.obratix.android.utils;

import android.content.Context;

public class ResourceUtils {
    public static int getDrawableId(Context context, String name) {
        if (context != null) {
            // name is the bare resource name, such as "obratix_arrow_down" as used by
            // AreaPopupWindow.
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return 0;
    }

    public static int getViewId(Context context, String name) {
        if (context != null) {
            return context.getResources().getIdentifier(name, "id", context.getPackageName());
        }
        return 0;
    }

    public static int getLayoutId(Context context, String name) {
        if (context != null) {
            return context.getResources().getIdentifier(name, "layout", context.getPackageName());
        }
        return 0;
    }

    public static int getStringId(Context context, String name) {
        if (context != null) {
            return context.getResources().getIdentifier(name, "string", context.getPackageName());
        }
        return 0;
    }

    public static int getStyleId(Context context, String name) {
        if (context != null) {
            return context.getResources().getIdentifier(name, "style", context.getPackageName());
        }
        return 0;
    }

    public static int getStyleableId(Context context, String name) {
        if (context != null) {
            return context.getResources().getIdentifier(name, "styleable", context.getPackageName());
        }
        return 0;
    }

    public static int getColorId(Context context, String name) {
        if (context != null) {
            return context.getResources().getIdentifier(name, "color", context.getPackageName());
        }
        return 0;
    }

    /**
     * Index of an attribute in its declare-styleable, read from the app's R$styleable field of that
     * name; 0 (the only slot of a one-attribute array) when there is no such field.
     */
    public static int getStyleableIndex(Context context, String name) {
        if (context != null) {
            try {
                return Class.forName(context.getPackageName() + ".R$styleable").getField(name).getInt(null);
            } catch (Throwable ignored) {
            }
        }
        return 0;
    }
}
