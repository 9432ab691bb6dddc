/*
 * Keeps a process-wide record of live activities in push order, so callers can get the topmost
 * one, check whether any activity class name contains some text, or finish them all. The stack is
 * created lazily on the first push, so every reader tolerates it being null.
 */
package com.calvalio.base.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {
    public static volatile ActivityStack INSTANCE = new ActivityStack();
    public Stack<Activity> activities;

    /**
     * INSTANCE is volatile and set when the class loads, so the locked branch runs only if the
     * field was later set to null.
     */
    public static ActivityStack getInstance() {
        if (INSTANCE == null) {
            synchronized (ActivityStack.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ActivityStack();
                }
            }
        }
        return INSTANCE;
    }

    public void push(Activity activity) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        activities.add(activity);
    }

    public void remove(Activity activity) {
        if(activities != null) {
            activities.remove(activity);
        }
    }

    public void finishAll() {
        while (activities != null && !activities.empty()) {
            Activity act = activities.pop();
            act.finish();
        }
    }

    public Activity peek() {
        return activities == null || activities.isEmpty() ? null : activities.lastElement();
    }

    public boolean hasActivityNamed(String str) {
        try {
            if (activities != null) {
                Iterator it = activities.iterator();
                do {
                    if (!it.hasNext()) {
                        return false;
                    }
                } while (!((Activity) it.next()).getClass().getName().contains(str));
                return true;
            }
        } catch (Throwable unused) {
        }
        return false;
    }
}
