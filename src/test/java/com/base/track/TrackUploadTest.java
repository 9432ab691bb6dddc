package com.base.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.track.storage.database.BaseBean;
import com.base.track.storage.database.DbDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackUploadTest {

    /** Connector init + remote switch starts Track; a forced event is stored and uploaded. */
    @Test
    public void forcedEventIsStoredAndUploaded() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        BaseSDKConnectManager connector = BaseSDKConnectManager.getInstance();
        connector.initTrack(app, "1", "buvid-1", "app-7", "udid-1", "srv-1", "ch-1", "m-1", "1", "4.6.0");
        connector.setTrackConfig("{\"baseCmptConfigNew\":{\"fingerprint\":\"0\",\"trackData\":"
                + "\"{\\\"logState\\\":\\\"1\\\",\\\"androidPercent\\\":101,\\\"deviceInitInfo\\\":\\\"0\\\","
                + "\\\"deviceInfo\\\":\\\"0\\\",\\\"strategy\\\":[],\\\"key\\\":\\\"\\\"}\"}}");
        ShadowLooper.idleMainLooper();
        assertTrue("Track.init must run through the connector", Track.isOpenLocal);

        Map<String, String> ext = new HashMap<>();
        ext.put("k", "v");
        connector.reportCustomEvent(true, "login_page", "click_login", "", "1", ext);

        BaseBean stored = null;
        for (int i = 0; i < 100 && (stored == null || server.requests("/track/api/report").stream().noneMatch(r -> r.body.contains("click_login"))); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            stored = DbDataHelper.getInstance().queryLatestBean(app, "click_login");
        }
        assertNotNull("event stored in the database", stored);
        assertEquals("login_page", stored.pageName);
        assertEquals("custom", stored.logType);
        assertTrue("event uploaded to the stand-in", server.requests("/track/api/report").stream()
                .anyMatch(r -> r.body.contains("click_login")));
        assertTrue(connector.getLatestBeanInfo(app, "click_login").contains("login_page"));
    }
}
