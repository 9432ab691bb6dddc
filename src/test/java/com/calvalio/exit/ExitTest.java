/*
 * Opens the exit screen directly, taps one of its two buttons, and reads the bundle sent on the
 * exit callback key: a tap on exit must send code "0", and a tap on cancel must send "-1".
 */
package com.calvalio.exit;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.phone_login.Screens;
import com.calvalio.welcome.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.AccountApi;
import stubserver.StubServer;
import stubserver.Store;

/** J19: the exit dialog reports 0 on exit and -1 on cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExitTest {

    @Before
    public void setUp() {
        Screens.setUp();
    }

    @Test
    public void exitAndCancel() {
        // The listener is registered before the screen opens so that the bundle sent by the tap is
        // caught; if nothing is sent, exit.get() stays null and the check fails.
        AtomicReference<Bundle> exit = listen("key_loginout_exit");
        tap(open(ExitActivity.class, null), "tv_gs_exit_submit");
        assertEquals("0", exit.get().getString("code"));

        // Cleared so that the cancel check cannot pass on the bundle left by the exit tap.
        exit.set(null);
        tap(open(ExitActivity.class, null), "tv_gs_exit_cancel");
        assertEquals("-1", exit.get().getString("code"));
    }
}
