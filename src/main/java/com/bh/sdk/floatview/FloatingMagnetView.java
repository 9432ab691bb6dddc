package com.bh.sdk.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A floating view the user can drag; on release it snaps to the nearer side edge of its parent.
 * A tap (a touch that does not move past the touch slop) is reported as onClick to the
 * MagnetViewListener; removing it through remove() reports onRemove.
 */
public class FloatingMagnetView extends FrameLayout {
    private MagnetViewListener mMagnetViewListener;
    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private float mDownTranslationX;
    private float mDownTranslationY;
    private boolean mDragging;

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.mMagnetViewListener = magnetViewListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The child text gets no touches: the whole view is one button.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownTranslationX = getTranslationX();
                mDownTranslationY = getTranslationY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!mDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mDragging = true;
                }
                if (mDragging) {
                    setTranslationX(mDownTranslationX + dx);
                    setTranslationY(mDownTranslationY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    moveToEdge();
                } else if (mMagnetViewListener != null) {
                    mMagnetViewListener.onClick(this);
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    moveToEdge();
                }
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Slides the view to the left or right edge of its parent, whichever its centre is nearer.
     */
    public void moveToEdge() {
        if (!(getParent() instanceof View)) {
            return;
        }
        View parent = (View) getParent();
        float centerX = getLeft() + getTranslationX() + getWidth() / 2f;
        float targetX = centerX < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
        animate().translationX(targetX - getLeft()).setDuration(200).start();
    }

    /**
     * Takes the view off its parent and reports onRemove.
     */
    public void remove() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onRemove(this);
        }
    }
}
