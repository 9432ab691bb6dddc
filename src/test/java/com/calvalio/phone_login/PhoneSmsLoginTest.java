/*
 * Walks the phone login screens, opened directly. A number with the terms ticked sends a login
 * OTP, a wrong code gives a mismatch toast, and the code stored by the stub server logs in with
 * type 2. Without the tick, no code is sent.
 */
package com.calvalio.phone_login;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.welcome.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import stubserver.Store;

/** J3: phone number, SMS code, then the welcome screen with the logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneSmsLoginTest {

    @Before
    public void setUp() {
        Screens.setUp();
    }

    @Test
    public void phoneAndSmsCodeLogIn() {
        PhoneLoginActivity phone = open(PhoneLoginActivity.class, null);
        type(phone, "et_gsc_phone_num", "13800138001");
        // The terms box must be ticked by a touch on its check mark, or the next tap only shows
        // the agreement toast.
        tick(phone, "tv_gsc_phone_terms");
        tap(phone, "tv_gsc_phone_next");

        SmsCodeActivity sms = openNext(SmsCodeActivity.class);
        StubServer.Req sent = lastRequest("/api/external/otp/send/v3");
        assertEquals("login", sent.param("otp_type"));
        assertEquals("tel", sent.param("otp_channel_category"));

        type(sms, "et_gsc_sms_code", "000000");
        tap(sms, "tv_gsc_sms_submit");
        waitForToast("与验证码不匹配");

        // The right code is the one the stub server stored for this number when the OTP was sent.
        type(sms, "et_gsc_sms_code", Store.codes.get("13800138001"));
        tap(sms, "tv_gsc_sms_submit");
        Intent welcome = waitForNext(WelcomeActivity.class);
        UserInfoModel user = welcome.getParcelableExtra("model");
        assertEquals("2", user.login_type);
        // The uid matches the stub server's login entry for this phone, and the user is saved in
        // UserDao.
        assertEquals(Store.logins.get("13800138001"), user.uid);
        assertNotNull(UserDao.getInstance(app()).getUserByUid(user.uid));
    }

    @Test
    public void untickedTermsSendNoCode() {
        PhoneLoginActivity phone = open(PhoneLoginActivity.class, null);
        type(phone, "et_gsc_phone_num", "13800138002");
        tap(phone, "tv_gsc_phone_next");
        waitForToast("请先阅读并同意用户协议");
        // No code stored for the number shows that no OTP request reached the stub server.
        assertFalse(Store.codes.containsKey("13800138002"));
    }
}
