package com.calvalio.realname_web;

import static com.calvalio.cashier_h5.RealPaySupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cashier_h5.RealPaySupport;
import com.calvalio.minor_anti.MinorAntiActivity;
import com.calvalio.minor_anti_pay.MinorAntiPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.Store;

/**
 * The H5 real-name page (J3): a pay that needs real name opens it; the page's reply, handed over
 * the JS bridge, leads back to the pay check, or to the ban notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealNameWebTest {

    private UserInfoModel user;
    private RealNameWebActivity web;

    @Before
    public void setUp() {
        RealPaySupport.setUp();
        user = RealPaySupport.user(null);
        Store.users.get(user.uid).put("realname", "");
        OrderReqModel order = RealPaySupport.order(600);
        com.base.router.launcher.Router.getInstance().build("/gsc_cashier_h5_library/CashierH5Activity")
                .withParcelable("key_req", order).withParcelable("model", user).navigation(RealPaySupport.app());
        RealPaySupport.next();
        // the order needs a verified name: the cashier hands over to the real-name page
        assertTrue(await(() -> RealPaySupport.peekStarted() != null));
        web = (RealNameWebActivity) RealPaySupport.next();
        assertEquals("key_from_pay", web.fromPage);
    }

    /** What the page's form submit answers; the page passes it on to the app unchanged. */
    private String submitPage(String name, String card) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://game.provider.example/sdk/authentication/submit").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String body = "uid=" + user.uid + "&user_token=" + user.access_key + "&name=" + URLEncoder.encode(name, StandardCharsets.UTF_8)
                + "&id_card=" + card;
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private void reply(String json) {
        ((JsBridge) shadowOf(web.webView).getJavascriptInterface("BiliJsObject")).finishWithResult(json);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void verifiedOnThePageGoesBackToThePayCheck() throws Exception {
        String url = shadowOf(web.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://game.provider.example/sdk/authentication?uid=" + user.uid + "&user_token=" + user.access_key));
        assertTrue(RealPaySupport.get(url).contains("<form"));

        reply(submitPage("孙七", RealPaySupport.idCard("19920202")));
        Intent next = RealPaySupport.peekStarted();
        assertEquals(MinorAntiPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("孙七", Store.users.get(user.uid).get("realname"));
    }

    @Test
    public void bannedOnThePageShowsTheBanNotice() throws Exception {
        Store.users.get(user.uid).put("banned", "1");
        reply(submitPage("孙七", RealPaySupport.idCard("19920202")));
        MinorAntiActivity ban = (MinorAntiActivity) RealPaySupport.next();
        assertEquals("anti_ban", ban.antiType);
    }
}
