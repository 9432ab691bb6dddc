/*
 * Tests the online-time report of the union SDK across a refused report and an accepted one.
 * Stored play sessions live in an OnlineDao table. The first report, for an account the server
 * does not know, must leave the stored row in place. A wrapped server handler then inserts another
 * session while the second report, triggered by a quick login, is being handled. The test then
 * checks that only the rows that were sent get cleared, and it checks the report's fields, its
 * signature format and the seconds the server credited to the account.
 */
package com.platform.sdk;

import static org.cocos2dx.lua.UnionTestSupport.clickInDialog;
import static org.cocos2dx.lua.UnionTestSupport.dialogWith;
import static org.cocos2dx.lua.UnionTestSupport.nextCallback;
import static org.cocos2dx.lua.UnionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.components.UnionSDKDataReportManager;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Platform;
import org.cocos2dx.lua.UnionTestSupport;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/**
 * Online-time report: the stored play sessions go to the data-report server on a login, signed with
 * the authorisation code of B, and are cleared only when the server takes them.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineReportTest {

    @Test
    public void storedSessionsAreReportedOnLoginAndClearedOnlyWhenTaken() throws Exception {
        StubServer server = StubServer.start();
        // Resets the union layer before the game starts, then waits for the init callback, so
        // reports run on an initialised SDK.
        UnionTestSupport.resetUnion(true);
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals("SDK初始化成功", nextCallback("SDK初始化"));
        OnlineDao dao = new OnlineDao(game);
        // delete(-1) comes before the single insert, and the refused-report check then expects
        // exactly one row.
        dao.delete(-1);
        dao.insert("{\"open_id\":\"U1\",\"start_time\":\"2024-01-01 10:00:00\",\"end_time\":\"2024-01-01 10:30:00\",\"version\":\"\"}");

        // An account the server does not know: the report is refused and the session stays.
        UnionSDKInterface.Open_id = "U-unknown";
        // Counted before the call, so the wait below ends on this report's request, not an older
        // one.
        int before = server.requests("service=Main.dataReport").size();
        UnionSDKDataReportManager.getInstance().dataReport();
        waitFor("refused report", () -> server.requests("service=Main.dataReport").size() > before);
        // A short sleep and a main-looper idle let any handling of the refused answer finish
        // before the row count is checked.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, dao.getAll().size());

        // A session stored while the report is out is not among the sent rows, and stays.
        String later = "{\"open_id\":\"U1\",\"start_time\":\"2024-01-02 10:00:00\",\"end_time\":\"2024-01-02 10:20:00\",\"version\":\"\"}";
        // The handler inserts a new session while the report is being served, then answers through
        // the original handler, so the new row exists but was not among the rows sent.
        StubServer.Handler taking = server.handler("service:Main.dataReport");
        server.service("Main.dataReport", req -> {
            dao.insert(later);
            return taking.handle(req);
        });
        // The quick-login choice in the login dialog signs in, which sends the stored sessions to
        // the server.
        Platform.qhooplayLogin("");
        waitFor("login page", () -> dialogWith("快速登陆") != null);
        clickInDialog("快速登陆");
        // The uid is the text after "登录成功 uid=" in the login callback.
        String uid = nextCallback("登录成功").substring("登录成功 uid=".length());
        // Waits until the table holds only the session stored during the report, showing that only
        // the rows sent were deleted.
        waitFor("sent rows cleared", () -> dao.getAll().equals(List.of(later)));

        List<StubServer.Req> reports = server.requests("service=Main.dataReport");
        StubServer.Req report = reports.get(reports.size() - 1);
        assertEquals(uid, report.param("open_id"));
        assertEquals("10001", report.param("game_id"));
        JSONArray rows = new JSONArray(report.param("online_duration"));
        assertEquals("2024-01-01 10:30:00", rows.getJSONObject(0).getString("end_time"));
        // The authorisation code sent is the game's package name, and the sign must be exactly 16
        // lowercase hex characters.
        assertEquals(game.getPackageName(), report.param("authorCode"));
        assertTrue("signed: " + report.param("sign"), report.param("sign").matches("[0-9a-f]{16}"));
        // The first row runs from 10:00 to 10:30, so the server credits the account with 30 × 60 =
        // 1800 seconds.
        assertEquals(1800L, ((Number) stubserver.UnionApi.ACCOUNTS.get(uid).get("online_seconds")).longValue());
    }
}
