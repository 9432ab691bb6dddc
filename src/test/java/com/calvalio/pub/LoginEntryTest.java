/*
 * Checks two outcomes of the game's login button, each on a fresh SDK. A user saved to the login
 * database before the game starts leads to the auto-login screen, which is handed that user's
 * model. With the stub's open_login setting at "0", the game gets a failure callback, the notice
 * list is still requested, and no activity is started. tearDown removes open_login so later tests
 * can log in.
 */
package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.calvalio.auto_login.AutoLoginActivity;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.phone_login.Screens;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.CoreApi;
import stubserver.StubServer;

/**
 * J3: the game's login button asks the notice list, then opens the screen that fits the device's
 * history (a first login through the phone screens is the lead's journey test).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginEntryTest {

    @Before
    public void setUp() {
        CoreSupport.reset();
    }

    @After
    public void tearDown() {
        CoreApi.SETTINGS.remove("open_login");
    }

    @Test
    public void playerLoggedInOnAnEarlierRunGetsAutoLogin() {
        UserInfoModel user = new UserInfoModel();
        user.uid = "424242";
        user.access_key = "ak-424242";
        user.uname = "player";
        // The expiry is one day ahead, in seconds: the current millis divided by 1000, plus 86400.
        // That way the saved login has not lapsed when it is checked.
        user.expires = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
        // Saved before startGame, so the stored login is already there when the button chooses a
        // screen.
        UserDao.getInstance(Screens.app()).saveLoginUser(user.uid, "2", "player", user);
        AppActivity game = UnionTestSupport.startGame();
        game.QhooplayLogin("");
        Intent next = Screens.waitForNext(AutoLoginActivity.class);
        UserInfoModel handed = next.getParcelableExtra("model");
        assertEquals("424242", handed.uid);
    }

    @Test
    public void closedLoginIsRefusedWithoutAScreen() {
        AppActivity game = UnionTestSupport.startGame();
        CoreApi.SETTINGS.put("open_login", "0");
        game.QhooplayLogin("");
        assertEquals("登录失败(5) 第三方登录异常！", UnionTestSupport.nextCallback("登录"));
        // The notice list is still requested even though the login is refused.
        assertFalse(StubServer.start().requests("/api/client/notice.list").isEmpty());
        // A null next started activity means no screen was launched.
        assertEquals(null, org.robolectric.Shadows.shadowOf(Screens.app()).getNextStartedActivity());
    }
}
