package com.calvalio.minor_anti;

import static com.calvalio.cashier_h5.RealPaySupport.awaitResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.base.router.launcher.Router;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.EventModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cashier_h5.RealPaySupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The anti-addiction notice (J4): heartbeat events, the ban notice, the login reminder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MinorAntiActivityTest {

    @Before
    public void setUp() {
        RealPaySupport.setUp();
    }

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
        MinorAntiActivity notice = RealPaySupport.open(Router.getInstance()
                .build("/gsc_minor_anti_library/MinorAntiActivity").withString("anti_type", "").withSerializable("heart_event", events));
        assertEquals("还可以玩10分钟", notice.contentText.getText().toString());

        // a later heartbeat arrives while the notice is up
        events.add(event(2, "今日游戏时间已用完"));
        RealPaySupport.app().sendBroadcast(new Intent("com.calvalio.minor_anti.MinorAntiActivity")
                .setPackage(RealPaySupport.app().getPackageName()).putExtra("heart_event", events));
        android.os.Looper.getMainLooper();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("今日游戏时间已用完", notice.contentText.getText().toString());

        notice.submitButton.performClick();
        assertNotNull(awaitResult("key_exit"));
        assertNull(results("key_login"));
    }

    private static android.os.Bundle results(String key) {
        return RealPaySupport.results.get(key);
    }

    @Test
    public void banClearsTheLastLoginAndExits() {
        UserInfoModel u = RealPaySupport.user("19900101");
        UserDao.getInstance(RealPaySupport.app()).saveLoginUser(u.uid, "1", u.uname, u);
        MinorAntiActivity ban = RealPaySupport.open(Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                .withString("anti_msg", "账号已被封禁").withString("anti_type", "anti_ban"));
        assertTrue(ban.contentText.getText().toString().contains("账号已被封禁"));
        assertNull(UserDao.getInstance(RealPaySupport.app()).getLastLoginUser());
        ban.submitButton.performClick();
        assertNotNull(awaitResult("key_exit"));
    }

    @Test
    public void reminderHandsTheUserToTheGame() {
        UserInfoModel u = RealPaySupport.user("20150101");
        MinorAntiActivity reminder = RealPaySupport.open(Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                .withParcelable("model", u).withString("anti_msg", "未成年人提示").withString("anti_type", "anti_remind"));
        reminder.submitButton.performClick();
        assertTrue(awaitResult("key_login").getString("data").contains(u.uid));
    }
}
