package com.calvalio.tourist;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;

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
 * J4 + J11 from the game's login button: a visitor login leads to the upgrade offer; the visitor
 * binds a phone (the same uid now logs in with it) and is sent on to the real-name page.
 */
@RunWith(RobolectricTestRunner.class)
public class TouristUpgradeTest {

    @Test
    public void visitorBindsPhone() {
        AppActivity game = UnionTestSupport.startGame();
        PhoneLoginActivity login = loginFromGame(game, PhoneLoginActivity.class);
        tap(login, "iv_gsc_visitor_login");
        openNext(WelcomeActivity.class);
        TouristAccountUpgradeActivity upgrade = openNext(TouristAccountUpgradeActivity.class);
        String visitor = upgrade.getIntent().<UserInfoModel>getParcelableExtra("model").uid;
        assertEquals("1", Store.users.get(visitor).get("tourist"));
        type(upgrade, "et_gsc_upgrade_phone", "13200132001");
        tick(upgrade, "tv_gsc_upgrade_terms");
        tap(upgrade, "tv_gsc_upgrade_code");

        TouristAccountBindActivity bind = openNext(TouristAccountBindActivity.class);
        assertEquals("tourist_bind", lastRequest("/api/external/otp/send/v3").param("otp_type"));
        type(bind, "et_gsc_bind_sms_code", Store.codes.get("13200132001"));
        tap(bind, "tv_gsc_bind_submit");

        TouristAccountBindSuccessActivity done = openNext(TouristAccountBindSuccessActivity.class);
        assertEquals(visitor, Store.logins.get("13200132001"));
        // An upgraded visitor is asked for a real name (the CDN switch guest_update_realname_verified).
        tap(done, "tv_gsc_bind_success_known");
        assertEquals(visitor, waitForNext(RealNameWebActivity.class).<UserInfoModel>getParcelableExtra("model").uid);
    }
}
