package com.calvalio.login_record;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.phone_login.Screens;
import com.calvalio.welcome.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.AccountApi;
import stubserver.StubServer;
import stubserver.Store;
import com.calvalio.base.db.UserDao;
import com.calvalio.login_failure.AgainLoginActivity;

import android.widget.TextView;

import java.util.Map;

/**
 * J2: the recorded account logs in with one tap; once its login has ended on the server (-101)
 * the record is dropped and the re-login screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginRecordTest {

    @Before
    public void setUp() {
        Screens.setUp();
    }

    private static UserInfoModel record(String phone, String name) {
        Map<String, Object> u = AccountApi.newUser(phone, "86", name, "pw", "1");
        UserInfoModel m = new UserInfoModel();
        m.uid = (String) u.get("uid");
        m.access_key = "ak-" + m.uid;
        Store.tokens.put(m.access_key, m.uid);
        m.uname = name;
        m.login_type = "1";
        UserDao.getInstance(app()).saveLoginUser(m.uid, "1", name, m);
        return m;
    }

    @Test
    public void recordedAccountLogsIn() {
        UserInfoModel m = record("13400134001", "player41");
        LoginRecordActivity rec = open(LoginRecordActivity.class, null);
        assertEquals("player41", ((TextView) view(rec, "tv_gsc_record_name")).getText().toString());
        tap(rec, "tv_gsc_record_login");
        UserInfoModel user = waitForNext(WelcomeActivity.class).getParcelableExtra("model");
        assertEquals(m.uid, user.uid);
    }

    @Test
    public void endedLoginGoesToRelogin() {
        UserInfoModel m = record("13400134002", "player42");
        Store.tokens.remove(m.access_key);
        LoginRecordActivity rec = open(LoginRecordActivity.class, null);
        tap(rec, "tv_gsc_record_login");
        UserInfoModel again = waitForNext(AgainLoginActivity.class).getParcelableExtra("model");
        assertEquals(m.uid, again.uid);
        for (UserInfoModel left : UserDao.getInstance(app()).getRecordedUsers()) {
            assertTrue(!m.uid.equals(left.uid));
        }
    }
}
