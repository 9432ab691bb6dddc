package com.calvalio.account_login;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.phone_login.Screens;
import com.calvalio.welcome.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AccountApi;
import stubserver.StubServer;

/** J5: account and RSA-encrypted password; a wrong password is refused with 500002. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountLoginTest {

    @Before
    public void setUp() {
        Screens.setUp();
    }

    @Test
    public void wrongThenRightPassword() {
        String uid = (String) AccountApi.newUser("13900139001", "86", "player01", "secret-1", "1").get("uid");
        AccountLoginActivity login = open(AccountLoginActivity.class, null);

        type(login, "et_gsc_account", "player01");
        type(login, "et_gsc_account_pwd", "secret-2");
        tap(login, "tv_gsc_account_login");
        waitForToast("密码错误");

        type(login, "et_gsc_account_pwd", "secret-1");
        tap(login, "tv_gsc_account_login");
        Intent welcome = waitForNext(WelcomeActivity.class);
        UserInfoModel user = welcome.getParcelableExtra("model");
        assertEquals(uid, user.uid);
        assertEquals("1", user.login_type);
        // The password never travels in clear text.
        for (StubServer.Req r : StubServer.start().requests("/api/external/login/v3")) {
            assertFalse(String.valueOf(r.param("pwd")).contains("secret"));
        }
    }

    @Test
    public void emptyPasswordIsNotSent() {
        AccountLoginActivity login = open(AccountLoginActivity.class, null);
        type(login, "et_gsc_account", "player02");
        int before = StubServer.start().requests("/api/external/login/v3").size();
        tap(login, "tv_gsc_account_login");
        waitForToast("请输入密码");
        assertEquals(before, StubServer.start().requests("/api/external/login/v3").size());
    }
}
