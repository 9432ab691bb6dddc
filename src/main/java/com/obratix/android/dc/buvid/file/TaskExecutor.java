/*
 * Hands a Runnable and its integer kind unchanged to BackgroundExecutor.schedule.
 */
package com.obratix.android.dc.buvid.file;

import com.obratix.android.buvid.BackgroundExecutor;

public class TaskExecutor {

    public static void execute(int kind, Runnable runnable) {
        BackgroundExecutor.schedule(kind, runnable);
    }
}
