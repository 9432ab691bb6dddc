/*
 * Drives a visitor login from the game's login button twice and checks that the second login
 * reuses the first visitor. The first pass taps the visitor icon, reads the welcome screen's
 * model, skips the upgrade offer and waits for the game's status. The second pass reopens the
 * phone login screen directly and compares uids. The stub server's request log for the visitor
 * login endpoint must grow by exactly one across both logins.
 */
package com.calvalio.phone_login;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.tourist.TouristAccountUpgradeActivity;
import com.calvalio.welcome.WelcomeActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * J4 from the game's login button: a visitor login offers the upgrade; skipping it gives the game
 * its login. Later the stored visitor logs in again without a new visitor account.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorLoginTest {

    @Test
    public void visitorThenStoredVisitor() {
        AppActivity game = UnionTestSupport.startGame();
        // The visitor-login requests already recorded are counted first, so the final check counts
        // only the ones this test causes.
        int before = StubServer.start().requests("/api/external/tourist.login/v3").size();
        tap(loginFromGame(game, PhoneLoginActivity.class), "iv_gsc_visitor_login");
        UserInfoModel first = openNext(WelcomeActivity.class).getIntent().getParcelableExtra("model");
        assertEquals("5", first.login_type);
        tap(openNext(TouristAccountUpgradeActivity.class), "tv_gsc_upgrade_pass");
        String status = gameLogin(game);
        assertTrue(status, status.startsWith("登录成功 uid="));

        // Opened directly with no extra, not through the game's login button.
        PhoneLoginActivity again = open(PhoneLoginActivity.class, null);
        tap(again, "iv_gsc_visitor_login");
        UserInfoModel second = waitForNext(WelcomeActivity.class).getParcelableExtra("model");
        assertEquals(first.uid, second.uid);
        // One new request for two logins: the second tap must reuse the stored visitor and not ask
        // the server for a new account.
        assertEquals(before + 1, StubServer.start().requests("/api/external/tourist.login/v3").size());
    }
}
