/*
 * Answers whether the given context holds a permission; a null context, or a check that throws,
 * gives false instead of an error.
 */
package com.base.deviceutils.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Permission checks for the device readers.
 */
public class DeviceHelper {
    public static boolean checkHasPermission(Context context, String permission) {
        try {
            return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }
}
