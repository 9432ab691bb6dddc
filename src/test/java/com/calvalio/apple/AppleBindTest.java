package com.calvalio.apple;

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
/**
 * J9/J10: an Apple id token with no phone behind it (500065) leads to the phone bind; after the
 * bind the account logs in (welcome), and the same token later logs straight in as type 3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppleBindTest {

    @Before
    public void setUp() {
        Screens.setUp();
    }

    @Test
    public void bindPhoneThenAppleLogsIn() {
        Intent token = new Intent(app(), AppleLoginActivity.class).putExtra("id_token", "apple-token-81");
        open(AppleLoginActivity.class, token);
        AppleBindActivity bind = openNext(AppleBindActivity.class);
        type(bind, "et_gsc_apple_phone", "13000130081");
        tick(bind, "tv_gsc_apple_terms");
        tap(bind, "tv_gsc_apple_code");

        AppleSMSCodeActivity sms = openNext(AppleSMSCodeActivity.class);
        type(sms, "et_gsc_apple_sms_code", Store.codes.get("13000130081"));
        tap(sms, "tv_gsc_apple_bind_submit");
        AppleBindSuccessActivity success = openNext(AppleBindSuccessActivity.class);
        assertEquals("13000130081", success.getIntent().getStringExtra("mobile"));
        tap(success, "tv_gs_apple_bind_success_known");
        UserInfoModel bound = waitForNext(WelcomeActivity.class).getParcelableExtra("model");
        assertEquals(Store.logins.get("13000130081"), bound.uid);

        open(AppleLoginActivity.class, token);
        UserInfoModel again = waitForNext(WelcomeActivity.class).getParcelableExtra("model");
        assertEquals(bound.uid, again.uid);
        assertEquals("3", again.login_type);
    }
}
