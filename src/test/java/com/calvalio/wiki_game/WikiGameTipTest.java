package com.calvalio.wiki_game;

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
/** J21: the wiki tip answers cb_web with 1 on agree and 0 on disagree. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WikiGameTipTest {

    @Before
    public void setUp() {
        Screens.setUp();
    }

    @Test
    public void agreeAndDisagree() {
        AtomicReference<Bundle> web = listen("cb_web");
        WikiGameTipActivity tip = open(WikiGameTipActivity.class, null);
        tap(tip, "tv_gsc_agreement");
        assertEquals("1", web.get().getString("bundle_value"));
        assertTrue(tip.isFinishing());

        tap(open(WikiGameTipActivity.class, null), "tv_gsc_no_agreement");
        assertEquals("0", web.get().getString("bundle_value"));
    }
}
