package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.CoreApi;

/** J3: the game's login call asks the notice list, then opens the screen that fits the device's history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginEntryTest {

    @After
    public void tearDown() {
        CoreApi.SETTINGS.remove("open_login");
    }

    @Test
    public void firstLoginOpensPhoneLogin() {
        CoreSupport.initSdk();
        UserDao dao = UserDao.getInstance(CoreSupport.app());
        dao.clearLastLogin();
        for (UserInfoModel old : dao.getRecordedUsers()) {
            dao.clearRecodeState(old.uid);
        }
        CoreSupport.Outcome outcome = new CoreSupport.Outcome();
        GSCPubCommon.getInstance().login(outcome);
        CoreSupport.waitForScreen("com.calvalio.phone_login.PhoneLoginActivity");
        assertNull(outcome.failure.get());
    }

    @Test
    public void loggedInUserGetsAutoLogin() {
        CoreSupport.initSdk();
        UserInfoModel user = new UserInfoModel();
        user.uid = "424242";
        user.access_key = "ak-424242";
        user.uname = "player";
        user.expires = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
        UserDao.getInstance(CoreSupport.app()).saveLoginUser(user.uid, "2", "player", user);
        GSCPubCommon.getInstance().login(new CoreSupport.Outcome());
        Intent next = CoreSupport.waitForScreen("com.calvalio.auto_login.AutoLoginActivity");
        UserInfoModel handed = next.getParcelableExtra("model");
        assertEquals("424242", handed.uid);
    }

    @Test
    public void closedLoginFailsWith91001() {
        CoreSupport.initSdk();
        CoreApi.SETTINGS.put("open_login", "0");
        CoreSupport.Outcome outcome = new CoreSupport.Outcome();
        GSCPubCommon.getInstance().login(outcome);
        CoreSupport.waitFor("login refusal", outcome::done);
        assertEquals(91001, outcome.failure.get().getErrorCode());
    }
}
