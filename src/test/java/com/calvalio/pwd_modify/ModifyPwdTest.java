/*
 * After a phone login, sets a known old password on the stub user and opens account protection
 * with the game's answer captured. It waits for the page to show the mobile number, then goes to
 * password change by safe phone. It solves the image captcha that the code request brings up,
 * types the SMS code the stub then stores, and enters the new password twice. The game must
 * receive result "6003", and the stub user must hold only the new password.
 */
package com.calvalio.pwd_modify;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import android.os.Bundle;

import com.calvalio.account_protect.AccountProtectActivity;
import com.calvalio.pub.GSCPubCommon;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import stubserver.Store;
import com.calvalio.captcha.CaptchaActivity;
import com.calvalio.captcha.ImageCaptchaActivity;
import com.calvalio.captcha.model.CaptchaResModel;


/**
 * J14 with J18, from account protection after the player's login: modify the password through the
 * safe phone. The image captcha comes first, its answer goes back on cb_captcha_initiative_acct,
 * the SMS code and new password follow; the game is told to log in again (6003) and only the new
 * password is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPwdTest {

    @Test
    public void modifyThroughSafePhone() throws Exception {
        AppActivity game = UnionTestSupport.startGame();
        String uid = UnionTestSupport.loginByPhone(game, "13600136001");
        // Store.users is keyed by uid; setting "old-pass" first makes the final check show a real
        // change.
        Store.users.get(uid).put("password", "old-pass");
        AtomicReference<Object> answer = new AtomicReference<>();
        GSCPubCommon.getInstance().accountProtect(gameAnswer(answer));
        AccountProtectActivity protect = openNext(AccountProtectActivity.class);
        // Waits until the account info has filled in the mobile field before going on.
        waitFor("account info", () -> ((TextView) view(protect, "tv_gsc_userMobile")).getText().length() > 0);
        tap(protect, "tv_gs_account_pro_update_pwd");
        tap(openNext(ModifyPwdSelectActivity.class), "tv_gs_through_safe_phone");
        ModifyPwdPhoneActivity phone = openNext(ModifyPwdPhoneActivity.class);
        tap(phone, "tv_gsc_sms_get_code");

        CaptchaActivity web = openNext(CaptchaActivity.class);
        ImageCaptchaActivity image = openNext(ImageCaptchaActivity.class);
        CaptchaResModel captcha = image.getIntent().getParcelableExtra("captcha_model");
        waitFor("captcha image", () -> StubServer.start().requests("/x/recaptcha/img").size() > 0);
        type(image, "et_gsc_image_captcha", (String) Store.misc.get("captcha." + captcha.ctoken));
        tap(image, "tv_gsc_image_submit");

        // The SMS code exists only after the captcha answer is accepted, so the test waits for it.
        waitFor("SMS code", () -> Store.codes.containsKey("13600136001"));
        // Typed into the phone screen, which stays open beneath the captcha screens.
        type(phone, "tv_gsc_phone_sms_input", Store.codes.get("13600136001"));
        tap(phone, "tv_gs_authentication_phone_next");

        ModifyPwdActivity modify = openNext(ModifyPwdActivity.class);
        type(modify, "et_gsc_modify_pwd_input", "new-pass");
        type(modify, "et_gsc_modify_re_pwd_input", "new-pass");
        tap(modify, "tv_gs_update_pwd_submit");

        waitFor("the game's answer", () -> answer.get() != null);
        // "6003" is the result that tells the game to log in again after the password change.
        assertEquals("6003", ((Bundle) answer.get()).getString("result"));
        assertEquals("new-pass", Store.users.get(uid).get("password"));
    }
}
