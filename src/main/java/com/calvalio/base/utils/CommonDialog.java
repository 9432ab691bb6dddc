/*
 * Dialog built from a layout id with a transparent window background and configured by chained
 * calls. setClickListener wires the given view ids to one callback and then shows the dialog, so
 * it must be the last call in the chain. setOnClickListener adapts OnDialogClickListener onto that
 * same path.
 */
package com.calvalio.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * 通用对话框：指定布局，注册需要点击的view
 */
public class CommonDialog extends Dialog {

    public interface OnViewClickListener {
        void onViewClick(Dialog dialog, int viewId);
    }

    public interface OnDialogClickListener {
        void onClick(Dialog dialog, int id);
    }

    public CommonDialog(Context context, int layoutId) {
        // The style is looked up by resource name at runtime through ResourceUtils, not through a
        // compiled R constant.
        super(context, ResourceUtils.getStyleId(context, "gsc_common_dialog"));
        Window window = getWindow();
        if (window != null) {
            // Clearing the window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(layoutId);
    }

    public static CommonDialog create(Context context, int layoutId) {
        return new CommonDialog(context, layoutId);
    }

    /**
     * Applies one flag to both back-key cancelling and cancelling on an outside touch.
     */
    public CommonDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * 注册点击的view并显示
     */
    public CommonDialog setClickListener(final OnViewClickListener listener, int... viewIds) {
        for (final int id : viewIds) {
            View view = findViewById(id);
            // Ids that are missing from the layout are skipped instead of throwing.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Passes the registered id rather than v.getId(), so the callback
                            // receives exactly the id the caller listed.
                            listener.onViewClick(CommonDialog.this, id);
                        }
                    }
                });
            }
        }
        show();
        return this;
    }

    public CommonDialog setOnClickListener(final OnDialogClickListener listener, int... viewIds) {
        return setClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(Dialog dialog, int viewId) {
                if (listener != null) {
                    listener.onClick(dialog, viewId);
                }
            }
        }, viewIds);
    }
}
