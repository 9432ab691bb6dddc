package com.calvalio.paid;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UpDataModel;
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

/**
 * The paid-download block (J6) from the game's login: the login reply's mark, signed with the
 * game's app key, lets a buyer in; a player who has not bought the game gets the block, whose only
 * way on is out of the game.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidActivityTest {
    private AppActivity game;

    /** Stands between the game's exit listener (System.exit) and the test JVM. */
    @Before
    public void startGame() {
        game = UnionTestSupport.startGame();
        forgetAccounts();
    }

    private void login(String phone, String bought) {
        Map<String, Object> u = AccountApi.newUser(phone, "86", null, null, "2");
        u.put("realname_verified", "1");
        u.put("h5_paid_download:" + UpDataModel.getApp_id(), bought);
        UnionTestSupport.enterPhoneAndCode(loginFromGame(game, PhoneLoginActivity.class), phone);
    }

    @Test
    public void buyerLogsIn() {
        login("13600136901", "1");
        openNext(WelcomeActivity.class);
        String status = gameLogin(game);
        assertTrue(status, status.startsWith("登录成功 uid="));
    }

    @Test
    public void unboughtGameIsBlockedAndTheBlockExitsTheGame() {
        login("13600136902", "0");
        PaidActivity block = openNext(PaidActivity.class);
        assertNull(UserDao.getInstance(app()).getLastLoginUser());

        assertEquals(0, UnionTestSupport.exitCodeOf(() -> tap(block, "tv_gsc_paid_submit")));
        assertTrue(block.isFinishing());
        assertTrue(status(game), !status(game).startsWith("登录"));
    }
}
