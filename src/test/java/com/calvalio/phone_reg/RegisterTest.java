/*
 * Registers a new phone number, starting at the game's login button and going through account
 * login to the registration link. The number is typed and the terms ticked before the code is
 * requested. The SMS code typed is the one the stub store kept for that number. The welcome
 * screen's user is then checked against the store's uid for the number, the OTP request's mobile
 * parameter, and the user the real-name page receives.
 */
package com.calvalio.phone_reg;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;

import com.calvalio.account_login.AccountLoginActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.realname_web.RealNameWebActivity;
import com.calvalio.welcome.WelcomeActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/**
 * J7 from the game's login button (account login, then register): a new phone number with an SMS
 * code; the new user is welcomed, agrees, and is sent on to the real-name page.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerNewPhone() {
        AppActivity game = UnionTestSupport.startGame();
        tap(loginFromGame(game, PhoneLoginActivity.class), "iv_gsc_account_login");
        tap(openNext(AccountLoginActivity.class), "tv_gsc_reg_account");
        RegPhoneActivity reg = openNext(RegPhoneActivity.class);
        type(reg, "et_gsc_reg_num", "13700137001");
        tick(reg, "tv_gsc_reg_terms");
        tap(reg, "tv_gsc_phone_reg_code");

        RegSmsCodeActivity code = openNext(RegSmsCodeActivity.class);
        // The stub store keeps the code it issued per phone number, so the test types exactly what
        // the server will accept.
        type(code, "et_gsc_sms_reg_code", Store.codes.get("13700137001"));
        tap(code, "tv_gsc_sms_reg_submit");

        UserInfoModel user = openNext(WelcomeActivity.class).getIntent().getParcelableExtra("model");
        // Store.logins maps the phone number to the uid created for it, so a match shows the
        // welcome screen got the newly registered user.
        assertEquals(Store.logins.get("13700137001"), user.uid);
        assertEquals("2", user.login_type);
        // The registration has to end in an OTP login request that carries the typed number.
        assertEquals("13700137001", lastRequest("/api/external/login/otp/v3").param("mobile"));
        // After the welcome screen is agreed to, the real-name page must be handed the same user.
        UserInfoModel named = afterWelcome(game, RealNameWebActivity.class).getParcelableExtra("model");
        assertEquals(user.uid, named.uid);
    }
}
