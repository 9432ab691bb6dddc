package com.calvalio.phone_reg;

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

/** J7: register a new phone number with an SMS code; the new user arrives at the welcome screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterTest {

    @Before
    public void setUp() {
        Screens.setUp();
    }

    @Test
    public void registerNewPhone() {
        RegPhoneActivity reg = open(RegPhoneActivity.class, null);
        type(reg, "et_gsc_reg_num", "13700137001");
        tick(reg, "tv_gsc_reg_terms");
        tap(reg, "tv_gsc_phone_reg_code");

        RegSmsCodeActivity code = openNext(RegSmsCodeActivity.class);
        type(code, "et_gsc_sms_reg_code", Store.codes.get("13700137001"));
        tap(code, "tv_gsc_sms_reg_submit");

        UserInfoModel user = waitForNext(WelcomeActivity.class).getParcelableExtra("model");
        assertEquals(Store.logins.get("13700137001"), user.uid);
        assertEquals("2", user.login_type);
        assertEquals("13700137001", lastRequest("/api/external/login/otp/v3").param("mobile"));
    }
}
