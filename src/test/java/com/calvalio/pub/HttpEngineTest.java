/*
 * Checks three paths through the SDK's HTTP engine, each on a fresh SDK from CoreSupport.reset.
 * One test marks the first primary login host as down on the stub server and expects a different
 * host at the head of the list after a login. Another sets the stub's captcha setting, solves the
 * image captcha with the answer the stub stored, and checks that the last notice-list request
 * carries the captcha token. The third calls the game-facing captcha API and checks the bundle
 * handed back. tearDown undoes the down map and the captcha setting.
 */
package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Bundle;

import com.calvalio.base.SdkConfigManager;
import com.calvalio.captcha.CaptchaActivity;
import com.calvalio.captcha.ImageCaptchaActivity;
import com.calvalio.captcha.model.CaptchaResModel;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.phone_login.Screens;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.CoreApi;
import stubserver.Store;
import stubserver.StubServer;

/**
 * J17/J14 on the game's login button: the SDK's HTTP engine moves past a dead login host, and a
 * captcha code in a reply opens the captcha and resends the call with its answer. J14 on the
 * game's own captcha call: the solved picture's token and code go back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {

    @Before
    public void setUp() {
        // Drops the SDK singletons, so each test's SDK objects belong to its own application.
        CoreSupport.reset();
    }

    @After
    public void tearDown() {
        // Removes this test's changes to the stub, so later tests meet answering hosts and no
        // captcha demand.
        StubServer.start().down.clear();
        CoreApi.SETTINGS.remove("captcha");
    }

    @Test
    public void deadLoginHostIsSkippedAndMovedBack() {
        AppActivity game = UnionTestSupport.startGame();
        List<String> hosts = SdkConfigManager.getInstance().getPrimaryLoginHosts();
        String first = hosts.get(0);
        StubServer.start().down.put(first.substring(first.indexOf("://") + 3), true);

        game.QhooplayLogin("");
        // Reaching the phone login screen shows that the login went through on another host.
        Screens.waitForNext(PhoneLoginActivity.class);
        // The next call starts at a host that answered.
        assertNotEquals(first, SdkConfigManager.getInstance().getPrimaryLoginHosts().get(0));
    }

    @Test
    public void captchaCodeOpensCaptchaThenResendsWithItsAnswer() {
        AppActivity game = UnionTestSupport.startGame();
        // With the stub's captcha setting at "1", the login call is met with a captcha before it
        // can go on.
        CoreApi.SETTINGS.put("captcha", "1");
        game.QhooplayLogin("");
        Screens.openNext(CaptchaActivity.class);
        ImageCaptchaActivity image = Screens.openNext(ImageCaptchaActivity.class);
        CaptchaResModel captcha = image.getIntent().getParcelableExtra("captcha_model");
        // The stub stores each captcha's answer under "captcha." plus its ctoken, so the model in
        // the intent gives the key to the right answer.
        Screens.type(image, "et_gsc_image_captcha", (String) Store.misc.get("captcha." + captcha.ctoken));
        Screens.tap(image, "tv_gsc_image_submit");

        Screens.waitForNext(PhoneLoginActivity.class);
        List<StubServer.Req> notices = StubServer.start().requests("/api/client/notice.list");
        // The last notice-list request, the one sent after the captcha was solved, must carry the
        // captcha's ctoken.
        assertEquals(captcha.ctoken, notices.get(notices.size() - 1).param("ctoken"));
    }

    @Test
    public void gameCaptchaCallGetsTheSolvedTokenAndCode() {
        UnionTestSupport.startGame();
        AtomicReference<Object> got = new AtomicReference<>();
        // Whatever the game's callback receives is captured in got, which the wait below polls.
        GSCPubCommon.getInstance().showGeetestView(Screens.gameAnswer(got));
        Screens.openNext(CaptchaActivity.class);
        ImageCaptchaActivity image = Screens.openNext(ImageCaptchaActivity.class);
        // Waits until the captcha picture is shown before the answer is typed.
        Screens.waitFor("captcha picture", () -> image.captchaImage.getDrawable() != null);
        CaptchaResModel captcha = image.getIntent().getParcelableExtra("captcha_model");
        String code = (String) Store.misc.get("captcha." + captcha.ctoken);
        Screens.type(image, "et_gsc_image_captcha", code);
        Screens.tap(image, "tv_gsc_image_submit");

        Screens.waitFor("the game's answer", () -> got.get() != null);
        Bundle answer = (Bundle) got.get();
        // The game gets the captcha's ctoken as image_token and the typed answer as captcha_code.
        assertEquals(captcha.ctoken, answer.getString("image_token"));
        assertEquals(code, answer.getString("captcha_code"));
    }
}
