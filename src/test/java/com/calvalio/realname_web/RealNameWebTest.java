/*
 * Tests the H5 real-name page, reached either after a login without a verified name or from the
 * cashier during a pay. The test posts the page's form to the server itself with the account's uid
 * and access key, then hands the raw reply to the page's JS bridge object as the page script
 * would. That reply leads to the game's login, to the ban notice, or back to the pay check. Each
 * test sets the uid, accessKey and web fields before submitPage and reply use them.
 */
package com.calvalio.realname_web;

import static org.cocos2dx.lua.UnionTestSupport.status;
import static org.cocos2dx.lua.UnionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cashier_h5.CashierH5Activity;
import com.calvalio.cashier_h5.RealPaySupport;
import com.calvalio.minor_anti.MinorAntiActivity;
import com.calvalio.minor_anti_pay.MinorAntiPayActivity;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.phone_login.Screens;
import com.calvalio.welcome.WelcomeActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.AccountApi;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The H5 real-name page (J3), from the game: a player without a verified name logs in and the page
 * opens; a pay whose order needs real name opens it too. The page's reply, handed over the JS bridge, leads
 * on to the game's login, back to the pay check, or to the ban notice.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameWebTest {

    /**
     * Set by each test; submitPage sends uid and accessKey as the form's uid and user_token.
     */
    private String uid;
    private String accessKey;
    /**
     * The open page; reply reaches its bridge through this field, so it has to be set before any
     * reply.
     */
    private RealNameWebActivity web;

    /** A device with no saved account: the SDK's account store outlives a test in this JVM. */
    @Before
    public void noSavedAccount() {
        // Clears the recorded state of each saved user, so a login here never starts from a
        // remembered account.
        UserDao dao = UserDao.getInstance(RealPaySupport.app());
        for (UserInfoModel saved : dao.getRecordedUsers()) {
            dao.clearRecodeState(saved.uid);
        }
    }

    /** What the page's form submit answers; the page passes it on to the app unchanged. */
    private String submitPage(String name, String card) throws Exception {
        // Posts straight to the page's submit address. Only the name is URL-encoded as UTF-8, and
        // the card is appended as it is.
        HttpURLConnection c = (HttpURLConnection) new URL("https://game.provider.example/sdk/authentication/submit").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String body = "uid=" + uid + "&user_token=" + accessKey + "&name=" + URLEncoder.encode(name, StandardCharsets.UTF_8)
                + "&id_card=" + card;
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole response as UTF-8; getInputStream throws if the server answers with an
        // error status.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private void reply(String json) {
        ((JsBridge) shadowOf(web.webView).getJavascriptInterface("BiliJsObject")).finishWithResult(json);
        // Idling the main looper runs whatever the bridge call queued there before the test looks
        // for the next screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void playerWithoutRealNameVerifiesOnThePageAndTheGameGetsTheLogin() throws Exception {
        AppActivity game = UnionTestSupport.startGame();
        String phone = "13700137302";
        Map<String, Object> user = AccountApi.newUser(phone, "86", null, null, "2");
        uid = (String) user.get("uid");
        PhoneLoginActivity login = Screens.loginFromGame(game, PhoneLoginActivity.class);
        UnionTestSupport.enterPhoneAndCode(login, phone);
        Screens.openNext(WelcomeActivity.class);
        // The activity is built from the intent that afterWelcome returns, and it has to report
        // that it came from login.
        web = Robolectric.buildActivity(RealNameWebActivity.class, Screens.afterWelcome(game, RealNameWebActivity.class)).setup().get();
        assertEquals("key_from_login", web.fromPage);
        accessKey = (String) user.get("access_key");
        String url = shadowOf(web.webView).getLastLoadedUrl();
        // The loaded URL has to carry this account's uid and access key as its first query
        // parameters.
        assertTrue(url, url.startsWith("https://game.provider.example/sdk/authentication?uid=" + uid + "&user_token=" + accessKey));
        assertTrue(RealPaySupport.get(url).contains("<form"));
        // The status still starts with its value from game start, so no login was reported before
        // the page answered.
        assertTrue("no login before the page answers", status(game).startsWith("SDK初始化"));

        reply(submitPage("孙七", RealPaySupport.idCard("19920202")));
        String result = UnionTestSupport.nextCallback("登录");
        assertTrue(result, result.startsWith("登录成功 uid="));
        // The form post alone has marked the account verified on the server.
        assertEquals("1", Store.users.get(uid).get("realname_verified"));
    }

    @Test
    public void payNeedingRealNameShowsTheBanOrGoesBackToThePayCheck() throws Exception {
        AppActivity game = UnionTestSupport.startGame();
        uid = UnionTestSupport.loginByPhone(game, "13700137303");
        accessKey = (String) Store.users.get(uid).get("access_key");
        // An empty realname makes this order need a real name, so the cashier hands over to the
        // page.
        Store.users.get(uid).put("realname", "");
        // Role info is sent with sendtype "2" and then "1", and the test waits for the zone notify
        // request before it pays.
        game.QhooplayPlayerInfo("{\"sendtype\":\"2\",\"playerid\":\"w1\",\"rolename\":\"Sage\",\"serverid\":\"2\"}");
        game.QhooplayPlayerInfo("{\"sendtype\":\"1\",\"playerid\":\"w1\",\"rolename\":\"Sage\",\"serverid\":\"2\"}");
        waitFor("zone notified", () -> !StubServer.start().requests("/api/client/notify.zone").isEmpty());
        game.QhooplayPay("{\"productId\":\"gold60\",\"productName\":\"60 gold\",\"price\":\"6.00\",\"buyNum\":\"60\"}");
        Screens.openNext(MinorAntiPayActivity.class);
        Screens.openNext(CashierH5Activity.class);
        // the order needs a verified name: the cashier hands over to the real-name page
        web = Screens.openNext(RealNameWebActivity.class);
        assertEquals("key_from_pay", web.fromPage);

        // The ban is set before the first reply, so that reply ends on the ban notice. It is then
        // removed and the same submit leads back to the pay check.
        Store.users.get(uid).put("banned", "1");
        reply(submitPage("孙七", RealPaySupport.idCard("19920202")));
        assertEquals("anti_ban", Screens.openNext(MinorAntiActivity.class).antiType);

        Store.users.get(uid).remove("banned");
        reply(submitPage("孙七", RealPaySupport.idCard("19920202")));
        Screens.waitForNext(MinorAntiPayActivity.class);
        assertEquals("孙七", Store.users.get(uid).get("realname"));
    }
}
