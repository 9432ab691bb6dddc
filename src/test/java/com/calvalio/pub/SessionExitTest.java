package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.CallbackDispatcher;

/** J5/J6: session queries, logout and the exit screen's answer back to the game. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionExitTest {

    @Test
    public void logoutEndsTheSession() {
        CoreSupport.initSdk();
        UserInfoModel user = new UserInfoModel();
        user.uid = "515151";
        user.access_key = "ak-515151";
        user.uname = "player";
        UserDao.getInstance(CoreSupport.app()).saveLoginUser(user.uid, "2", "player", user);

        CoreSupport.Outcome before = new CoreSupport.Outcome();
        GSCPubCommon.getInstance().isLogin(before);
        CoreSupport.waitFor("isLogin", before::done);
        assertTrue(before.success.get().getBoolean("logined"));

        CoreSupport.Outcome logout = new CoreSupport.Outcome();
        GSCPubCommon.getInstance().logout(logout);
        assertEquals(1, logout.success.get().getInt("result"));
        assertNull(UserDao.getInstance(CoreSupport.app()).getLastLoginUser());

        CoreSupport.Outcome after = new CoreSupport.Outcome();
        GSCPubCommon.getInstance().getUserInfo(after);
        CoreSupport.waitFor("getUserInfo", after::done);
        assertEquals(3002, after.failure.get().getErrorCode());
    }

    @Test
    public void exitOpensTheExitScreenAndReportsItsAnswer() {
        CoreSupport.initSdk();
        AtomicBoolean exited = new AtomicBoolean();
        GSCPubCommon.getInstance().exit(() -> exited.set(true));
        CoreSupport.waitForScreen("com.calvalio.exit.ExitActivity");
        assertFalse(exited.get());
        // The exit screen answers on key_loginout_exit; "0" means the player confirmed.
        Bundle answer = new Bundle();
        answer.putString("code", "0");
        CallbackDispatcher.getInstance().getCallback().onCallback("key_loginout_exit", answer);
        CoreSupport.waitFor("exit callback", exited::get);
    }
}
