/*
 * Centers a left compound drawable together with its text by shifting the canvas before TextView
 * draws. The width of the text, the drawable and the drawable padding is added up, and the canvas
 * moves right by half the leftover width. With no left drawable the view draws as a plain
 * TextView.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Description: 实现对安卓按钮中文字和图片的居中显示
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    /**
     * Description: 文字和图片居中显示只针对文字长度小于button长度（固定值）才有效
     */
    @Override
    public void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables(); // 获取文字或者图片（即左上右下）的实际存储对象
        if (drawables != null) {
            Drawable drawableLeft = drawables[0]; // 获取使用android:drawableLeft设置的图片
            if (drawableLeft != null) {
                // Measures the whole text as one line, so wrapped or multi-line text is treated as
                // a single run.
                float textWidth = getPaint().measureText(getText().toString()); //获取每个字的宽度叠加为文字宽度
                int drawablePadding = getCompoundDrawablePadding(); //获取使用android:drawablePadding设置的距离
                int drawableWidth = drawableLeft.getIntrinsicWidth(); //获取图片实际的宽度
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Example: width 300, text 100, icon 24 and padding 8 give a body of 132 and a
                // shift of 84; a body wider than the view gives a negative shift to the left.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }

}
