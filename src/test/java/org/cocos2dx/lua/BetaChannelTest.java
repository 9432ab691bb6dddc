/*
 * Exercises the beta channel path of the union SDK end to end. Before each test, StubServer starts
 * with an emptied request log and the union singletons are reset with beta on. AppActivity is then
 * launched, and the test waits for the channel's init dialog and the init callback before acting.
 * Tests drive Platform entry points or the activity, and answer the channel's dialogs by clicking
 * their texts. They then check both the game callbacks read through UnionTestSupport and the
 * requests StubServer recorded.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.UnionTestSupport.clickInDialog;
import static org.cocos2dx.lua.UnionTestSupport.dialogWith;
import static org.cocos2dx.lua.UnionTestSupport.nextCallback;
import static org.cocos2dx.lua.UnionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bh.sdk.Interface.LTUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.StubServer;

/**
 * The test channel (IsBeta): the game runs against the simulated channel pages (Betaview) and the
 * union's pre-release servers, started from AppActivity as the game does.
 */
@RunWith(RobolectricTestRunner.class)
public class BetaChannelTest {
    /**
     * StubServer's log holds each request the SDK sends. It is cleared before each test, so last
     * and the request counts see only this test's traffic.
     */
    private StubServer server;
    private ActivityController<AppActivity> controller;
    private AppActivity game;

    @Before
    public void startGame() {
        server = StubServer.start();
        server.log.clear();
        // resetUnion also moves the callback read mark to the end of the log, so nextCallback
        // ignores callbacks left by earlier tests.
        UnionTestSupport.resetUnion(true);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = controller.get();
        assertNotNull("the channel's init page shows first", dialogWith("渠道初始化页面"));
        assertEquals("SDK初始化成功", nextCallback("SDK初始化"));
    }

    /** The channel's quick login; returns the game's login callback. */
    private String login() {
        Platform.qhooplayLogin("");
        waitFor("login page", () -> dialogWith("快速登陆") != null);
        clickInDialog("快速登陆");
        return nextCallback("登录");
    }

    @Test
    public void loginRoleReportAndHeartbeatReachTheServerAndTheGame() {
        String login = login();
        assertTrue(login, login.startsWith("登录成功 uid=U"));
        // The uid is whatever follows the success prefix, the U-prefixed union id. The role and
        // heartbeat requests below must carry this same value.
        String uid = login.substring("登录成功 uid=".length());
        StubServer.Req auth = last("service=Login.memberLogin");
        assertEquals("unionapi-pre.example", auth.host);
        assertEquals("10001", auth.param("gameid"));
        assertEquals("2001", auth.param("channelid"));

        Platform.qhooplayPlayerInfo("{\"sendtype\":\"1\",\"playerid\":\"p77\",\"rolename\":\"Hero\",\"rolelevel\":\"5\","
                + "\"viplevel\":\"0\",\"serverid\":\"3\",\"servername\":\"S3\",\"roleCreateTime\":\"1700000000\"}");
        waitFor("role report", () -> !server.requests("service=Role.roleReport").isEmpty());
        StubServer.Req role = last("service=Role.roleReport");
        assertEquals("api-pre.sdk.example", role.host);
        assertEquals(uid, role.param("uid"));
        assertEquals("p77", role.param("playerid"));
        assertEquals("2", role.param("is_adult"));
        assertNotNull("the test channel shows the role", dialogWith("playerid=p77"));

        // The test channel's accounts are minors: the heartbeat answers "time is over" (18).
        LTUnionSDK.getInstance().LTUnionSDKAntiaddiction(true);
        assertEquals("防沉迷(18) 未成年人今日游戏时间已用完", nextCallback("防沉迷"));
        StubServer.Req beat = last("service=Addict.checkAddict");
        assertEquals(uid, beat.param("uid"));
        assertEquals("2", beat.param("tourist"));
    }

    @Test
    public void cancelledLoginReportsSixAndNoAccount() {
        Platform.qhooplayLogin("");
        waitFor("login page", () -> dialogWith("取消登陆") != null);
        // The count is taken before the click so the equality below shows that cancelling sends no
        // new memberLogin request, whatever earlier steps sent.
        int before = server.requests("Login.memberLogin").size();
        clickInDialog("取消登陆");
        assertEquals("登录失败(6) 模拟登陆取消", nextCallback("登录"));
        assertEquals(before, server.requests("Login.memberLogin").size());
        // A null entity shows the SDK holds no logged-in account after the cancel.
        assertEquals(null, LTUnionSDK.entity);
    }

    @Test
    public void switchAccountLogsOutThenInWithTheNewAccount() {
        String first = login();
        Platform.qhooplaySwitchUser("");
        waitFor("account page", () -> dialogWith("新账号登录") != null);
        clickInDialog("新账号登录");
        // nextCallback reads in order, so the logout callback must come before the second login
        // callback. The login read next is therefore the new account's, not the first one.
        assertEquals("已注销，请重新登录", nextCallback("已注销"));
        String second = nextCallback("登录");
        assertTrue("a new account: " + second, second.startsWith("登录成功") && !second.equals(first));
    }

    @Test
    public void backKeyShowsTheChannelExitPageAndExitClosesTheGame() {
        game.onBackPressed();
        waitFor("exit page", () -> dialogWith("退出游戏") != null);
        // Continuing is tried first, so the test also shows the exit page can be dismissed and
        // shown again. Its callback is read so the read mark stays in order.
        clickInDialog("继续游戏");
        nextCallback("继续游戏");
        game.onBackPressed();
        waitFor("exit page", () -> dialogWith("退出游戏") != null);
        clickInDialog("退出游戏");
        assertTrue("exit 14 finishes the game", game.isFinishing());
    }

    /**
     * Returns the newest recorded request whose text contains part. The test fails, naming the
     * part, when none matched.
     */
    private StubServer.Req last(String part) {
        List<StubServer.Req> reqs = server.requests(part);
        assertTrue("no request " + part, !reqs.isEmpty());
        return reqs.get(reqs.size() - 1);
    }
}
