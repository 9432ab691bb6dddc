/*
 * An EditText that swaps its rounded background with focus and shows a clear icon on the right
 * only while it is focused and holds text; tapping that icon empties the field. initView sets up
 * the icon and the normal background. onFocusChanged and onTextChanged both pass through
 * updateClearIcon, and onTouchEvent clears the text only while the right drawable shown is
 * clearIcon.
 */
package com.calvalio.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.calvalio.base.utils.DensityUtils;
import com.calvalio.base.utils.ResourceUtils;

public class GSEditText extends EditText {
    public Drawable clearIcon;
    public Context context;
    public int iconResId;

    /**
     * This constructor skips initView, so clearIcon stays null, no icon can appear and the default
     * background is kept.
     */
    public GSEditText(Context context) {
        super(context);
        this.context = context;
    }

    public GSEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    public GSEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        iconResId = ResourceUtils.getDrawableId(context, "gsc_close_circle");
        clearIcon = getResources().getDrawable(iconResId);
        // This 20dp width is also the hit width onTouchEvent uses for the clear tap.
        clearIcon.setBounds(0, 0, DensityUtils.dp2px(context, 20.0F), DensityUtils.dp2px(context, 20.0F));
        setCompoundDrawables(null, null, null, null);
        setBackground((context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "gsc_normal_edit_corner24"))));
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            setBackground((context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "gsc_click_edit_corner24"))));
        } else {
            setBackground((context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "gsc_normal_edit_corner24"))));

        }
        // Uses length() because a focus change carries no text. Losing focus hides the icon
        // whatever the content.
        updateClearIcon(focused && length() > 0, focused);
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        super.onTextChanged(sequence, start, before, count);
        // Uses the new sequence, so typing the first character shows the icon and deleting the
        // last one hides it, but only while focused.
        updateClearIcon(hasFocus() && sequence.length() > 0, hasFocus());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP && clearIcon != null && getCompoundDrawables()[2] == clearIcon) {
            // While the icon is shown, an ACTION_UP within the icon width to the left of the right padding clears the text.
            // The event still goes to super.
            if (event.getX() <= getWidth() - getPaddingRight() && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
                // Emptying the text triggers onTextChanged, which hides the icon.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Replaces all four compound drawables, so any left, top or bottom drawable set elsewhere is
     * removed. Only hasContent decides whether the icon shows.
     */
    public final void updateClearIcon(boolean hasContent, boolean hasFocus) {
        Drawable icon = hasContent ? clearIcon : null;
        setCompoundDrawables(null, null, icon, null);
        invalidate();
    }
}
