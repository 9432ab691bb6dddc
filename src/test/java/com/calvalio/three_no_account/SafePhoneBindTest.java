package com.calvalio.three_no_account;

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
import com.calvalio.account_login.AccountLoginActivity;

/**
 * J12: an account with neither phone nor mail is sent from password login (500031) to bind a safe
 * phone; after the bind it logs in and reaches the welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SafePhoneBindTest {

    @Before
    public void setUp() {
        Screens.setUp();
    }

    @Test
    public void bindSafePhoneAfterLogin() {
        String uid = (String) AccountApi.newUser(null, null, "player71", "pw-71", "1").get("uid");
        AccountLoginActivity login = open(AccountLoginActivity.class, null);
        type(login, "et_gsc_account", "player71");
        type(login, "et_gsc_account_pwd", "pw-71");
        tap(login, "tv_gsc_account_login");

        ThreeNoSelectActivity select = openNext(ThreeNoSelectActivity.class);
        tap(select, "tv_gsc_through_safe_phone");
        ThreeNoPhoneActivity phone = openNext(ThreeNoPhoneActivity.class);
        type(phone, "et_gsc_three_phone", "13100131001");
        tap(phone, "tv_gsc_sms_get_three_code");
        waitFor("SMS code", () -> Store.codes.containsKey("13100131001"));
        assertEquals("bind_tel", lastRequest("/api/external/otp/send/v3").param("otp_type"));
        type(phone, "et_gsc_sms_three_code", Store.codes.get("13100131001"));
        tap(phone, "tv_gsc_three_no_next");

        ThreeNoSuccessActivity success = openNext(ThreeNoSuccessActivity.class);
        tap(success, "tv_gsc_three_goto");
        UserInfoModel user = waitForNext(WelcomeActivity.class).getParcelableExtra("model");
        assertEquals(uid, user.uid);
        assertEquals(uid, Store.logins.get("13100131001"));
    }
}
