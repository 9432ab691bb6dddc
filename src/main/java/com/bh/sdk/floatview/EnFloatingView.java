package com.bh.sdk.floatview;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A FloatingMagnetView that shows one TextView with a fixed Chinese label meaning "switch
 * account".
 */
public class EnFloatingView extends FloatingMagnetView {
    private final TextView mFloatButton;
    public EnFloatingView(Context context){
        super(context, null);
        mFloatButton = new TextView(context);
        mFloatButton.setText("切换账号");
        mFloatButton.setPadding(20,10,20,10);
        // -1 as an ARGB int is opaque white.
        mFloatButton.setBackgroundColor(-1);
        // The float overload of setTextSize uses sp units, so the label is 10sp.
        mFloatButton.setTextSize(10f);
        mFloatButton.setTextColor(Color.BLUE);
        addView(mFloatButton);
    }
}
