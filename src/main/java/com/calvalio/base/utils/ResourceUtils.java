/*
 * Looks up Android resource IDs by name and type in the context's own package, returning 0 when
 * the context is null. getStyleableArray instead finds a named int array by reflection on the
 * package's generated R$styleable class.
 */
package com.calvalio.base.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtils {


    public static int getAnimId(Context context, String name) {
        int animId = 0;
        if (context != null) {
            // getIdentifier also returns 0 when no resource of that name and type exists, so 0
            // means either a null context or a missing resource.
            animId = context.getResources().getIdentifier(name, "anim", context.getPackageName());
        }

        return animId;
    }

    public static int getColorId(Context context, String name) {
        int colorId = 0;
        if (context != null) {
            colorId = context.getResources().getIdentifier(name, "color", context.getPackageName());

        }
        return colorId;
    }

    public static int getDrawableId(Context context, String name) {
        int drawableId = 0;
        if (context != null) {
            drawableId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return drawableId;
    }

    public static int getViewId(Context context, String name) {
        if (context != null) {
            int viewId = context.getResources().getIdentifier(name, "id", context.getPackageName());
            return viewId;
        }
        return 0;
    }

    public static int getLayoutId(Context context, String name) {
        if (context != null) {
            int layoutId = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            return layoutId;
        }
        return 0;
    }


    public static int[] getStyleableArray(Context context, String name) {
        try {
            // Builds the class name from the package name, so this only finds the array when the
            // generated R class lives in that same package.
            Field[] flds = Class.forName(context.getPackageName() + ".R$styleable").getFields();
            for (Field field : flds) {
                if (field.getName().equals(name)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable ignored) {}

        // Reached when no field matches, the class cannot be loaded, or the context is null (the
        // exception is caught above).
        return null;
    }

    public static int getStringId(Context context, String name) {
        if (context != null) {
            int layoutId = context.getResources().getIdentifier(name, "string", context.getPackageName());
            return layoutId;
        }
        return 0;
    }


    public static int getStyleId(Context context, String name) {
        if (context != null) {
            int layoutId = context.getResources().getIdentifier(name, "style", context.getPackageName());
            return layoutId;
        }
        return 0;
    }

}
