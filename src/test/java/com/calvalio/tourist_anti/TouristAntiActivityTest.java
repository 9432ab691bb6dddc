package com.calvalio.tourist_anti;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.bh.sdk.BHApplication;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cashier_h5.RealPaySupport;
import com.calvalio.login_record.LoginRecordActivity;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.tourist.TouristAccountUpgradeActivity;
import com.calvalio.welcome.WelcomeActivity;

import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AccountApi;
import stubserver.Store;

/**
 * The tourist notice (J5): the reminder the account server keeps for a visitor, shown when the
 * visitor logs in from the game, lets the tourist play on; a banned visitor's login gets the ban,
 * which sends back to login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouristAntiActivityTest {

    @Before
    public void setUp() {
        RealPaySupport.setUp();
    }

    @Test
    @Config(application = BHApplication.class)
    public void loginReminderPlaysOnAndBanSendsBackToLogin() {
        AppActivity game = UnionTestSupport.startGame();
        forgetAccounts();
        // the account server has banned this device's visitor: a new visitor login gets the ban notice
        Map<String, Object> banned = AccountApi.newUser(null, null, null, null, "5");
        banned.putAll(Map.of("tourist", "1", "udid", UpDataModel.getUdid(), "banned", "1"));
        PhoneLoginActivity first = loginFromGame(game, PhoneLoginActivity.class);
        tap(first, "iv_gsc_visitor_login");
        TouristAntiActivity banNotice = openNext(TouristAntiActivity.class);
        assertEquals(AccountApi.BAN_MESSAGE, banNotice.tvContent.getText().toString());
        assertEquals("游客" + banned.get("uname"), banNotice.tvTouristId.getText().toString());
        Store.users.remove(banned.get("uid"));
        tap(first, "iv_gsc_visitor_login");
        UserInfoModel visitor = openNext(WelcomeActivity.class).getIntent().getParcelableExtra("model");
        tap(openNext(TouristAccountUpgradeActivity.class), "tv_gsc_upgrade_pass");
        assertTrue(gameLogin(game).startsWith("登录成功 uid="));

        // the account server now keeps a reminder for the visitor, who switches back to it
        Store.users.get(visitor.uid).put("friendly_reminder", "游客体验时间有限");
        game.QhooplaySwitchAccountView("");
        tap(openNext(LoginRecordActivity.class), "tv_gsc_record_login_change");
        tap(openNext(PhoneLoginActivity.class), "iv_gsc_visitor_login");
        assertEquals(visitor.uid, ((UserInfoModel) openNext(WelcomeActivity.class).getIntent().getParcelableExtra("model")).uid);
        tap(openNext(TouristAccountUpgradeActivity.class), "tv_gsc_upgrade_pass");

        TouristAntiActivity notice = openNext(TouristAntiActivity.class);
        assertEquals("游客" + visitor.uname, notice.tvTouristId.getText().toString());
        assertEquals(View.INVISIBLE, notice.tvChangeAccount.getVisibility());
        notice.tvBindNow.performClick();
        assertTrue(gameLogin(game).startsWith("登录成功 uid="));

        // then bans the visitor: its next login gets the ban, which sends back to login
        Store.users.get(visitor.uid).put("banned", "1");
        game.QhooplaySwitchAccountView("");
        tap(openNext(LoginRecordActivity.class), "tv_gsc_record_login_change");
        tap(openNext(PhoneLoginActivity.class), "iv_gsc_visitor_login");
        TouristAntiActivity ban = openNext(TouristAntiActivity.class);
        assertEquals(AccountApi.BAN_MESSAGE, ban.tvContent.getText().toString());
        ban.tvChangeAccount.performClick();
        waitForNext(PhoneLoginActivity.class);
    }
}
