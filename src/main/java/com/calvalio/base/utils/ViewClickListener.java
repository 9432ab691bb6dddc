/*
 * Click listener that drops clicks arriving within 500 ms of the last accepted one. For example,
 * clicks at 0, 300 and 600 ms fire only at 0 and 600.
 */
package com.calvalio.base.utils;

import android.view.View;

/**
 * 防重复点击监听
 */
public abstract class ViewClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 500;

    public long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onViewClick(v);
        }
    }

    public abstract void onViewClick(View view);
}
