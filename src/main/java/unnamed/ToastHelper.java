/*
 * Builds styled toasts from static settings that every call shares. Each toast is a TextView with
 * a rounded GradientDrawable background, with colours and gravity taken from the current style.
 * The show methods that take a context replace the stored context for all later calls. When
 * allowMultiple is false, each newly created toast cancels the previous one, which is tracked in
 * currentToast.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {

    /**
     * Set by init and by every showWithContext call. createToast returns null until it is set. It
     * holds whatever Context it is given, so a passed Activity stays referenced until it is
     * replaced.
     */
    public static Context context;
    public static ToastStyle style = ToastStyle.DEFAULT;
    public static float cornerRadius = 15f;
    public static float textSize = 12f;
    /**
     * Padding and cornerRadius are raw pixels, while textSize is applied in sp.
     */
    public static int paddingTop = 20;
    public static int paddingBottom = 20;
    public static int paddingLeft = 20;
    public static int paddingRight = 20;
    public static Toast currentToast = null;
    public static boolean allowMultiple = true;


    public static class Options {
    }

    public static Options init(Context context) {
        ToastHelper.context = context;
        return new Options();
    }

    /**
     * 显示Toast
     */
    public static void show(CharSequence text) {
        // Duration 1 equals Toast.LENGTH_LONG, and 0 equals LENGTH_SHORT.
        showWithDuration(text, 1);
    }

    /**
     * 显示 Toast
     */

    public static void showWithDuration(CharSequence text, int duration) {
        showWithContextAndDuration(context, text, duration);
    }

    public static void showWithContext(Context context, CharSequence text) {
        showWithContextAndDuration(context, text, 1);
    }

    public static void showWithContextAndDuration(Context context, CharSequence text, int duration) {
        // Overwrites the shared context, so later show and showWithDuration calls use this one.
        ToastHelper.context = context;
        Toast toast = createToast(text, duration);
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * 创建 Toast
     *
     * @param text     文本
     * @param duration 显示时间：0.短时间显示；1.长时间显示
     * @return Toast
     */
    public static Toast createToast(CharSequence text, int duration) {
        // Null or empty text gives null, and the show methods then display nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return null;
        }

        Toast toast = new Toast(context);
        TextView textView = new TextView(context);
        // 设置 padding
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // 创建背景，设置颜色和圆角
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.getBackgroundColor()); // 设置背景颜色
        background.setCornerRadius(cornerRadius); // 设置圆角半径
        textView.setBackground(background);

        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize); // 设置字体大小
        textView.setTextColor(style.getTextColor()); // 设置字体颜色
        // 设置 Toast 视图
        toast.setView(textView);
        // 设置 Toast 显示的位置
        toast.setGravity(style.getGravity(), 0, 0);
        // 设置 Toast 的显示时长
        toast.setDuration(duration);

        // 只保留一个 Toast 时，取消上一个
        if (!allowMultiple) {
            // The cancel happens when a toast is created, not when it is shown, so creating one
            // without showing it still hides the previous toast.
            if (currentToast != null) {
                currentToast.cancel();
            }
            // The toast is tracked only in single-toast mode. If allowMultiple is switched back
            // on, currentToast keeps its last value.
            currentToast = toast;
        }

        return toast;
    }
}
