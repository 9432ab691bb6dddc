package com.base.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.lua.UnionTestSupport.startGame;
import static org.cocos2dx.lua.UnionTestSupport.waitFor;

import android.app.Application;
import android.os.Build;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.oaid.IdsManager;
import com.base.track.storage.database.BaseBean;
import com.base.track.storage.database.DbDataHelper;
import com.calvalio.base.AppConfig;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.pub.GscSdkManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/**
 * Tracking and device info as the SDK's init drives them: the connector gets the app and ids from
 * GscSdkManager's init, the CDN tracking switch starts Track, whose init event waits for the
 * asynchronous device info; with the OAID switch on, the device's OAID reaches the
 * SDK's request fields before activation.
 */
@RunWith(RobolectricTestRunner.class)
// Track starts once per JVM (the SDK's init runs once): the init event test must come first
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrackUploadTest {

    @Test
    public void forcedEventIsUploadedAndInitEventCarriesTheDeviceInfo() throws Exception {
        startGame();
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        BaseSDKConnectManager connector = BaseSDKConnectManager.getInstance();
        waitFor("Track started", () -> Track.isOpenLocal);

        Map<String, String> ext = new HashMap<>();
        ext.put("k", "v");
        connector.reportCustomEvent(true, "login_page", "click_login", "", "1", ext);
        waitFor("event uploaded", () -> server.requests("/track/api/report").stream().anyMatch(r -> r.body.contains("click_login")));
        BaseBean stored = DbDataHelper.getInstance().queryLatestBean(app, "click_login");
        assertNotNull("event stored in the database", stored);
        assertEquals("login_page", stored.pageName);
        assertEquals("custom", stored.logType);
        assertTrue(connector.getLatestBeanInfo(app, "click_login").contains("login_page"));

        waitFor("init event", () -> DbDataHelper.getInstance().queryLatestBean(app, "init") != null);
        BaseBean init = DbDataHelper.getInstance().queryLatestBean(app, "init");
        assertEquals("Track's own init event, not the cloud storage's", "system", init.logType);
        JSONObject device = new JSONObject(init.deviceInfo);
        assertEquals(Build.BRAND, device.getString("brand"));
        assertEquals(Build.MODEL, device.getJSONObject("full").getString("model"));
    }

    @Test
    public void oaidSwitchOnHandsTheDeviceOaidOnBeforeActivation() {
        IdsManager.setDeviceOaid("");
        startGame();
        // the CDN's OAID switch on (the stand-in's is off): activation waits for the OAID lookup,
        // which answers even on a device without an OAID
        AppConfig.getInstance().oaidSwitch = 1;
        GscSdkManager.getInstance().runOaidFlow();
        waitFor("no OAID handed on", () -> "".equals(UpDataModel.getOaid()));
        IdsManager.setDeviceOaid("oaid-5150");
        GscSdkManager.getInstance().runOaidFlow();
        waitFor("the device OAID in the request fields", () -> "oaid-5150".equals(UpDataModel.getOaid()));
    }
}
