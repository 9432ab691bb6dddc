/*
 * Converts dp to pixels using the screen density and rounds to the nearest pixel: 10dp at density
 * 2.75 gives 27.5 + 0.5 = 28px.
 */
package com.calvalio.base.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
