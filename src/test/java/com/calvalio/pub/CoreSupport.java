package com.calvalio.pub;

import android.os.Bundle;

import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;

import java.util.concurrent.atomic.AtomicReference;

/** What the core tests share: a fresh SDK for each test's application, and a listener's outcome. */
final class CoreSupport {

    private CoreSupport() {
    }

    /** Drops the SDK singletons that keep the previous test's application. */
    static void reset() {
        GscSdkManager.instance = null;
        GSCPubCommon.instance = null;
        GSCPubCommon.isnew = true;
        com.calvalio.base.db.UserDao.instance = null;
    }

    /** Records the outcome a CallbackListener gets. */
    static final class Outcome implements CallbackListener {
        final AtomicReference<Bundle> success = new AtomicReference<>();
        final AtomicReference<ObraTixError> failure = new AtomicReference<>();

        @Override
        public void onSuccess(Bundle bundle) {
            success.set(bundle);
        }

        @Override
        public void onFailed(ObraTixError error) {
            failure.set(error);
        }

        @Override
        public void onError(ObraTixError error) {
            failure.set(error);
        }

        boolean done() {
            return success.get() != null || failure.get() != null;
        }
    }
}
