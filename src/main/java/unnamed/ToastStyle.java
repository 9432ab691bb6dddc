/*
 * Fixes the background colour, text colour and Gravity used for toasts; DEFAULT is the only style.
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;

/**
 * Colours and place of the toasts of ToastHelper.
 */
public enum ToastStyle {
    /**
     * Color.parseColor reads #AARRGGBB, so the background is black at alpha 0x99 and the text is
     * opaque white, centred.
     */
    DEFAULT(Color.parseColor("#99000000"), Color.parseColor("#FFFFFF"), Gravity.CENTER);

    private final int backgroundColor;
    private final int textColor;
    private final int gravity;

    ToastStyle(int backgroundColor, int textColor, int gravity) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.gravity = gravity;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getGravity() {
        return gravity;
    }
}
