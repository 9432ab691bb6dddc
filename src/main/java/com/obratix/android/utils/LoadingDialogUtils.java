/*
 * Shows one progress dialog at a time through a static field. show dismisses any current dialog
 * before opening a new one, and dismiss closes it and clears the field. The cancel listener also
 * clears the field, so it never points at a cancelled dialog.
 */
package com.obratix.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One process-wide progress dialog.
 */
public class LoadingDialogUtils {

    private static ProgressDialog dialog;

    public static void show(Context context, CharSequence title, String message, boolean indeterminate, boolean cancelable) {
        dismiss();
        // Skips a null context or a finishing Activity. The earlier dialog is already gone at this
        // point, so nothing is shown.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        try {
            dialog = ProgressDialog.show(context, title, message, indeterminate, cancelable, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    dialog = null;
                }
            });
        } catch (Throwable e) {
            // Any failure to show leaves no dialog recorded.
            dialog = null;
        }
    }

    public static void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable ignored) {
        }
        // Cleared even when dismissing threw, so the next show starts fresh.
        dialog = null;
    }
}
