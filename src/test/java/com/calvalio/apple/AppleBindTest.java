/*
 * Runs the Apple sign-in from the game's login button, through binding a phone number, back to a
 * later direct login. The login_option server setting is present only while the game starts, so
 * the login page offers the Apple icon. The test feeds the redirect URL to the web screen's client
 * by hand, and the code in its fragment becomes the id_token handed to the next screen. The bind,
 * SMS code and success screens follow in that order, with the SMS code read from Store. At the end
 * AppleLoginActivity is opened again with the same token, and the same uid must come back as login
 * type 3.
 */
package com.calvalio.apple;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.welcome.WelcomeActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.CoreApi;
import stubserver.Store;

/**
 * J9/J10 from the game's login button: Apple's authorise page redirects with a code; an Apple id
 * with no phone behind it (500065) leads to the phone bind, after which the game gets the login.
 * The same Apple id later logs straight in as type 3.
 */
@RunWith(RobolectricTestRunner.class)
public class AppleBindTest {

    @Test
    public void bindPhoneThenAppleLogsIn() {
        // The game's login options (the server's config) include Apple.
        CoreApi.SETTINGS.put("login_option", "[{\"name\":\"Apple\",\"level\":\"0\",\"loginType\":\"APPLE\"},"
                + "{\"name\":\"游客登录\",\"level\":\"1\",\"loginType\":\"VISITOR\"}]");
        AppActivity game = UnionTestSupport.startGame();
        // Removed as soon as the game has started, so later tests see the server's default
        // options.
        CoreApi.SETTINGS.remove("login_option");
        tap(loginFromGame(game, PhoneLoginActivity.class), "iv_gsc_apple_login");
        AppleLoginWebActivity web = openNext(AppleLoginWebActivity.class);
        WebView page = (WebView) view(web, "wv_gsc_apple_login");
        // Polls until the WebView has loaded the authorise page, recognised by its client_id
        // parameter.
        waitFor("authorise page", () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("client_id=sdk.signin.web"));
        // Replays the provider's redirect; the value after code= in the fragment is what the next
        // screen receives as id_token.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://portal.example/apple/callback#code=apple-token-81");
        assertEquals("apple-token-81", openNext(AppleLoginActivity.class).getIntent().getStringExtra("id_token"));

        AppleBindActivity bind = openNext(AppleBindActivity.class);
        type(bind, "et_gsc_apple_phone", "13000130081");
        // Ticks the terms, as a player would, before asking for the code.
        tick(bind, "tv_gsc_apple_terms");
        tap(bind, "tv_gsc_apple_code");
        AppleSMSCodeActivity sms = openNext(AppleSMSCodeActivity.class);
        type(sms, "et_gsc_apple_sms_code", Store.codes.get("13000130081"));
        tap(sms, "tv_gsc_apple_bind_submit");
        AppleBindSuccessActivity success = openNext(AppleBindSuccessActivity.class);
        assertEquals("13000130081", success.getIntent().getStringExtra("mobile"));
        // The new user is found through Store.logins by phone and marked real-name verified before
        // the success screen goes on.
        Store.users.get(Store.logins.get("13000130081")).put("realname_verified", "1");
        tap(success, "tv_gs_apple_bind_success_known");
        UserInfoModel bound = openNext(WelcomeActivity.class).getIntent().getParcelableExtra("model");
        assertEquals(Store.logins.get("13000130081"), bound.uid);
        String status = gameLogin(game);
        assertTrue(status, status.startsWith("登录成功 uid="));

        // Opens the screen straight away with the same token, skipping the web page; it must map
        // to the uid bound above.
        open(AppleLoginActivity.class, new Intent(app(), AppleLoginActivity.class).putExtra("id_token", "apple-token-81"));
        UserInfoModel again = waitForNext(WelcomeActivity.class).getParcelableExtra("model");
        assertEquals(bound.uid, again.uid);
        assertEquals("3", again.login_type);
    }
}
