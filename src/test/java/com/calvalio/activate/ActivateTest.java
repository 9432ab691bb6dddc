package com.calvalio.activate;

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
import java.util.Map;

/** J16: a closed-beta account enters an activation code; a wrong code is refused (500010). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivateTest {

    @Before
    public void setUp() {
        Screens.setUp();
    }

    @Test
    public void wrongThenRightCode() {
        Map<String, Object> u = AccountApi.newUser("13300133001", "86", "player31", "pw", "2");
        u.put("closed_beta", "1");
        Store.misc.put("activate.BETA-7731", "free");
        UserInfoModel m = new UserInfoModel();
        m.uid = (String) u.get("uid");
        m.access_key = "ak-" + m.uid;
        m.login_type = "2";
        Store.tokens.put(m.access_key, m.uid);

        ActivateActivity screen = open(ActivateActivity.class, new Intent(app(), ActivateActivity.class).putExtra("model", m));
        type(screen, "et_gsc_activate", "BETA-0000");
        tap(screen, "tv_gsc_active");
        waitForToast("无效的激活码");

        type(screen, "et_gsc_activate", " BETA-7731 ");
        tap(screen, "tv_gsc_active");
        UserInfoModel user = waitForNext(WelcomeActivity.class).getParcelableExtra("model");
        assertEquals(m.uid, user.uid);
        assertEquals(m.uid, Store.misc.get("activate.BETA-7731"));
    }
}
