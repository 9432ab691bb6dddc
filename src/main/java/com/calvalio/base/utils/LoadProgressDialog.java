/*
 * Loading spinner dialog whose cancel behaviour is fixed at construction and applied when the
 * dialog is created.
 */
package com.calvalio.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

/**
 * 加载中对话框
 */
public class LoadProgressDialog extends Dialog {

    public boolean cancelable;

    public LoadProgressDialog(Context context, boolean cancelable) {
        super(context, ResourceUtils.getStyleId(context, "gsc_loading_dialog"));
        // Stored here and applied only in onCreate, which runs on the first show, so changing the
        // field after that has no effect.
        this.cancelable = cancelable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The layout is found by resource name at runtime through ResourceUtils.
        setContentView(ResourceUtils.getLayoutId(getContext(), "gsc_dialog_loading"));
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
}
