package com.calvalio.oauth_login;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.welcome.WelcomeActivity;
import com.obratix.android.api.SdkConfig;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import sso.standin.AuthorizeActivity;
import stubserver.AccountApi;
import stubserver.Store;

/**
 * J8 from the game's login button: with the external video app installed the SDK offers its
 * sign-in first; the app's authorise answer (the stand-in) is exchanged for a login of type 4 that
 * the game gets. A cancelled authorise only shows a tip.
 */
@RunWith(RobolectricTestRunner.class)
public class OAuthLoginTest {
    private AppActivity game;
    private OAuthLoginActivity oauth;

    @Before
    public void openFromGame() throws Exception {
        game = UnionTestSupport.startGame();
        forgetAccounts();
        // The video app (the first of the SDK's related apps) in a version that signs in for games.
        PackageInfo app = new PackageInfo();
        app.packageName = new JSONArray(SdkConfig.defaultRelativeAppsJson).getString(0);
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.versionCode = 512000;
        shadowOf(app().getPackageManager()).installPackage(app);
        oauth = loginFromGame(game, OAuthLoginActivity.class);
    }

    @Test
    public void authoriseThenExchange() {
        tap(oauth, "tv_gsc_auth");
        ShadowActivity.IntentForResult request = shadowOf(oauth).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);
        AuthorizeActivity signIn = Robolectric.buildActivity(AuthorizeActivity.class, new Intent(request.intent)).setup().get();
        Intent answer = shadowOf(signIn).getResultIntent();
        // The viewer already has a real-named game account (the server keys it by the app's key).
        Map<String, Object> u = AccountApi.newUser(null, null, null, null, "4");
        u.put("realname_verified", "1");
        Store.logins.put("oauth:" + answer.getStringExtra("access_key"), (String) u.get("uid"));
        shadowOf(oauth).receiveResult(request.intent, shadowOf(signIn).getResultCode(), answer);

        UserInfoModel user = openNext(WelcomeActivity.class).getIntent().getParcelableExtra("model");
        assertEquals(u.get("uid"), user.uid);
        assertEquals("4", user.login_type);
        String status = gameLogin(game);
        assertTrue(status, status.startsWith("登录成功 uid="));
        assertTrue(lastRequest("/api/external/token.exchange/v3").param("access_key").startsWith("sso-viewer-"));
    }

    @Test
    public void cancelledAuthoriseShowsTip() {
        tap(oauth, "tv_gsc_auth");
        ShadowActivity.IntentForResult request = shadowOf(oauth).getNextStartedActivityForResult();
        shadowOf(oauth).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        waitForToast("授权登录失败，请重试");
    }
}
