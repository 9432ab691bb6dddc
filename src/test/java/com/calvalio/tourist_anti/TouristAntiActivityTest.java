package com.calvalio.tourist_anti;

import static com.calvalio.cashier_h5.RealPaySupport.awaitResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cashier_h5.RealPaySupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tourist notice (J5): the reminder lets the tourist play on, the ban sends back to login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouristAntiActivityTest {

    @Before
    public void setUp() {
        RealPaySupport.setUp();
    }

    @Test
    public void reminderShowsTheTouristAndPlaysOn() {
        UserInfoModel u = RealPaySupport.user(null);
        TouristAntiActivity notice = RealPaySupport.open(Router.getInstance().build("/gsc_tourist_anti_library/TouristAntiActivity")
                .withParcelable("model", u).withString("anti_msg", "游客体验时间有限").withString("anti_type", "anti_remind"));
        assertEquals("游客" + u.uname, notice.tvTouristId.getText().toString());
        assertEquals(View.INVISIBLE, notice.tvChangeAccount.getVisibility());
        notice.tvBindNow.performClick();
        assertEquals("0", awaitResult("key_login").getString("code"));
    }

    @Test
    public void banSendsBackToLogin() {
        UserInfoModel u = RealPaySupport.user(null);
        TouristAntiActivity notice = RealPaySupport.open(Router.getInstance().build("/gsc_tourist_anti_library/TouristAntiActivity")
                .withParcelable("model", u).withString("anti_msg", "账号已被封禁").withString("anti_type", "anti_ban"));
        notice.tvChangeAccount.performClick();
        Intent next = RealPaySupport.peekStarted();
        assertTrue(next.getComponent().getClassName().endsWith("PhoneLoginActivity"));
    }
}
