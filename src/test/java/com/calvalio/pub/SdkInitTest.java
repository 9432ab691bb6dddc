package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvalio.base.area.CountryManager;
import com.obratix.android.utils.udid.UdidCache;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.CoreApi;
import stubserver.StubServer;

/** J1/J2: SDK init from the game's start: config, gray switch, CDN, activation, countries. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void gameStartInitsTheNewSdkAndActivatesTheDevice() {
        AppActivity game = UnionTestSupport.startGame();
        assertEquals("SDK初始化成功", UnionTestSupport.status(game));
        assertTrue(GSCPubCommon.isNewSdkEnabled());
        StubServer s = StubServer.start();
        assertFalse(s.requests("/api/external/config/v3").isEmpty());
        assertFalse(s.requests("/gamesdk/sdkHotConfig_v2.json").isEmpty());
        // The first activation already carries the device's ids and is accepted.
        UnionTestSupport.waitFor("activation", () -> !s.requests("/api/client/activate").isEmpty());
        StubServer.Req activate = s.requests("/api/client/activate").get(0);
        String udid = UdidCache.getUdid();
        assertFalse(udid.isEmpty());
        assertEquals(udid, activate.param("udid"));
        assertFalse(activate.param("cur_buvid").isEmpty());
        assertTrue(CoreApi.ACTIVATED.containsKey(udid));
        UnionTestSupport.waitFor("country list", () -> CountryManager.getInstance().getCountryList().size() == 7);
        assertEquals("852", CountryManager.getInstance().getCountryList().get(1).country_id);
    }

    @Test
    @Config(application = Application.class)
    public void grayRules() {
        GSCPubCommon common = GSCPubCommon.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        String g = "520016";
        // A game listed in games_switch runs the new SDK even with the main switch off.
        GSCPubCommon.isnew = false;
        common.parseGrayConfig(app, g, "{\"sdk_gray\":{\"android_gray\":{\"main_new_switch\":\"0\",\"games_switch\":[\"" + g + "\"]}}}");
        assertTrue(GSCPubCommon.isNewSdkEnabled());
        // A gray game list without this game keeps it on the legacy SDK.
        common.parseGrayConfig(app, g, "{\"sdk_gray\":{\"android_gray\":{\"main_new_switch\":\"1\",\"gray_games_switch\":[\"1\"]}}}");
        assertFalse(GSCPubCommon.isNewSdkEnabled());
        // A blacklisted game id also keeps the legacy SDK.
        GSCPubCommon.isnew = true;
        common.parseGrayConfig(app, g, "{\"sdk_gray\":{\"android_gray\":{\"main_new_switch\":\"1\",\"black_list\":{\"game_id\":[\"" + g + "\"]}}}}");
        assertFalse(GSCPubCommon.isNewSdkEnabled());
        // Without a gray block the previous choice stays.
        common.parseGrayConfig(app, g, "{}");
        assertFalse(GSCPubCommon.isNewSdkEnabled());
        GSCPubCommon.isnew = true;
    }
}
