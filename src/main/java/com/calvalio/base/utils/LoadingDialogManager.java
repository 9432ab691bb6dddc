/*
 * Keeps one shared manager that builds loading dialogs and remembers the most recent one in its
 * dialog field. Each createDialog call replaces that field.
 */
package com.calvalio.base.utils;

import android.content.Context;

public class LoadingDialogManager {
    public static LoadingDialogManager instance;

    // 当前创建的对话框对象
    public LoadProgressDialog dialog;


    /**
     * The method is already synchronized, so the inner lock and second null check add nothing
     * beyond the outer lock.
     */
    public static synchronized LoadingDialogManager getInstance() {
        if (instance == null) {
            synchronized (LoadingDialogManager.class) {
                if (instance == null) {
                    instance = new LoadingDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 创建对话框。
     *
     * @param context
     * @param onlyOneTaskDisplayed 是否可取消
     * @return 对话框，失败时返回null
     */
    public final LoadProgressDialog createDialog(final Context context, boolean onlyOneTaskDisplayed) {
        try {
            if (context != null) {
                // The same flag goes to the constructor and to both cancel settings, so a
                // cancellable dialog can also be dismissed by touching outside it.
                dialog = new LoadProgressDialog(context, onlyOneTaskDisplayed);
                dialog.setCancelable(onlyOneTaskDisplayed);
                dialog.setCanceledOnTouchOutside(onlyOneTaskDisplayed);
                return dialog;
            }
        } catch (Throwable ignored) {}

        // Reached when the context is null or building the dialog throws; the dialog field then
        // keeps its previous value.
        return null;
    }

    public LoadProgressDialog createDialog(final Context context) {
        return createDialog(context, false);
    }
}
