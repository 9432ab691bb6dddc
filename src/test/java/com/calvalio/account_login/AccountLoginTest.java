/*
 * Exercises the account-and-password login screen, reached from the game's login button through
 * the phone login page. Screens helpers type and tap by view id name. Before each test a fresh
 * game is started and stored accounts are forgotten. Outcomes are read from toasts, from the user
 * model the WelcomeActivity receives, from the game's login status, and from the login requests
 * the server recorded.
 */
package com.calvalio.account_login;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.welcome.WelcomeActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.AccountApi;
import stubserver.StubServer;

/**
 * J5 from the game's login button: account and RSA-encrypted password; a wrong password is
 * refused, the right one gives the game its login; an empty password is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private AppActivity game;

    @Before
    public void startGame() {
        game = UnionTestSupport.startGame();
        forgetAccounts();
    }

    /**
     * Taps the account icon on the phone login page that the game opened, then returns the screen
     * that tap started.
     */
    private AccountLoginActivity accountLogin() {
        tap(loginFromGame(game, PhoneLoginActivity.class), "iv_gsc_account_login");
        return openNext(AccountLoginActivity.class);
    }

    @Test
    public void wrongThenRightPassword() {
        // The user is created only on the server, with secret-1 as its password; the test never
        // registers through the screens.
        Map<String, Object> u = AccountApi.newUser("13900139001", "86", "player01", "secret-1", "1");
        u.put("realname_verified", "1");
        AccountLoginActivity login = accountLogin();

        type(login, "et_gsc_account", "player01");
        type(login, "et_gsc_account_pwd", "secret-2");
        tap(login, "tv_gsc_account_login");
        waitForToast("密码错误");

        type(login, "et_gsc_account_pwd", "secret-1");
        tap(login, "tv_gsc_account_login");
        UserInfoModel user = openNext(WelcomeActivity.class).getIntent().getParcelableExtra("model");
        assertEquals(u.get("uid"), user.uid);
        // login_type "1" marks this user model as coming from account login.
        assertEquals("1", user.login_type);
        String status = gameLogin(game);
        assertTrue(status, status.startsWith("登录成功 uid="));
        // The password never travels in clear text.
        for (StubServer.Req r : StubServer.start().requests("/api/external/login/v3")) {
            // Every recorded pwd, from both the wrong and the right try, must lack the plain
            // password text.
            assertFalse(String.valueOf(r.param("pwd")).contains("secret"));
        }
    }

    @Test
    public void emptyPasswordIsNotSent() {
        AccountLoginActivity login = accountLogin();
        type(login, "et_gsc_account", "player02");
        // Counts the requests before the tap, so the equality below holds whatever earlier tests
        // sent.
        int before = StubServer.start().requests("/api/external/login/v3").size();
        tap(login, "tv_gsc_account_login");
        waitForToast("请输入密码");
        assertEquals(before, StubServer.start().requests("/api/external/login/v3").size());
    }
}
