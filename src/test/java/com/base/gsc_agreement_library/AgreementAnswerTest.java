/*
 * Drives the login flow under Robolectric twice. The first phone login must leave an agreed
 * version for its uid. After switching account, a second, new user reaches the agreement page and
 * declines through the page's script interface. The decline must exit with code 0, finish both the
 * agreement and welcome screens, and store no version for that uid.
 */
package com.base.gsc_agreement_library;

import static org.cocos2dx.lua.UnionTestSupport.enterPhoneAndCode;
import static org.cocos2dx.lua.UnionTestSupport.exitCodeOf;
import static org.cocos2dx.lua.UnionTestSupport.loginByPhone;
import static org.cocos2dx.lua.UnionTestSupport.nextCallback;
import static org.cocos2dx.lua.UnionTestSupport.startGame;
import static org.cocos2dx.lua.UnionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calvalio.base.SdkConfigManager;
import com.calvalio.login_record.LoginRecordActivity;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.phone_login.Screens;
import com.calvalio.welcome.WelcomeActivity;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import stubserver.AccountApi;
import unnamed.WebJsObject;

/**
 * The agreement page at a first login answers cb_web: status "1" stores the agreed version for the
 * account (its next login skips the page); status "0" ends the game through the SDK's exit.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementAnswerTest {

    /** Stands between the game's exit listener (System.exit) and the test JVM. */
    @Test
    public void agreeingStoresTheVersionAndDecliningExitsTheGame() {
        AppActivity game = startGame();
        String agreed = loginByPhone(game, "13600136001");
        assertTrue(SdkConfigManager.getInstance().hasUidAgreementVersion(agreed));

        game.QhooplaySwitchAccountView("");
        // Waits for the SDK callback carrying this text before the next login starts.
        nextCallback("已注销");
        String phone = "13600136002";
        // A fresh account on the stub server; its uid is read back for the final check.
        java.util.Map<String, Object> user = AccountApi.newUser(phone, "86", null, null, "2");
        user.put("realname_verified", "1");
        user.put("birth", "19900101");
        String declined = (String) user.get("uid");
        Screens.tap(Screens.openNext(LoginRecordActivity.class), "tv_gsc_record_login_change");
        PhoneLoginActivity login = Screens.openNext(PhoneLoginActivity.class);
        enterPhoneAndCode(login, phone);
        WelcomeActivity welcome = Screens.openNext(WelcomeActivity.class);
        // The page is built from the intent the welcome screen started, and its URL must carry
        // type=1, the same type the answer below sends.
        AgreementWebActivity page = Robolectric.buildActivity(AgreementWebActivity.class,
                Screens.waitForNext(AgreementWebActivity.class)).setup().get();
        assertTrue(page.url, page.url.contains("type=1"));

        // finishWithResult is called as the page's script would call it; status 0 is the decline,
        // and exitCodeOf reports the code the exit was given.
        assertEquals(0, exitCodeOf(() -> ((WebJsObject) shadowOf(Screens.webView(page.getWindow().getDecorView()))
                .getJavascriptInterface("BiliJsObject")).finishWithResult("{\"status\":\"0\",\"type\":\"1\"}")));
        assertTrue(page.isFinishing());
        assertTrue(welcome.isFinishing());
        assertFalse(SdkConfigManager.getInstance().hasUidAgreementVersion(declined));
    }
}
