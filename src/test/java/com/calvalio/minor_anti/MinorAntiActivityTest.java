/*
 * Covers the anti-addiction notice reached three ways. It is opened through the router with
 * heartbeat events and refreshed by a broadcast, shown as the ban notice for a banned account
 * logging in from the game, and shown as the login reminder before the game gets its login. Each
 * test checks the notice's antiType or text and what its submit button leads to: an exit result,
 * exit code 0, or the game's login callback.
 */
package com.calvalio.minor_anti;

import static com.calvalio.cashier_h5.RealPaySupport.awaitResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.base.router.launcher.Router;
import com.bh.sdk.BHApplication;
import com.calvalio.base.model.EventModel;
import com.calvalio.cashier_h5.RealPaySupport;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.phone_login.Screens;
import com.calvalio.real_modify.RealNameRecheckTest;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stubserver.AccountApi;

/**
 * The anti-addiction notice (J4): heartbeat events; from the game's login button, the ban notice
 * of a banned account and the login reminder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MinorAntiActivityTest {

    @Before
    public void setUp() {
        RealPaySupport.setUp();
    }

    /**
     * Builds a heartbeat event; the notice shows the view text of the latest event in the list it
     * is given.
     */
    static EventModel event(int action, String view) {
        EventModel e = new EventModel();
        e.action = action;
        e.view = view;
        return e;
    }

    @Test
    public void heartbeatShowsTheOfflineEventAndItsSubmitExitsTheGame() {
        ArrayList<EventModel> events = new ArrayList<>();
        events.add(event(1, "还可以玩10分钟"));
        // An empty anti_type together with a heart_event list is how this test opens the heartbeat
        // notice.
        MinorAntiActivity notice = RealPaySupport.open(Router.getInstance()
                .build("/gsc_minor_anti_library/MinorAntiActivity").withString("anti_type", "").withSerializable("heart_event", events));
        assertEquals("还可以玩10分钟", notice.contentText.getText().toString());

        // a later heartbeat arrives while the notice is up
        events.add(event(2, "今日游戏时间已用完"));
        // The broadcast carries the whole list, now two events long, and is limited to the app's
        // own package; the notice then switches to the second event's text.
        RealPaySupport.app().sendBroadcast(new Intent("com.calvalio.minor_anti.MinorAntiActivity")
                .setPackage(RealPaySupport.app().getPackageName()).putExtra("heart_event", events));
        android.os.Looper.getMainLooper();
        // The broadcast is handled only when the main looper runs; before that, the text would
        // still read the first event.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("今日游戏时间已用完", notice.contentText.getText().toString());

        notice.submitButton.performClick();
        assertNotNull(awaitResult("key_exit"));
        // Submitting exits only: a key_exit result arrives and no key_login result is recorded.
        assertNull(results("key_login"));
    }

    private static android.os.Bundle results(String key) {
        return RealPaySupport.results.get(key);
    }

    /** Stands between the game's exit listener (System.exit) and the test JVM. */
    @Test
    @Config(application = BHApplication.class)
    public void bannedAccountGetsTheBanNoticeWhoseButtonExitsTheGame() {
        AppActivity game = UnionTestSupport.startGame();
        // Forgets the stored accounts so the login button opens phone login rather than auto
        // login.
        Screens.forgetAccounts();
        // Marking the stub user as banned is what turns this login into the anti_ban notice.
        AccountApi.newUser("13600136812", "86", null, null, "2").put("banned", "1");
        UnionTestSupport.enterPhoneAndCode(Screens.loginFromGame(game, PhoneLoginActivity.class), "13600136812");
        MinorAntiActivity ban = Screens.openNext(MinorAntiActivity.class);
        assertEquals("anti_ban", ban.antiType);
        assertTrue(ban.contentText.getText().toString().contains("封禁"));

        // The ban notice's button exits the game with code 0 and finishes the notice.
        assertEquals(0, UnionTestSupport.exitCodeOf(ban.submitButton::performClick));
        assertTrue(ban.isFinishing());
    }

    @Test
    @Config(application = BHApplication.class)
    public void loginReminderIsShownThenTheGameGetsTheLogin() {
        AppActivity game = UnionTestSupport.startGame();
        // An account born in 2015 with a friendly_reminder text, which is the text the reminder
        // notice must show.
        RealNameRecheckTest.account("13600136811", "20150101").put("friendly_reminder", "未成年人每日限玩1小时");
        MinorAntiActivity reminder = RealNameRecheckTest.loginTo(game, "13600136811", MinorAntiActivity.class);
        assertEquals("anti_remind", reminder.antiType);
        assertTrue(reminder.contentText.getText().toString().contains("未成年人每日限玩1小时"));
        // The game receives its login callback only after the reminder is submitted.
        reminder.submitButton.performClick();
        String status = Screens.gameLogin(game);
        assertTrue(status, status.startsWith("登录成功 uid="));
    }
}
