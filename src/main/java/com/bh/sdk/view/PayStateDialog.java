/*
 * Builds and shows a fixed-size modal notice dialog entirely in code, with no layout resources.
 * show() creates a throwaway instance, and createDialog assembles a vertical layout of title,
 * divider, message and confirm button. The getBackground, getButton and getLine helpers supply
 * rounded or plain colored drawables. dp2px converts every size to pixels. Pressing the button
 * runs the caller's listener and then dismisses the dialog, which the back key cannot cancel.
 */
package com.bh.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付回调 !
 */
public class PayStateDialog {
    /**
     * @param message
     * @return dialog
     * 创建
     */
    private Dialog createDialog(Context context, String message, final View.OnClickListener listener) {
        // The order of the addView calls is the top-to-bottom order on screen: title, divider,
        // message, button.
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundDrawable(getBackground());
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setText("通知");
        title.setTextColor(Color.parseColor("#000000"));
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new
                LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp2px(36)));

        View line = new View(context);
        line.setBackgroundDrawable(getLine());
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(1)));

        TextView mess = new TextView(context);
        mess.setText(message);
        mess.setTextColor(Color.parseColor("#000000"));
        mess.setGravity(Gravity.CENTER);
        // A height of 1dp with weight 1 lets the message take whatever height is left inside the
        // fixed 288dp window after the 36dp title, the 1dp divider and the button with its 31dp
        // bottom margin, so long text does not enlarge the dialog.
        LinearLayout.LayoutParams messlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, dp2px(1));
        messlp.weight = 1;
        messlp.leftMargin = dp2px(13);
        messlp.rightMargin = dp2px(13);
        root.addView(mess, messlp);

        Button button = new Button(context);
        button.setText("确认");
        button.setTextColor(Color.parseColor("#FFFFFF"));
        button.setTextSize(16);
        button.setBackgroundDrawable(getButton());
        button.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonlp = new LinearLayout.LayoutParams(dp2px(149),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonlp.bottomMargin = dp2px(31);
        root.addView(button,buttonlp);

        // These fixed 256 by 288dp params become the content view's size, so the dialog does not
        // size itself to its text.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dp2px(256), dp2px(288));

        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false); // 不可以用“返回键”取消
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root, params);
        // The transparent window background lets the rounded corners of the root drawable show
        // instead of a rectangular window frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The caller's listener is called unconditionally before dismiss, so it must not be null;
        // an exception thrown from it skips the dismiss.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * @param dp dp转pix
     * @return pix
     */

    private static int dp2px(float dp) {
        // This uses the system display density, not the passed context's, and the cast truncates:
        // at density 2.75, 13dp gives 35.75 and becomes 35px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }
    /**
     * @return GradientDrawable
     * 圆角背景
     */
    private Drawable getBackground() {
        // Solid #F1F1F1 rectangle with 7dp corners; the gradient type has no visible effect
        // because only a single color is set.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadius(dp2px(7.0f));
        drawable.setColor(Color.parseColor("#F1F1F1"));
        return drawable;
    }
    /**
     * @return GradientDrawable
     * 设置按钮颜色
     */
    private Drawable getButton() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadius(dp2px(5.0f));
        drawable.setColor(Color.parseColor("#1E7CE0"));
        return drawable;
    }

    /**
     * @return GradientDrawable
     * 分割线颜色
     */
    private Drawable getLine() {
        // A plain fill with no corner radius, which the 1dp-high view stretches into the divider
        // line.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColor(Color.parseColor("#D3D3D3"));
        return drawable;
    }

    /**
     * 外部调用
     * @param context
     * @param message
     * @param listener
     */
    public static void show(Context context, String message, View.OnClickListener listener) {
        // Each call builds a new instance and a new dialog and keeps no reference, so repeated
        // calls stack separate dialogs. The context must be able to host a dialog window, usually
        // an Activity.
        PayStateDialog dialog = new PayStateDialog();
        Dialog showDialog = dialog
                .createDialog(context,message,listener);
        showDialog.show();
    }

}
