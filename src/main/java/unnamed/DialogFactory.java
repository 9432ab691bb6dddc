/*
 * Builds three kinds of modal dialog on ImmersiveDialog with the shared "gs_dialog_common" style,
 * resolving layouts, views and strings from name strings through ResourceUtils. Each factory sets
 * the layout, turns off back-key and outside-touch cancelling, fills the views, wires button
 * clicks and returns the dialog without showing it, so the caller must call show(). Button clicks
 * go to the listener interfaces declared here, which receive the dialog itself and decide whether
 * to dismiss it. With no listener, the notify button and the negative prompt button dismiss the
 * dialog on their own.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bilibili.game.sdk.gscloudstorage.view.widget.ImmersiveDialog;
import com.calvalio.base.utils.ResourceUtils;

public class DialogFactory {

    /**
     * Receives the dialog from the single notify button; when a listener is set the dialog is not
     * dismissed for you, so the implementation must call dismiss() if it should close.
     */
    public static interface OnNotifyClickListener {
        void onClick2(Dialog dialog);
    }

    /**
     * Receives the dialog from either prompt button; when a listener is set, neither click
     * dismisses it, so closing is up to the implementation.
     */
    public static interface OnPromptClickListener {
        void onPositiveClick(Dialog dialog);

        void onNegativeClick(Dialog dialog);
    }


    /**
     * The loading dialog has no buttons and cannot be cancelled by the user, so whoever shows it
     * must also dismiss it.
     */
    public static Dialog createLoadingDialog(Context context) {
        final Dialog dialog = new ImmersiveDialog(context, ResourceUtils.getStyleId(context, "gs_dialog_common"));
        dialog.setContentView(ResourceUtils.getLayoutId(context, "cs_layout_loading_dialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * create notify dialog
     */
    public static Dialog createNotifyDialog(Context context, String title,
                                            String message, String okBtnTxt, final DialogFactory.OnNotifyClickListener listener) {
        final Dialog dialog = new ImmersiveDialog(context, ResourceUtils.getStyleId(context, "gs_dialog_common"));
        dialog.setContentView(ResourceUtils.getLayoutId(context, "cs_layout_notify_dialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The casts assume the layout holds TextViews with these ids; a layout without one of them
        // would make the setText or setVisibility calls below fail.
        TextView titleTV = (TextView) dialog.findViewById(ResourceUtils.getViewId(context, "tv_title"));
        TextView msgTV = (TextView) dialog.findViewById(ResourceUtils.getViewId(context, "tv_msg"));
        TextView btnTV = (TextView) dialog.findViewById(ResourceUtils.getViewId(context, "tv_btn"));

        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
            titleTV.setVisibility(View.VISIBLE);
        } else {
            // An empty title is hidden with INVISIBLE so it keeps its space, while an empty
            // message uses GONE and collapses; for title "" and message "Hi" the header gap stays
            // and only the message shows.
            titleTV.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(message)) {
            msgTV.setText(message);
            msgTV.setVisibility(View.VISIBLE);
        } else {
            msgTV.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(okBtnTxt)) {
            btnTV.setText(okBtnTxt);
        } else {
            // setText with an int treats it as a string resource id, so a null or empty okBtnTxt
            // shows the cs_confirm string.
            btnTV.setText(ResourceUtils.getStringId(context, "cs_confirm"));
        }

        btnTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener the click only forwards the dialog; without one it just
                // dismisses.
                if (listener != null) {
                    listener.onClick2(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });

        return dialog;
    }

    /**
     * create prompt dialog
     */
    public static Dialog createPromptDialog(Context context, String title, String message1, String message2, String positiveText,
                                            String negativeText, final OnPromptClickListener listener) {
        final Dialog dialog = new ImmersiveDialog(context, ResourceUtils.getStyleId(context, "gs_dialog_common"));
        dialog.setContentView(ResourceUtils.getLayoutId(context, "cs_layout_prompt_dialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView titleTV = (TextView) dialog.findViewById(ResourceUtils.getViewId(context, "tv_title"));
        TextView msg1TV = (TextView) dialog.findViewById(ResourceUtils.getViewId(context, "tv_msg1"));
        TextView msg2TV = (TextView) dialog.findViewById(ResourceUtils.getViewId(context, "tv_msg2"));
        TextView positiveTV = (TextView) dialog.findViewById(ResourceUtils.getViewId(context, "tv_positive"));
        TextView negativeTV = (TextView) dialog.findViewById(ResourceUtils.getViewId(context, "tv_negative"));

        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
            titleTV.setVisibility(View.VISIBLE);
        } else {
            titleTV.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(message1)) {
            msg1TV.setText(message1);
            msg1TV.setVisibility(View.VISIBLE);
        } else {
            msg1TV.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message2)) {
            msg2TV.setText(message2);
            msg2TV.setVisibility(View.VISIBLE);
        } else {
            msg2TV.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            positiveTV.setText(positiveText);
        } else {
            // Default labels here come from gs_confirm and gs_cancel, not from the cs_confirm
            // string that the notify dialog uses.
            positiveTV.setText(ResourceUtils.getStringId(context, "gs_confirm"));
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeTV.setText(negativeText);
        } else {
            negativeTV.setText(ResourceUtils.getStringId(context, "gs_cancel"));
        }

        positiveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler only forwards to the listener and never calls dismiss itself.
                if (listener != null) {
                    listener.onPositiveClick(dialog);
                }
            }
        });

        negativeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }


}
