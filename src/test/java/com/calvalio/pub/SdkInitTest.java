package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.calvalio.base.area.CountryManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.CoreApi;
import stubserver.StubServer;

/** J1/J2: SDK init from the plug-in's call: config, gray switch, CDN, activation, countries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkInitTest {

    @After
    public void tearDown() {
        CoreApi.SETTINGS.remove("gray");
        GSCPubCommon.isnew = true;
    }

    @Test
    public void initChoosesNewSdkAndStartsIt() {
        CoreSupport.initSdk();
        assertTrue(GSCPubCommon.isNewSdkEnabled());
        StubServer s = StubServer.start();
        assertFalse(s.requests("/api/external/config/v3").isEmpty());
        assertFalse(s.requests("/gamesdk/sdkHotConfig_v2.json").isEmpty());
        // Activation is sent, signed with the game's key (the device ids it carries are still empty at
        // this point: see the note).
        CoreSupport.waitFor("activation", () -> !s.requests("/api/client/activate").isEmpty());
        CoreSupport.waitFor("country list", () -> CountryManager.getInstance().getCountryList().size() == 7);
        assertEquals("852", CountryManager.getInstance().getCountryList().get(1).country_id);
    }

    @Test
    public void grayConfigFromServerSelectsLegacySdk() {
        StubServer.start();
        CoreApi.SETTINGS.put("gray", "{\"android_gray\":{\"sdk_new_switch\":\"0\",\"main_new_switch\":\"0\"}}");
        Activity activity = CoreSupport.gameActivity();
        AtomicBoolean done = new AtomicBoolean();
        GSCPubCommon.getInstance().fetchConfig(activity, CoreSupport.GAME, result -> done.set(true));
        CoreSupport.waitFor("hot config", done::get);
        assertFalse(GSCPubCommon.isNewSdkEnabled());
    }

    @Test
    public void grayRules() {
        GSCPubCommon common = GSCPubCommon.getInstance();
        Application app = CoreSupport.app();
        String g = CoreSupport.GAME;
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
    }
}
