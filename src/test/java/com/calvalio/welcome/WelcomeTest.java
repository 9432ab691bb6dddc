package com.calvalio.welcome;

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

/** J17: after the welcome banner the game gets key_login code 0 with the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WelcomeTest {

    @Before
    public void setUp() {
        Screens.setUp();
    }

    @Test
    public void bannerThenLoginResult() {
        AtomicReference<Bundle> login = listen("key_login");
        UserInfoModel user = new UserInfoModel();
        user.uid = "4242";
        user.access_key = "ak4242";
        user.uname = "player42";
        user.login_type = "2";
        user.realname_verified = "1";
        Intent i = new Intent(app(), WelcomeActivity.class).putExtra("model", user);
        open(WelcomeActivity.class, i);
        waitFor("key_login", () -> login.get() != null);
        assertEquals("0", login.get().getString("code"));
        assertTrue(login.get().getString("data").contains("\"uid\":\"4242\""));
    }
}
