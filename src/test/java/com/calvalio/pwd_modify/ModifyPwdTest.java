package com.calvalio.pwd_modify;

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
import com.calvalio.captcha.CaptchaActivity;
import com.calvalio.captcha.ImageCaptchaActivity;
import com.calvalio.captcha.model.CaptchaResModel;

import java.util.Map;

/**
 * J14 with J18: modify the password through the safe phone. The image captcha comes first, its
 * answer goes back on cb_captcha_initiative_acct, the SMS code and new password follow; the game
 * is told to log in again (key_protect 6003) and only the new password works.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModifyPwdTest {

    @Before
    public void setUp() {
        Screens.setUp();
    }

    @Test
    public void modifyThroughSafePhone() throws Exception {
        Map<String, Object> u = AccountApi.newUser("13600136001", "86", "player61", "old-pass", "1");
        String uid = (String) u.get("uid");
        AtomicReference<Bundle> protect = listen("key_protect");
        Intent i = new Intent(app(), ModifyPwdPhoneActivity.class).putExtra("uid", uid).putExtra("mobile", "136****6001");
        ModifyPwdPhoneActivity phone = open(ModifyPwdPhoneActivity.class, i);
        tap(phone, "tv_gsc_sms_get_code");

        CaptchaActivity web = openNext(CaptchaActivity.class);
        ImageCaptchaActivity image = openNext(ImageCaptchaActivity.class);
        CaptchaResModel captcha = image.getIntent().getParcelableExtra("captcha_model");
        waitFor("captcha image", () -> StubServer.start().requests("/x/recaptcha/img").size() > 0);
        type(image, "et_gsc_image_captcha", (String) Store.misc.get("captcha." + captcha.ctoken));
        tap(image, "tv_gsc_image_submit");

        waitFor("SMS code", () -> Store.codes.containsKey("13600136001"));
        type(phone, "tv_gsc_phone_sms_input", Store.codes.get("13600136001"));
        tap(phone, "tv_gs_authentication_phone_next");

        ModifyPwdActivity modify = openNext(ModifyPwdActivity.class);
        type(modify, "et_gsc_modify_pwd_input", "new-pass");
        type(modify, "et_gsc_modify_re_pwd_input", "new-pass");
        tap(modify, "tv_gs_update_pwd_submit");

        waitFor("key_protect", () -> protect.get() != null);
        assertEquals("6003", protect.get().getString("code"));
        assertEquals("new-pass", Store.users.get(uid).get("password"));
    }
}
