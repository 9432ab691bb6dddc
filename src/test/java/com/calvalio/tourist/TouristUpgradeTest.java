package com.calvalio.tourist;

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
import java.util.Map;

/** J11: a visitor binds a phone; the same account (uid) now logs in with that phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouristUpgradeTest {

    @Before
    public void setUp() {
        Screens.setUp();
    }

    @Test
    public void visitorBindsPhone() {
        Map<String, Object> u = AccountApi.newUser(null, null, null, null, "5");
        UserInfoModel visitor = new UserInfoModel();
        visitor.uid = (String) u.get("uid");
        visitor.uname = (String) u.get("uname");
        visitor.access_key = "ak-" + visitor.uid;
        visitor.login_type = "5";
        Store.tokens.put(visitor.access_key, visitor.uid);

        Intent i = new Intent(app(), TouristAccountUpgradeActivity.class).putExtra("model", visitor).putExtra("key_from", "key_from_login");
        TouristAccountUpgradeActivity upgrade = open(TouristAccountUpgradeActivity.class, i);
        type(upgrade, "et_gsc_upgrade_phone", "13200132001");
        tick(upgrade, "tv_gsc_upgrade_terms");
        tap(upgrade, "tv_gsc_upgrade_code");

        TouristAccountBindActivity bind = openNext(TouristAccountBindActivity.class);
        assertEquals("tourist_bind", lastRequest("/api/external/otp/send/v3").param("otp_type"));
        type(bind, "et_gsc_bind_sms_code", Store.codes.get("13200132001"));
        tap(bind, "tv_gsc_bind_submit");

        Intent done = waitForNext(TouristAccountBindSuccessActivity.class);
        assertEquals("13200132001", done.getStringExtra("mobile"));
        assertEquals(visitor.uid, Store.logins.get("13200132001"));
    }
}
