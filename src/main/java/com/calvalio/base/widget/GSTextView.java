/*
 * TextView that drops to 60% opacity while pressed and returns to full opacity when released. This
 * gives button-like touch feedback without a selector drawable.
 */
package com.calvalio.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按钮样式文本，按下时半透明
 */
public class GSTextView extends TextView {

    public GSTextView(Context context) {
        super(context);
    }

    public GSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.6f : 1.0f);
    }
}
