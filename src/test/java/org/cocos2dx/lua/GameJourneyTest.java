/*
 * Plays the release channel through the SDK's own screens. Each test starts the game with
 * UnionTestSupport.startGame and logs in by phone, then reports a role, pays, or switches account
 * and exits. Screens opens each activity the SDK starts in turn, so the expected screen order is
 * itself part of what is checked. Orders are read from Store and requests from StubServer's log.
 * payByAlipay fetches the cashier page from its URL and feeds one link back to the web view client
 * to finish the pay.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.UnionTestSupport.loginByPhone;
import static org.cocos2dx.lua.UnionTestSupport.nextCallback;
import static org.cocos2dx.lua.UnionTestSupport.startGame;
import static org.cocos2dx.lua.UnionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calvalio.cashier_h5.CashierH5Activity;
import com.calvalio.exit.ExitActivity;
import com.calvalio.login_record.LoginRecordActivity;
import com.calvalio.minor_anti_pay.MinorAntiPayActivity;
import com.calvalio.phone_login.Screens;
import com.calvalio.pub.GSCPubCommon;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The release channel as a player meets it: the game's login button through the SDK's own screens,
 * the role, a pay through the SDK's cashier (billing answers unpaid), switching account and leaving
 * through the SDK's exit page.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJourneyTest {

    /**
     * Role JSON template whose one placeholder is sendtype. Each test sends it with 2 and then 1
     * before waiting for the zone notify request.
     */
    private static final String ROLE = "{\"sendtype\":\"%s\",\"playerid\":\"r7\",\"rolename\":\"Mage\",\"serverid\":\"3\"}";

    @Test
    public void loginRoleAndPayThroughTheCashierEndUnpaid() throws Exception {
        AppActivity game = startGame();
        String sdkUid = loginByPhone(game, "13900139001");
        // The newest login success callback carries the union uid, while loginByPhone returns the
        // SDK account's uid. Both are needed to match the orders of the two layers below.
        String unionUid = UnionTestSupport.callbacks().stream().filter(c -> c.startsWith("登录成功 uid=")).reduce((a, b) -> b).get()
                .substring("登录成功 uid=".length());
        // The SDK uid is pulled from the login_data JSON of the latest memberLogin request; the
        // regex keeps only the digits after "uid". Matching it shows the union login was made for
        // the account the phone login produced.
        assertEquals(sdkUid, StubServer.start().requests("service=Login.memberLogin").stream()
                .reduce((a, b) -> b).get().param("login_data").replaceAll(".*\"uid\":\"(\\d+)\".*", "$1"));

        game.QhooplayPlayerInfo(String.format(ROLE, "2"));
        game.QhooplayPlayerInfo(String.format(ROLE, "1"));
        Screens.waitFor("zone notified", () -> !StubServer.start().requests("/api/client/notify.zone").isEmpty());
        game.QhooplayPay("{\"productId\":\"gold60\",\"productName\":\"60 gold\",\"price\":\"32.80\",\"buyNum\":\"60\"}");

        // The SDK starts the minor pay screen ahead of the cashier, so that screen is opened first
        // to keep the screens in their launch order.
        Screens.openNext(MinorAntiPayActivity.class);
        CashierH5Activity cashier = Screens.openNext(CashierH5Activity.class);
        Screens.waitFor("cashier page", () -> shadowOf(cashier.webView).getLastLoadedUrl() != null);
        Map<String, Object> order = Store.orders.get(cashier.orderNo);
        assertEquals(sdkUid, order.get("uid"));
        // The cashier's order holds the union order's billno as out_trade_no. This ties the SDK
        // order to the union order made for the union uid.
        assertEquals("the union order's number", Store.orders.values().stream()
                .filter(o -> unionUid.equals(o.get("uid"))).findFirst().get().get("billno"), order.get("out_trade_no"));

        payByAlipay(cashier);
        // A failure callback with code 12 and an empty message is how the unpaid order reaches the
        // game.
        assertEquals("支付失败(12) ", nextCallback("支付"));
    }

    /** A product pay (payV2): the server prices the product of its catalogue, the cashier shows it, billing answers unpaid. */
    @Test
    public void productPayOpensTheCashierAtTheServersPriceAndEndsUnpaid() throws Exception {
        // The product is put into Store's catalogue before the game starts, priced 1800 as a long.
        // The cashier page below shows it as 18.00, so the stored price is in hundredths.
        Store.products.put("pack18", new ConcurrentHashMap<>(Map.of("price", 1800L, "name", "Starter pack")));
        AppActivity game = startGame();
        String sdkUid = loginByPhone(game, "13900139003");
        game.QhooplayPlayerInfo(String.format(ROLE, "2"));
        game.QhooplayPlayerInfo(String.format(ROLE, "1"));
        // The wait is for a notify carrying this very user id, since the request log can also hold
        // notifies for other accounts.
        Screens.waitFor("zone notified", () -> StubServer.start().requests("/api/client/notify.zone").stream().anyMatch(r -> sdkUid.equals(r.param("user_id"))));
        // The listener sets the answer, and the test reads it only after waitFor. An
        // AtomicReference carries the value across whatever thread calls back.
        AtomicReference<String> answer = new AtomicReference<>();
        GSCPubCommon.getInstance().payV2(Long.parseLong(sdkUid), "", "Mage", "3", "pack18", new OrderCallbackListener() {
            @Override
            public void onSuccess(String productId, String payResult) {
                answer.set("paid " + productId);
            }

            @Override
            public void onFailed(String productId, ObraTixError error) {
                answer.set("failed " + productId);
            }

            @Override
            public void onError(String productId, ObraTixError error) {
                answer.set("error " + productId);
            }
        });

        Screens.openNext(MinorAntiPayActivity.class);
        CashierH5Activity cashier = Screens.openNext(CashierH5Activity.class);
        Screens.waitFor("cashier page", () -> shadowOf(cashier.webView).getLastLoadedUrl() != null);
        assertEquals("Starter pack", Store.orders.get(cashier.orderNo).get("item_name"));
        // The page's amount element shows the catalogue price of pack18; the game passed no price
        // to payV2.
        assertTrue(payByAlipay(cashier).contains("<p id=\"amount\">18.00</p>"));
        waitFor("pay result", () -> answer.get() != null);
        assertEquals("failed pack18", answer.get());
    }

    /** Picks Alipay on the cashier page (the stand-in's billing leaves the order unpaid); returns the page. */
    private static String payByAlipay(CashierH5Activity cashier) throws Exception {
        String page;
        // The cashier's last loaded URL is fetched again over the network to read the HTML the web
        // view was given.
        try (InputStream in = new URL(shadowOf(cashier.webView).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher alipay = Pattern.compile("id=\"alipay\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, alipay.find());
        // Instead of a tap, the link's href is handed straight to the web view client's
        // shouldOverrideUrlLoading, the call a tap would trigger. The HTML entity &amp; is first
        // turned back into &.
        shadowOf(cashier.webView).getWebViewClient().shouldOverrideUrlLoading(cashier.webView, alipay.group(1).replace("&amp;", "&"));
        return page;
    }

    @Test
    public void switchAccountLogsOutAndExitPageClosesTheGame() {
        AppActivity game = startGame();
        loginByPhone(game, "13900139002");

        // Switching account logs the game out. The SDK then starts its login record screen, which
        // is opened to keep the screen sequence in step.
        game.QhooplaySwitchAccountView("");
        nextCallback("已注销");
        Screens.openNext(LoginRecordActivity.class);

        game.PlatformExitGame("");
        // Cancel is tapped first, and the game must not be finishing. A second exit page is then
        // submitted, and the close is waited for because finishing can follow later looper work.
        Screens.tap(Screens.openNext(ExitActivity.class), "tv_gs_exit_cancel");
        assertTrue(!game.isFinishing());
        game.PlatformExitGame("");
        Screens.tap(Screens.openNext(ExitActivity.class), "tv_gs_exit_submit");
        waitFor("game closed", game::isFinishing);
    }
}
