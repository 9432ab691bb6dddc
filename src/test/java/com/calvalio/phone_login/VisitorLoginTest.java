package com.calvalio.phone_login;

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

/** J4: visitor login creates a visitor; the next visitor tap logs the stored visitor in again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisitorLoginTest {

    @Before
    public void setUp() {
        Screens.setUp();
    }

    @Test
    public void visitorThenStoredVisitor() {
        int before = StubServer.start().requests("/api/external/tourist.login/v3").size();
        PhoneLoginActivity phone = open(PhoneLoginActivity.class, null);
        tap(phone, "iv_gsc_visitor_login");
        UserInfoModel first = waitForNext(WelcomeActivity.class).getParcelableExtra("model");
        assertEquals("5", first.login_type);
        assertEquals("1", Store.users.get(first.uid).get("tourist"));

        PhoneLoginActivity again = open(PhoneLoginActivity.class, null);
        tap(again, "iv_gsc_visitor_login");
        UserInfoModel second = waitForNext(WelcomeActivity.class).getParcelableExtra("model");
        assertEquals(first.uid, second.uid);
        assertEquals(before + 1, StubServer.start().requests("/api/external/tourist.login/v3").size());
    }
}
