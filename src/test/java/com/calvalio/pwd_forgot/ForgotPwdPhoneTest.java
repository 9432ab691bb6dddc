package com.calvalio.pwd_forgot;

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
/** J13 (phone branch): a forgotten password is replaced by an SMS-code login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForgotPwdPhoneTest {

    @Before
    public void setUp() {
        Screens.setUp();
    }

    @Test
    public void smsCodeLogsIn() {
        String uid = (String) AccountApi.newUser("13500135001", "86", "player51", "lost", "1").get("uid");
        ForgotPwdSelectActivity select = open(ForgotPwdSelectActivity.class, null);
        tap(select, "tv_gs_through_phone");

        ForgotPwdPhoneActivity phone = openNext(ForgotPwdPhoneActivity.class);
        type(phone, "et_gsc_phone_input", "13500135001");
        tick(phone, "ck_gsc_agrement");
        tap(phone, "tv_gs_forgot_pwd_code");

        ForgotPwdSmsCodeActivity sms = openNext(ForgotPwdSmsCodeActivity.class);
        type(sms, "et_gsc_sms_code_re", Store.codes.get("13500135001"));
        tap(sms, "tv_gsc_sms_submit_re");

        UserInfoModel user = waitForNext(WelcomeActivity.class).getParcelableExtra("model");
        assertEquals(uid, user.uid);
        assertEquals("2", user.login_type);
    }
}
