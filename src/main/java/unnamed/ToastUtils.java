package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Centres the toast and tints its default background with translucent black (alpha 0x99) under
     * white text. This depends on the default toast view holding android.R.id.message.
     */
    public static void showToast(Context context, String str) {
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = toast.getView();
        // Text toasts have no view from API 30 on; the system then draws them in its own style.
        if (view != null) {
            view.getBackground().setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_IN);
            TextView messageTextView = view.findViewById(android.R.id.message);
            messageTextView.setTextColor(Color.parseColor("#FFFFFF"));
        }
        toast.show();
    }
}
