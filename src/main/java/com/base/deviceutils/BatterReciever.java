/*
 * Turns each battery broadcast into strings and stores them through BaseDevice.setBatterInfo;
 * other intents are ignored.
 */
package com.base.deviceutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery values of the device info up to date from ACTION_BATTERY_CHANGED.
 */
public class BatterReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) return;
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        int volt = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        String tech = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        // Percent by integer division: level 45 of scale 50 gives "90"; a missing level or a
        // non-positive scale gives "", and a missing scale defaults to 100.
        String pct = level < 0 || scale <= 0 ? "" : String.valueOf(level * 100 / scale);
        // Temperature arrives in tenths of a degree Celsius, so 253 becomes "25.3"; a missing
        // value gives "0.0".
        BaseDevice.setBatterInfo(String.valueOf(status), pct, String.valueOf(temp / 10f), String.valueOf(volt),
                tech == null ? "" : tech, String.valueOf(scale));
    }
}
