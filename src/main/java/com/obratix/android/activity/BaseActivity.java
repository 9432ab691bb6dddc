package com.obratix.android.activity;

import android.app.Activity;

import com.obratix.android.helper.ActivityHelper;

/**
 * Base of the SDK's own screens. A screen opened by a blocking ActivityHelper call hands its
 * answer back with postResult: the text goes into ActivityHelper.results under the caller's pid,
 * then the waiting thread is woken.
 */
public class BaseActivity extends Activity {

    protected int callingPid;
    protected boolean resultPosted;

    protected void postResult(String text) {
        if (resultPosted) {
            return;
        }
        resultPosted = true;
        ActivityHelper.results.put(callingPid, text);
        Integer lock = ActivityHelper.waitLocks.get(callingPid);
        if (lock != null) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    protected void postFailure(int code, String message) {
        postResult("{\"result\":-1,\"error_code\":" + code + ",\"error_msg\":" + org.json.JSONObject.quote(message) + "}");
    }
}
