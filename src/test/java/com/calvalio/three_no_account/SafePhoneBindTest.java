/*
 * Logs in by password, from the game's login button, to an account that has neither phone nor
 * mail, and is led to bind a safe phone. The phone gets an SMS code requested with otp_type
 * bind_tel. After the bind, the welcome screen shows the same uid, the game gets its login, and
 * the server logs the new phone into that uid.
 */
package com.calvalio.three_no_account;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.account_login.AccountLoginActivity;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.welcome.WelcomeActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.AccountApi;
import stubserver.Store;

/**
 * J12 from the game's login button: an account with neither phone nor mail is sent from password
 * login (500031) to bind a safe phone; after the bind it logs in and the game gets its login.
 */
@RunWith(RobolectricTestRunner.class)
public class SafePhoneBindTest {

    @Test
    public void bindSafePhoneAfterLogin() {
        AppActivity game = UnionTestSupport.startGame();
        forgetAccounts();
        // Null phone and area code, with a name and a password, give the account with neither
        // phone nor mail that this path needs.
        Map<String, Object> u = AccountApi.newUser(null, null, "player71", "pw-71", "1");
        u.put("realname_verified", "1");
        tap(loginFromGame(game, PhoneLoginActivity.class), "iv_gsc_account_login");
        AccountLoginActivity login = openNext(AccountLoginActivity.class);
        type(login, "et_gsc_account", "player71");
        type(login, "et_gsc_account_pwd", "pw-71");
        tap(login, "tv_gsc_account_login");

        ThreeNoSelectActivity select = openNext(ThreeNoSelectActivity.class);
        tap(select, "tv_gsc_through_safe_phone");
        ThreeNoPhoneActivity phone = openNext(ThreeNoPhoneActivity.class);
        type(phone, "et_gsc_three_phone", "13100131001");
        tap(phone, "tv_gsc_sms_get_three_code");
        // The code arrives asynchronously, so the test waits until Store.codes holds it before
        // checking the send request and typing the code.
        waitFor("SMS code", () -> Store.codes.containsKey("13100131001"));
        assertEquals("bind_tel", lastRequest("/api/external/otp/send/v3").param("otp_type"));
        type(phone, "et_gsc_sms_three_code", Store.codes.get("13100131001"));
        tap(phone, "tv_gsc_three_no_next");

        tap(openNext(ThreeNoSuccessActivity.class), "tv_gsc_three_goto");
        // The welcome screen's model carries the account that logged in, and it has to be the
        // password account.
        UserInfoModel user = openNext(WelcomeActivity.class).getIntent().getParcelableExtra("model");
        assertEquals(u.get("uid"), user.uid);
        String status = gameLogin(game);
        assertTrue(status, status.startsWith("登录成功 uid="));
        // The bound phone now logs in to the same uid as the password account.
        assertEquals(u.get("uid"), Store.logins.get("13100131001"));
    }
}
