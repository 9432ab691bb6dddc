/*
 * Runs two session journeys after a phone login, each on a fresh SDK. The first asks isLogin and
 * getUserInfo, and sends two role reports through the game's player-info call. It checks what the
 * stub recorded and what UpDataModel keeps, then logs out and expects getUserInfo to fail with
 * 3002. The second opens account protection and confirms a change of account in its dialog. It
 * expects a success callback and no logged-in session afterwards.
 */
package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.calvalio.account_protect.AccountProtectActivity;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.phone_login.Screens;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.CoreApi;

/**
 * J5/J6/J8/J11 after a phone login from the game: the session queries, the role and zone the game
 * reports, the game's logout, and the account protection page's change of account.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExitTest {

    @Before
    public void setUp() {
        CoreSupport.reset();
    }

    @Test
    public void sessionQueriesRoleZoneThenTheGameLogsOut() {
        AppActivity game = UnionTestSupport.startGame();
        // loginByPhone returns the new uid, which is used below to find the stub's role record.
        String uid = UnionTestSupport.loginByPhone(game, "13800138601");

        CoreSupport.Outcome before = new CoreSupport.Outcome();
        GSCPubCommon.getInstance().isLogin(before);
        UnionTestSupport.waitFor("isLogin", before::done);
        assertTrue(before.success.get().getBoolean("logined"));
        CoreSupport.Outcome info = new CoreSupport.Outcome();
        GSCPubCommon.getInstance().getUserInfo(info);
        UnionTestSupport.waitFor("getUserInfo", info::done);
        assertEquals(uid, info.success.get().getString("uid"));

        // The plug-in turns the game's role report into the SDK's role creation and zone notice
        // (the zone is the channel's server from the union config).
        String role = "{\"sendtype\":\"%s\",\"playerid\":\"r-77\",\"rolename\":\"Knight\",\"serverid\":\"3\"}";
        // Both reports, sendtype "2" and then "1", are sent for the same player id, and the wait
        // below needs keys from both in one record.
        game.QhooplayPlayerInfo(String.format(role, "2"));
        game.QhooplayPlayerInfo(String.format(role, "1"));
        // The stub's record key is the uid, "|" and the player id; a uid of 100 gives "100|r-77".
        UnionTestSupport.waitFor("role and zone", () -> CoreApi.ROLES.containsKey(uid + "|r-77")
                && CoreApi.ROLES.get(uid + "|r-77").containsKey("server_name")
                && CoreApi.ROLES.get(uid + "|r-77").containsKey("role"));
        Map<String, String> reported = CoreApi.ROLES.get(uid + "|r-77");
        assertEquals("Knight", reported.get("role"));
        assertEquals("Knight", reported.get("role_name"));
        // The server id is checked against UpDataModel.server_id, not against the "3" in the
        // game's report.
        assertEquals(UpDataModel.server_id, reported.get("server_id"));
        // Paying needs the role the zone report set.
        assertEquals("Knight", UpDataModel.role);

        game.QhooplayLoginOut("");
        // The logout callback is taken before the user info is queried again.
        UnionTestSupport.nextCallback("已注销");
        CoreSupport.Outcome after = new CoreSupport.Outcome();
        GSCPubCommon.getInstance().getUserInfo(after);
        UnionTestSupport.waitFor("getUserInfo", after::done);
        // Once the session has ended, getUserInfo fails with 3002 and gives no uid.
        assertEquals(3002, after.failure.get().getErrorCode());
    }

    @Test
    public void accountProtectionChangeOfAccountEndsTheSession() {
        AppActivity game = UnionTestSupport.startGame();
        UnionTestSupport.loginByPhone(game, "13800138603");
        CoreSupport.Outcome outcome = new CoreSupport.Outcome();
        GSCPubCommon.getInstance().accountProtect(outcome);
        AccountProtectActivity page = Screens.openNext(AccountProtectActivity.class);
        Screens.tap(page, "tv_gsc_account_change");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm button belongs to the dialog, so its id is found by name with the page as
        // context and clicked on the dialog's own view.
        confirm.findViewById(ResourceUtils.getViewId(page, "tv_gs_dialog_login_out_submit")).performClick();
        UnionTestSupport.waitFor("account protection result", outcome::done);
        // If success stayed null, the message shows the failure that came instead.
        assertFalse(String.valueOf(outcome.failure.get()), outcome.success.get() == null);

        CoreSupport.Outcome after = new CoreSupport.Outcome();
        GSCPubCommon.getInstance().isLogin(after);
        UnionTestSupport.waitFor("isLogin", after::done);
        // Passes whether isLogin fails or succeeds with logined false.
        assertFalse(after.success.get() != null && after.success.get().getBoolean("logined"));
    }
}
