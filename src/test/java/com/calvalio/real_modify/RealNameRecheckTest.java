/*
 * Tests the real-name re-check at login. The account helper creates a real-named phone account,
 * and each test then sets remind_status ("1" invalid, "2" minor) and auth_name on it before
 * logging in from the game's button with phone and SMS code. On the invalid path the form is
 * submitted with blank, short, wrong, valid, banned or minor input. Each path ends either in the
 * game's login status or in a MinorAntiActivity of a given type. The minor path also covers a
 * session that expires while the minor screen is up and is resumed through a second phone login.
 */
package com.calvalio.real_modify;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvalio.cashier_h5.RealPaySupport;
import com.calvalio.minor_anti.MinorAntiActivity;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.phone_login.SmsCodeActivity;
import com.calvalio.welcome.WelcomeActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.AccountApi;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Real-name re-check at login (J1), from the game's login button: the account server marks the
 * account's real name invalid ("1") or a minor's ("2"); the invalid and minor screens, the form,
 * the success screen, and the login the game gets.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameRecheckTest {

    /** A real-named phone account of the account server; a test adds what the server keeps of it. */
    public static Map<String, Object> account(String phone, String birth) {
        // Later puts on this map are seen by the next login, so tests use it as the account's
        // server record.
        Map<String, Object> u = AccountApi.newUser(phone, "86", null, null, "2");
        // The name counts as verified, and the given birth date (yyyyMMdd) decides adult or minor;
        // which re-check screen appears then depends on remind_status.
        u.put("realname_verified", "1");
        u.put("birth", birth);
        return u;
    }

    /** The game's login button, then phone and SMS code; returns the screen opened after the welcome banner. */
    public static <T extends Activity> T loginTo(AppActivity game, String phone, Class<T> screen) {
        // Saved accounts are cleared first so that the game's login button leads to
        // PhoneLoginActivity, as the next call expects.
        forgetAccounts();
        return phoneLogin(game, loginFromGame(game, PhoneLoginActivity.class), phone, screen);
    }

    /**
     * Package-level so that the expired-session test can rerun only the phone and code steps from
     * a PhoneLoginActivity it already holds; the terms are ticked before next is tapped.
     */
    static <T extends Activity> T phoneLogin(AppActivity game, PhoneLoginActivity login, String phone, Class<T> screen) {
        type(login, "et_gsc_phone_num", phone);
        tick(login, "tv_gsc_phone_terms");
        tap(login, "tv_gsc_phone_next");
        SmsCodeActivity sms = openNext(SmsCodeActivity.class);
        // Store.codes holds the code the server sent for this phone, so the test types exactly
        // that one.
        type(sms, "et_gsc_sms_code", Store.codes.get(phone));
        tap(sms, "tv_gsc_sms_submit");
        openNext(WelcomeActivity.class);
        return open(screen, afterWelcome(game, screen));
    }

    /**
     * Builds an adult account born 19900101 with remind_status "1" and a masked name. The login
     * has to land on the invalid screen showing that masked name, and its update button opens the
     * form.
     */
    private static RealNameAuthActivity formFromInvalidScreen(AppActivity game, String phone) {
        Map<String, Object> u = account(phone, "19900101");
        u.put("remind_status", "1");
        u.put("auth_name", "张*");
        RealNameAuthInvalidActivity invalid = loginTo(game, phone, RealNameAuthInvalidActivity.class);
        assertEquals("张*", invalid.tv_gsc_invalid_auth_name.getText().toString());
        tap(invalid, "tv_gsc_invalid_update");
        return openNext(RealNameAuthActivity.class);
    }

    private static void submit(RealNameAuthActivity form, String name, String card) {
        form.et_gsc_real_name_i_name.setText(name);
        form.et_gsc_real_name_i_card.setText(card);
        RealPaySupport.tap(form.tv_gsc_submit_cer);
    }

    private static void assertGameLoggedIn(AppActivity game) {
        // The status is passed as the assertion message, so a failure shows what the game actually
        // reported.
        String status = gameLogin(game);
        assertTrue(status, status.startsWith("登录成功 uid="));
    }

    @Test
    public void adultVerifiesAndTheGameGetsTheLogin() {
        AppActivity game = UnionTestSupport.startGame();
        RealNameAuthActivity form = formFromInvalidScreen(game, "13600136801");
        String uid = Store.logins.get("13600136801");

        // With name and card both empty, the form only shows a toast and stays open; the next
        // submit reuses the same form.
        submit(form, "", "");
        waitForToast("请输入真实姓名");

        // The card is for the account's own 1990 birth date. Code "0" and the stored realname show
        // that the server accepted it.
        submit(form, "李四", RealPaySupport.idCard("19900101"));
        RealNameSuccessActivity success = openNext(RealNameSuccessActivity.class);
        assertEquals("0", success.resultModel.code);
        assertEquals("李四", Store.users.get(uid).get("realname"));
        success.tv_gsc_auth_know.performClick();
        assertGameLoggedIn(game);
    }

    @Test
    public void invalidNumberIsShownAndBannedUserGetsTheBanNotice() {
        AppActivity game = UnionTestSupport.startGame();
        RealNameAuthActivity form = formFromInvalidScreen(game, "13600136802");
        String card = RealPaySupport.idCard("19900101");
        // a 17-digit number gets the server's answer after the one -662 key hand-out, not a retry loop
        int sent = StubServer.start().requests("real.name/v3").size();
        // Only 17 characters are sent, so the form goes to the server and gets the error toast.
        submit(form, "李四", card.substring(0, 17));
        waitForToast("请输入正确的身份证号码");
        // sent was counted just before this submit, so the difference of two counts only this
        // submit's requests.
        assertEquals(sent + 2, StubServer.start().requests("real.name/v3").size());
        // Clears the toasts seen so far, so the next wait can only match a new one.
        ShadowToast.reset();
        // Swapping the last character between '1' and '2' gives 18 characters that differ from the
        // valid card, and the test expects the same error toast.
        submit(form, "李四", card.substring(0, 17) + (card.charAt(17) == '1' ? '2' : '1'));
        waitForToast("请输入正确的身份证号码");

        // The ban is set on the server record before the valid submit, so the answer is the ban
        // notice (anti_ban) rather than the success screen.
        Store.users.get(Store.logins.get("13600136802")).put("banned", true);
        submit(form, "李四", card);
        MinorAntiActivity ban = openNext(MinorAntiActivity.class);
        assertEquals("anti_ban", ban.antiType);
        assertTrue(ban.contentText.getText().toString().contains("封禁"));
    }

    @Test
    public void minorGetsTheReminderBeforeTheGameGetsTheLogin() {
        AppActivity game = UnionTestSupport.startGame();
        // A card born 14 years ago makes the player a minor, so the success screen carries a minor
        // reminder and its button leads to anti_remind before the game gets the login.
        submit(formFromInvalidScreen(game, "13600136803"), "王五", RealPaySupport.idCard(RealPaySupport.bornYearsAgo(14)));
        RealNameSuccessActivity success = openNext(RealNameSuccessActivity.class);
        assertTrue(success.resultModel.friendly_reminder.contains("未成年"));

        success.tv_gsc_auth_know.performClick();
        MinorAntiActivity reminder = openNext(MinorAntiActivity.class);
        assertEquals("anti_remind", reminder.antiType);
        reminder.submitButton.performClick();
        assertGameLoggedIn(game);
    }

    @Test
    public void minorScreenSendsAnExpiredSessionBackToLoginThenContinues() {
        AppActivity game = UnionTestSupport.startGame();
        // remind_status "2" sends this login to the minor screen instead of the invalid one.
        Map<String, Object> u = account("13600136804", RealPaySupport.bornYearsAgo(14));
        u.put("remind_status", "2");
        u.put("auth_name", "王*");
        RealNameAuthMinorActivity minor = loginTo(game, "13600136804", RealNameAuthMinorActivity.class);
        assertEquals("王*", minor.tv_gsc_minor_auth_name.getText().toString());

        // the session ends on the server while the screen is up: the player logs in again
        Store.tokens.remove(String.valueOf(u.get("access_key")));
        // Once the token is gone, this button leads to PhoneLoginActivity. A fresh phone login
        // brings the minor screen back, and its button then completes the game's login.
        minor.tv_gsc_minor_goto.performClick();
        minor = phoneLogin(game, openNext(PhoneLoginActivity.class), "13600136804", RealNameAuthMinorActivity.class);
        minor.tv_gsc_minor_goto.performClick();
        assertGameLoggedIn(game);
    }
}
