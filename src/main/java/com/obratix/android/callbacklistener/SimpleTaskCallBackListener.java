package com.obratix.android.callbacklistener;

import android.content.Context;
import android.os.Bundle;

/**
 * Base task listener: start and finish do nothing; callers override the results they handle.
 */
public class SimpleTaskCallBackListener implements TaskCallBackListener {

    protected final Context context;

    public SimpleTaskCallBackListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Bundle bundle) {
    }

    @Override
    public void onFailed(Bundle bundle) {
    }

    @Override
    public void onFinish() {
    }
}
