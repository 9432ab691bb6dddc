package com.calvalio.pub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The game's side of the core tests: an activity, SDK init as the plug-in does it, waiting. */
final class CoreSupport {
    static final String MERCHANT = "1";
    static final String GAME = "520016";
    static final String SERVER = "1";
    /** The key the project's union config gives this game; the stand-in checks signs with it. */
    static final String APP_KEY = "union-app-key-520016";

    private CoreSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Activity gameActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Drops the SDK singletons that keep the previous test's application. */
    static void reset() {
        GscSdkManager.instance = null;
        GSCPubCommon.instance = null;
        GSCPubCommon.isnew = true;
        com.calvalio.base.db.UserDao.instance = null;
    }

    /** Inits the SDK through the facade and waits for the init success callback. */
    static Activity initSdk() {
        StubServer.start();
        reset();
        Activity activity = gameActivity();
        AtomicBoolean done = new AtomicBoolean();
        GSCPubCommon.getInstance().init(activity, MERCHANT, GAME, SERVER, APP_KEY, new InitCallbackListener() {
            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onFailed() {
                throw new AssertionError("init failed");
            }
        }, null);
        waitFor("init success", done::get);
        return activity;
    }

    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits until a screen of the class is started and returns its intent. */
    static Intent waitForScreen(String className) {
        AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(className + " to open", () -> {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(className)) {
                    found.set(i);
                    return true;
                }
            }
            return false;
        });
        return found.get();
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
