package com.calvalio.activate;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvalio.base.model.UserInfoModel;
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
 * J16 from the game's login button: a closed-beta account's phone login is answered with the
 * closed-beta code (500001), which opens the activation screen; a wrong code is refused (500010),
 * the right one activates the account and the game gets its login.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivateTest {

    @Test
    public void wrongThenRightCode() {
        AppActivity game = UnionTestSupport.startGame();
        forgetAccounts();
        Map<String, Object> u = AccountApi.newUser("13300133001", "86", null, null, "2");
        u.put("closed_beta", "1");
        u.put("realname_verified", "1");
        Store.misc.put("activate.BETA-7731", "free");

        UnionTestSupport.enterPhoneAndCode(loginFromGame(game, PhoneLoginActivity.class), "13300133001");
        ActivateActivity screen = openNext(ActivateActivity.class);
        assertEquals(u.get("uid"), screen.userInfo.uid);
        type(screen, "et_gsc_activate", "BETA-0000");
        tap(screen, "tv_gsc_active");
        waitForToast("无效的激活码");

        type(screen, "et_gsc_activate", " BETA-7731 ");
        tap(screen, "tv_gsc_active");
        UserInfoModel user = openNext(WelcomeActivity.class).getIntent().getParcelableExtra("model");
        assertEquals(u.get("uid"), user.uid);
        String status = gameLogin(game);
        assertTrue(status, status.startsWith("登录成功 uid="));
        assertEquals(u.get("uid"), Store.misc.get("activate.BETA-7731"));
    }
}
