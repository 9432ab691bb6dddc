package com.base.gsc_data.service;

import static org.cocos2dx.lua.UnionTestSupport.loginByPhone;
import static org.cocos2dx.lua.UnionTestSupport.startGame;
import static org.cocos2dx.lua.UnionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;


import com.base.gsc_data.model.HeartLocalModule;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.DataSdkApi;
import unnamed.AppConfigHolder;
import unnamed.ContextProvider;
import unnamed.EventType;
import unnamed.HeartbeatReporter;
import unnamed.LogRecord;
import unnamed.LogRecordStore;
import unnamed.SpUtils;

/**
 * The data SDK from the game's login: hot config, business config with time sync
 * (/app/time/conf), then heartbeats at the configured interval while the game is in front, none
 * while it is in the background, each adding to the day's totals kept from earlier sessions.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceHeartbeatTest {

    /** The latest of these requests sent for this uid. */
    private static Map<String, String> last(List<Map<String, String>> requests, String uid) {
        Map<String, String> found = null;
        for (Map<String, String> r : requests) {
            if (uid.equals(r.get("uid"))) found = r;
        }
        return found;
    }

    private static long count(List<Map<String, String>> requests, String uid) {
        return requests.stream().filter(r -> uid.equals(r.get("uid"))).count();
    }

    private static void oneInterval(DataService service) {
        for (int i = 0; i < 60; i++) {
            service.onTick();
        }
    }

    @Test
    public void loginStartsHeartbeatsThatStopInTheBackgroundAndAddToTheDayTotals() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an earlier session today: 5 heartbeats, 300 s
        LogRecordStore.getInstance().saveRecord(app, new LogRecord("{\"totalTime\":\"300\",\"totalSuccessTime\":\"300\","
                + "\"totalCount\":\"5\",\"systemTimestamp\":\""
                + HeartbeatReporter.formatDate(System.currentTimeMillis(), "yyyyMMdd") + "\"}"));
        DataService service = Robolectric.buildService(DataService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DataService.class), service.onBind(new Intent()));

        AppActivity game = startGame();
        String uid = loginByPhone(game, "13500135001");
        // no resume after the login: the session started by the login binds the service itself
        waitFor("config fetched and timer started", () -> last(DataSdkApi.configs, uid) != null && service.reportTimer != null);
        service.reportTimer.stop();
        assertEquals("config", last(DataSdkApi.configs, uid).get("action_name"));
        // (kept where the data SDK keeps its context: the SDK's app context outlives a test)
        waitFor("hot config loaded", () -> !String.valueOf(SpUtils.get(ContextProvider.getContext(), "CDN_CONFIG", "")).isEmpty());
        assertEquals(60000L, AppConfigHolder.getInstance().getIntervalTime());
        waitFor("the day totals read back", () -> AppConfigHolder.getInstance().getTotalCount() == 5);

        service.count.set(0);
        oneInterval(service);
        waitFor("heartbeat", () -> last(DataSdkApi.heartbeats, uid) != null);
        Map<String, String> beat = last(DataSdkApi.heartbeats, uid);
        assertEquals("60", beat.get("interval_time"));
        assertEquals("6", beat.get("total_count"));
        assertEquals("360", beat.get("total_time"));

        // the test runner's instrumentation (its monitor library is on the run's class path only)
        Instrumentation android = (Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
                .getMethod("getInstrumentation").invoke(null);
        android.callActivityOnPause(game);
        android.callActivityOnStop(game);
        waitFor("offline state", () -> DataSdkApi.states.stream().anyMatch(s -> uid.equals(s.get("uid"))
                && "EnterBackground".equals(s.get("message"))));
        oneInterval(service);
        long until = System.currentTimeMillis() + 1000;
        waitFor("a moment", () -> System.currentTimeMillis() > until);
        assertEquals("no heartbeat in the background", 1, count(DataSdkApi.heartbeats, uid));

        android.callActivityOnRestart(game);
        android.callActivityOnStart(game);
        android.callActivityOnResume(game);
        oneInterval(service);
        waitFor("second heartbeat", () -> count(DataSdkApi.heartbeats, uid) == 2);
        assertEquals("7", last(DataSdkApi.heartbeats, uid).get("total_count"));
        waitFor("day totals stored", () -> "7".equals(storedCount(app)));
        assertTrue(DataSdkApi.collectedLogs.stream().anyMatch(l -> l.contains("totalCount")));
    }

    private static String storedCount(Application app) {
        HeartLocalModule stored = HeartbeatReporter.loadLocalModule(app, EventType.HEARTBEAT);
        assertNotNull(stored);
        return stored.getTotalCount();
    }
}
