/*
 * Before each test, forgets stored accounts, then opens the forgot-password choice screen from the
 * game's login button and keeps it in select. The phone path creates a stub user for a number and
 * checks that a tap at the right edge of the number field leaves its text. It then logs in with
 * the SMS code the stub stored. The mail path gives a user an email, solves the image captcha,
 * types the mailed code and sets a new password. It expects the user's password in the stub to
 * change and account login to reopen.
 */
package com.calvalio.pwd_forgot;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calvalio.account_login.AccountLoginActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.captcha.CaptchaActivity;
import com.calvalio.captcha.ImageCaptchaActivity;
import com.calvalio.captcha.model.CaptchaResModel;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.welcome.WelcomeActivity;

import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.AccountApi;
import stubserver.StubServer;
import stubserver.Store;

/**
 * J13 from the game's login button (account login, "forgot password"): by phone a forgotten
 * password is replaced by an SMS-code login; by mail, after the image captcha, the code sent to
 * the mail resets the password and the player is sent back to account login.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPwdTest {
    /**
     * The choice screen opened in setUp; each test takes one of its routes.
     */
    private ForgotPwdSelectActivity select;

    @Before
    public void openFromGame() {
        // Done before the game starts, since a saved login sends the login button to auto-login
        // rather than the phone login screen.
        forgetAccounts();
        tap(loginFromGame(UnionTestSupport.startGame(), PhoneLoginActivity.class), "iv_gsc_account_login");
        tap(openNext(AccountLoginActivity.class), "tv_gsc_forgot_pwd");
        select = openNext(ForgotPwdSelectActivity.class);
    }

    @Test
    public void smsCodeLogsIn() {
        // newUser returns the stub user's map, and its uid is what the welcome screen must
        // receive.
        String uid = (String) AccountApi.newUser("13500135001", "86", "player51", "lost", "1").get("uid");
        tap(select, "tv_gs_through_phone");
        ForgotPwdPhoneActivity phone = openNext(ForgotPwdPhoneActivity.class);
        type(phone, "et_gsc_phone_input", "13500135001");
        tick(phone, "ck_gsc_agrement");
        TextView field = (TextView) view(phone, "et_gsc_phone_input");
        // Focus is cleared first, so no clear icon is expected on the field when it is tapped.
        field.clearFocus();
        // The x value is 4 pixels inside the right padding, where a clear icon would sit: the
        // width, minus the right padding, minus 4. The y value is 1.
        float x = field.getWidth() - field.getPaddingRight() - 4;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, make a single tap.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 1, 0));
        assertEquals("a tap where no clear icon shows keeps the number", "13500135001", field.getText().toString());
        tap(phone, "tv_gs_forgot_pwd_code");

        ForgotPwdSmsCodeActivity sms = openNext(ForgotPwdSmsCodeActivity.class);
        type(sms, "et_gsc_sms_code_re", Store.codes.get("13500135001"));
        tap(sms, "tv_gsc_sms_submit_re");
        UserInfoModel user = waitForNext(WelcomeActivity.class).getParcelableExtra("model");
        assertEquals(uid, user.uid);
        // The SMS-code login reports login type "2", the same type a phone registration gets.
        assertEquals("2", user.login_type);
    }

    @Test
    public void mailCodeResetsPassword() {
        Map<String, Object> u = AccountApi.newUser(null, null, "player52", "lost", "1");
        // The user has no phone, so the email and a login entry mapping the address to the uid are
        // added by hand.
        u.put("email", "p52@mail.example");
        Store.logins.put("p52@mail.example", (String) u.get("uid"));
        tap(select, "tv_gs_through_email");
        ForgotPwdEmailActivity mail = openNext(ForgotPwdEmailActivity.class);
        type(mail, "et_gs_emial_input", "p52@mail.example");
        tap(mail, "tv_gsc_sms_get_code");

        openNext(CaptchaActivity.class);
        ImageCaptchaActivity image = openNext(ImageCaptchaActivity.class);
        CaptchaResModel captcha = image.getIntent().getParcelableExtra("captcha_model");
        // Waits for the stub to serve the captcha picture before the answer is typed.
        waitFor("captcha image", () -> StubServer.start().requests("/x/recaptcha/img").size() > 0);
        type(image, "et_gsc_image_captcha", (String) Store.misc.get("captcha." + captcha.ctoken));
        tap(image, "tv_gsc_image_submit");
        // The mail code appears in Store.codes only after the captcha answer is accepted, so the
        // test waits for it.
        waitFor("mail code", () -> Store.codes.containsKey("p52@mail.example"));
        // The code goes into the mail screen, which stays open beneath the captcha screens.
        type(mail, "et_gs_emial_smsCode_input", Store.codes.get("p52@mail.example"));
        tap(mail, "tv_gs_forgot_email_next");

        ForgotPwdResetActivity reset = openNext(ForgotPwdResetActivity.class);
        type(reset, "et_gsc_forgot_pwd_input", "found-52");
        type(reset, "et_gsc_forgot_re_pwd_input", "found-52");
        tap(reset, "tv_gs_submit_update");
        tap(openNext(ForgotPwdResetResultActivity.class), "tv_gs_login_immediately");
        waitForNext(AccountLoginActivity.class);
        // u is the stub's own user map, so a changed password entry shows the reset reached the
        // server.
        assertEquals("found-52", u.get("password"));
    }
}
