package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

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

import stubserver.CoreApi;
import stubserver.Store;
import stubserver.StubServer;

/**
 * J17/J14 on the game's login button: the SDK's HTTP engine moves past a dead login host, and a
 * captcha code in a reply opens the captcha and resends the call with its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {

    @Before
    public void setUp() {
        CoreSupport.reset();
    }

    @After
    public void tearDown() {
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
        Screens.waitForNext(PhoneLoginActivity.class);
        // The next call starts at a host that answered.
        assertNotEquals(first, SdkConfigManager.getInstance().getPrimaryLoginHosts().get(0));
    }

    @Test
    public void captchaCodeOpensCaptchaThenResendsWithItsAnswer() {
        AppActivity game = UnionTestSupport.startGame();
        CoreApi.SETTINGS.put("captcha", "1");
        game.QhooplayLogin("");
        Screens.openNext(CaptchaActivity.class);
        ImageCaptchaActivity image = Screens.openNext(ImageCaptchaActivity.class);
        CaptchaResModel captcha = image.getIntent().getParcelableExtra("captcha_model");
        Screens.type(image, "et_gsc_image_captcha", (String) Store.misc.get("captcha." + captcha.ctoken));
        Screens.tap(image, "tv_gsc_image_submit");

        Screens.waitForNext(PhoneLoginActivity.class);
        List<StubServer.Req> notices = StubServer.start().requests("/api/client/notice.list");
        assertEquals(captcha.ctoken, notices.get(notices.size() - 1).param("ctoken"));
    }
}
