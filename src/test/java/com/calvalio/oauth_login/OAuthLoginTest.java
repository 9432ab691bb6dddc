package com.calvalio.oauth_login;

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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import sso.standin.AuthorizeActivity;

/**
 * J8: sign-in through the external video app. Its authorise answer (the stand-in) is exchanged for
 * a login of type 4; a new account has no real name yet, so the real-name page comes next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OAuthLoginTest {

    @Before
    public void setUp() {
        Screens.setUp();
    }

    @Test
    public void authoriseThenExchange() {
        OAuthLoginActivity oauth = open(OAuthLoginActivity.class, null);
        tap(oauth, "tv_gsc_auth");
        ShadowActivity.IntentForResult request = shadowOf(oauth).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(1000, request.requestCode);

        AuthorizeActivity app = Robolectric.buildActivity(AuthorizeActivity.class, new Intent(request.intent)).setup().get();
        shadowOf(oauth).receiveResult(request.intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());

        waitFor("real-name page", () -> {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().endsWith("RealNameWebActivity")) {
                    UserInfoModel user = next.getParcelableExtra("model");
                    return "4".equals(user.login_type) && user.uid != null;
                }
            }
            return false;
        });
        assertTrue(lastRequest("/api/external/token.exchange/v3").param("access_key").startsWith("sso-viewer-"));
    }

    @Test
    public void cancelledAuthoriseShowsTip() {
        OAuthLoginActivity oauth = open(OAuthLoginActivity.class, null);
        tap(oauth, "tv_gsc_auth");
        ShadowActivity.IntentForResult request = shadowOf(oauth).getNextStartedActivityForResult();
        shadowOf(oauth).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        waitForToast("授权登录失败，请重试");
    }
}
