/*
 * Base for AsyncTask requests that report through a TaskCallBackListener. A subclass's background
 * work records a failure with onFailure, which sets the failed flag and puts the code and message
 * into the shared bundle. onPostExecute then chooses onFailed or onSuccess by that flag. It passes
 * the Bundle the background method returned, or the shared bundle when that result is null.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obratix.android.callbacklistener.TaskCallBackListener;

/**
 * A background request that reports to a TaskCallBackListener: onStart before, then onSuccess or
 * (after onFailure was called) onFailed with "e_code" and "message", then onFinish.
 */
public abstract class TaskExecutor extends AsyncTask<String, Void, Bundle> {

    public Context context;
    public Bundle bundle;
    public TaskCallBackListener listener;
    public boolean failed = false;

    public TaskExecutor(Context context, TaskCallBackListener listener, Bundle data) {
        this.context = context;
        this.listener = listener;
        // A null data bundle is replaced so onFailure can always write into it.
        this.bundle = data == null ? new Bundle() : data;
    }

    public static <Progress, Result> void execute(AsyncTask<String, Progress, Result> task, String[] params) {
        // Uses the thread pool executor, so tasks run in parallel instead of queuing on
        // AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public void onFailure(int code, String message) {
        failed = true;
        bundle.putInt("e_code", code);
        bundle.putString("message", message);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected void onPostExecute(Bundle result) {
        // With no listener nothing is reported, though a failure is still recorded in the bundle.
        if (listener == null) {
            return;
        }
        // A non-null result takes the place of the shared bundle. The e_code and message set by
        // onFailure therefore reach the listener only if the background method returns that bundle
        // or null.
        Bundle data = result == null ? bundle : result;
        if (failed) {
            listener.onFailed(data);
        } else {
            listener.onSuccess(data);
        }
        listener.onFinish();
    }
}
