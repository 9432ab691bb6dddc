package com.base.gsc_data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.base.gsc_data.model.DataParamsModel;
import com.base.gsc_data.model.HeartLocalModule;
import com.calvalio.base.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.DataSdkApi;
import stubserver.StubServer;
import unnamed.AppConfigHolder;
import unnamed.DataSdkManager;
import unnamed.DataServiceManager;
import unnamed.EventType;
import unnamed.HeartbeatReporter;

/**
 * The data SDK's job as GscSdkManager drives it after login: initUser, session start, foreground
 * binding of DataService, business config (/app/time/conf), then one heartbeat at the configured
 * interval with the day totals stored and sent to the log collector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataServiceHeartbeatTest {

    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** This test's request among those other tests' SDK sessions may have sent too. */
    private static Map<String, String> mine(java.util.List<Map<String, String>> requests) {
        for (Map<String, String> r : requests) {
            if ("U7001".equals(r.get("uid"))) return r;
        }
        return null;
    }

    @Test
    public void configThenHeartbeatWithDailyTotals() {
        StubServer.start();
        DataSdkApi.collectedLogs.clear();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().heartbeats = 60;

        DataParamsModel params = new DataParamsModel();
        params.setUid("U7001");
        params.setServer_id("1");
        params.setApp_id("1001");
        params.setMerchant_id("1");
        DataSdkManager.getInstance().initUser(app, params, "key-1001", () -> { });
        waitFor("params applied", () -> DataServiceManager.getDataUpModel() != null
                && "U7001".equals(DataServiceManager.getDataUpModel().getUid()));

        DataService service = Robolectric.buildService(DataService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DataService.class), service.onBind(new Intent()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataSdkManager.getInstance().attach(activity);
        waitFor("session bound", () -> DataSdkManager.getInstance().sdk.bound);
        DataSdkManager.getInstance().appOnline(activity);

        waitFor("config fetched and timer started", () -> mine(DataSdkApi.configs) != null && service.reportTimer != null);
        Map<String, String> config = mine(DataSdkApi.configs);
        assertEquals("config", config.get("action_name"));
        assertEquals("U7001", config.get("uid"));
        assertTrue("appkey is not sent", !config.containsKey("appkey"));
        // recRate 60 s from the server is the one heartbeat interval
        assertEquals(60000L, AppConfigHolder.getInstance().getIntervalTime());

        // drive the 1-s timer by hand: one interval of ticks sends one heartbeat
        service.reportTimer.stop();
        service.count.set(0);
        for (int i = 0; i < 60; i++) {
            service.onTick();
        }
        waitFor("heartbeat", () -> mine(DataSdkApi.heartbeats) != null);
        Map<String, String> beat = mine(DataSdkApi.heartbeats);
        assertEquals("U7001", beat.get("uid"));
        assertEquals("1001", beat.get("app_id"));
        assertEquals("60", beat.get("interval_time"));
        assertEquals("1", beat.get("total_count"));

        // the day totals are kept under the key they are read back with and sent to the collector
        waitFor("totals uploaded", () -> !DataSdkApi.collectedLogs.isEmpty());
        HeartLocalModule stored = HeartbeatReporter.loadLocalModule(app, EventType.HEARTBEAT);
        assertNotNull(stored);
        assertEquals("1", stored.getTotalCount());
        assertEquals("60", stored.getTotalTime());
        assertEquals(1L, HeartbeatReporter.getInstance().getStatValue(app, DataServiceManager.getDataUpModel(), 3));
        assertTrue(DataSdkApi.collectedLogs.get(0).contains("totalCount"));
    }
}
