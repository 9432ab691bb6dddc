/*
 * Tests the H5 cashier against the server. Each test opens the cashier for an order through the
 * router and waits until its WebView loads the cashier URL. It then fetches that page over HTTP
 * and pulls pay links out of the HTML by element id. A click passes a link's URL to the WebView's
 * client, which routes it to that pay channel. The outcome reaches the test on the callback bus
 * under key_pay, and every channel here ends with code 1000. The tests also check the server's
 * order record and its query_pay_order requests. The WeChat app test instead starts the game under
 * BHApplication and follows the game's own pay call.
 */
package com.calvalio.cashier_h5;

import static com.calvalio.cashier_h5.RealPaySupport.await;
import static com.calvalio.cashier_h5.RealPaySupport.awaitResult;
import static org.cocos2dx.lua.UnionTestSupport.nextCallback;
import static org.cocos2dx.lua.UnionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.bh.sdk.BHApplication;
import com.base.router.launcher.Router;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.minor_anti_pay.MinorAntiPayActivity;
import com.calvalio.phone_login.Screens;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The H5 cashier (J9, J10): the order, the page, each pay channel's link through its billing
 * stand-in to the unpaid result the game gets (key_pay "1000"), and the order query behind it. The
 * WeChat app channel runs from the game's pay to the game's pay failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CashierH5ActivityTest {

    /**
     * Set by openCashier and read by link and click; page holds the HTML the server returned for
     * the cashier URL.
     */
    private UserInfoModel user;
    private ActivityController<CashierH5Activity> controller;
    private CashierH5Activity cashier;
    private String page;

    @Before
    public void setUp() {
        // Restarts the server and the key_login, key_pay and key_exit listeners, then signs in a
        // server user that has real-name data.
        RealPaySupport.setUp();
        user = RealPaySupport.user("19900101");
    }

    /**
     * WXAPIFactory's fields are static, so those the app test sets are reset here to keep them out
     * of later tests.
     */
    @After
    public void tearDown() {
        WXAPIFactory.appInstalled = false;
        WXAPIFactory.lastReq = null;
    }

    /**
     * money is in fen: order(600) appears on the page as 6.00.
     */
    static OrderReqModel order(int money) {
        return RealPaySupport.order(money);
    }

    /** Opens the cashier for an order, waits for its page and fetches it from the server. */
    private void openCashier(OrderReqModel o) throws Exception {
        // Navigates as the SDK does. Robolectric only records the start, so the recorded intent is
        // built into the activity here.
        Router.getInstance().build("/gsc_cashier_h5_library/CashierH5Activity")
                .withParcelable("key_req", o).withParcelable("model", user).navigation(RealPaySupport.app());
        Intent intent = shadowOf(RealPaySupport.app()).getNextStartedActivity();
        controller = Robolectric.buildActivity(CashierH5Activity.class, intent).setup();
        cashier = controller.get();
        // await idles the main looper in 500 ms steps, up to 20 s. The URL must then announce
        // alipay support and carry the user's access key.
        assertTrue("cashier page loaded", await(() -> shadowOf(cashier.webView).getLastLoadedUrl() != null));
        String url = shadowOf(cashier.webView).getLastLoadedUrl();
        assertTrue(url, url.contains("&supportSdk=alipay&version=") && url.contains("&accessKey=" + user.access_key));
        page = RealPaySupport.get(url);
    }

    private String link(String id) {
        // Matches the first element with this id followed directly by its href; attribute order
        // therefore matters. &amp; is unescaped so the URL can be clicked.
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(page);
        assertTrue("page offers " + id + ": " + page, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    /**
     * Returns whether the client took over the URL, as opposed to letting the WebView load it.
     */
    private boolean click(String url) {
        WebView wv = cashier.webView;
        return shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
    }

    private static void assertUnpaid(Bundle b) {
        assertNotNull("pay result reached the game", b);
        // Every unpaid ending in these tests gives the game code 1000.
        assertEquals("1000", b.getString("code"));
    }

    @Test
    public void orderIsCreatedAndAlipayEndsUnpaidAfterRequeries() throws Exception {
        OrderReqModel o = order(600);
        openCashier(o);
        Map<String, Object> stored = Store.orders.get(cashier.orderNo);
        assertEquals(user.uid, stored.get("uid"));
        assertEquals(o.out_trade_no, stored.get("out_trade_no"));
        assertTrue(page.contains("6.00"));

        click(link("alipay"));
        assertUnpaid(awaitResult("key_pay"));
        // The order string handed to the pay call must name the cashier's order.
        assertTrue(PayTask.lastOrderInfo, PayTask.lastOrderInfo.contains(cashier.orderNo));
        // not paid: queried once, then again for each retry
        assertEquals(3, StubServer.start().requests("/api/client/query_pay_order").stream()
                .filter(r -> cashier.orderNo.equals(r.param("order_no"))).count());
    }

    @Test
    @Config(application = BHApplication.class)
    public void wechatAppPayFromTheGameIsCancelledThroughTheGamesPayEntry() throws Exception {
        // Reports the WeChat app as installed, so the cashier URL carries isSupportWechat=true and
        // the page offers the wechat link.
        WXAPIFactory.appInstalled = true;
        AppActivity game = UnionTestSupport.startGame();
        UnionTestSupport.loginByPhone(game, "13700137304");
        // Sends player info twice, sendtype 2 and then 1, and waits until the server has received
        // a zone notify before paying.
        game.QhooplayPlayerInfo("{\"sendtype\":\"2\",\"playerid\":\"x1\",\"rolename\":\"Monk\",\"serverid\":\"2\"}");
        game.QhooplayPlayerInfo("{\"sendtype\":\"1\",\"playerid\":\"x1\",\"rolename\":\"Monk\",\"serverid\":\"2\"}");
        waitFor("zone notified", () -> !StubServer.start().requests("/api/client/notify.zone").isEmpty());
        game.QhooplayPay("{\"productId\":\"gold30\",\"productName\":\"30 gold\",\"price\":\"3.00\",\"buyNum\":\"30\"}");
        // The game's pay first passes through the minor pay screen, which opens before the
        // cashier.
        Screens.openNext(MinorAntiPayActivity.class);
        cashier = Screens.openNext(CashierH5Activity.class);
        waitFor("cashier page", () -> shadowOf(cashier.webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(cashier.webView).getLastLoadedUrl().contains("isSupportWechat=true"));
        page = RealPaySupport.get(shadowOf(cashier.webView).getLastLoadedUrl());

        click(link("wechat"));
        // The app pay request carries the package value Sign=WXPay.
        assertEquals("Sign=WXPay", WXAPIFactory.lastReq.packageValue);
        // WeChat answers the user's cancel through the game's pay-entry screen
        Activity entry = RealPaySupport.next();
        assertEquals("org.cocos2dx.lua.wxapi.WXPayEntryActivity", entry.getClass().getName());
        assertTrue(entry.isFinishing());
        // The game hears of the pay failure as text carrying code 12, trailing space included.
        assertEquals("支付失败(12) ", nextCallback("支付"));
    }

    @Test
    public void wechatH5AndHeepayLoadTheirPagesAndQueryOnReturn() throws Exception {
        openCashier(order(300));
        // With the app not installed, the page has only the H5 WeChat link.
        assertFalse("no WeChat app here", page.contains("id=\"wechat\""));

        // The heepay link is not handed off: the WebView loads the billing URL itself, and
        // agent_bill_id is the cashier's order number.
        click(link("heepay"));
        String heepay = shadowOf(cashier.webView).getLastLoadedUrl();
        assertTrue(heepay, heepay.startsWith("https://pay.heepay.com/Payment/Index.aspx?version=1&agent_id=")
                && heepay.contains("agent_bill_id=" + cashier.orderNo));

        click(link("wechath5"));
        String mweb = shadowOf(cashier.webView).getLastLoadedUrl();
        assertTrue(mweb, mweb.startsWith("https://wechat-h5.shop.example/pay/h5?prepay_id="));
        // The H5 pay page is loaded with an extra Referer header.
        assertEquals("http://wechat-h5.example", shadowOf(cashier.webView).getLastAdditionalHttpHeaders().get("Referer"));
        click("weixin://wap/pay?prepayid=1");
        assertEquals(Intent.ACTION_VIEW, shadowOf(RealPaySupport.app()).getNextStartedActivity().getAction());

        // Coming back to the cashier triggers the order query and then the unpaid result.
        controller.pause().resume();
        assertUnpaid(awaitResult("key_pay"));
        assertTrue(StubServer.start().requests("/api/client/query_pay_order").stream()
                .anyMatch(r -> cashier.orderNo.equals(r.param("order_no"))));
        // Clearing and resuming again proves the result goes out only once: awaitResult waits the
        // full 20 s and returns null.
        RealPaySupport.results.clear();
        controller.pause().resume();
        assertNull("one pay result, no query on a later resume", awaitResult("key_pay"));
    }

    @Test
    public void paypalSheetCancelEndsUnpaid() throws Exception {
        openCashier(order(1200));
        String link = link("paypal");
        // The link's clientId value, which the config handed to the PayPal service must repeat.
        String clientId = link.replaceAll(".*clientId=([^&]+).*", "$1");

        click(link);
        Intent service = shadowOf(RealPaySupport.app()).getNextStartedService();
        PayPalConfiguration config = service.getParcelableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION);
        assertEquals(clientId, config.getClientId());
        Intent sheet = shadowOf(cashier).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), sheet.getComponent().getClassName());

        // Creating the sheet here yields RESULT_CANCELED, and that result is passed back to the
        // cashier.
        Activity payPal = Robolectric.buildActivity(PaymentActivity.class, sheet).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payPal).getResultCode());
        shadowOf(cashier).receiveResult(sheet, shadowOf(payPal).getResultCode(), shadowOf(payPal).getResultIntent());
        assertUnpaid(awaitResult("key_pay"));
    }

    @Test
    public void paypalPaymentIsQueuedVerifiedAndLeavesTheQueue() throws Exception {
        // Sets up the helper's manager, whose queue is checked at the end.
        PaypalHelper.initManager(RealPaySupport.app());
        openCashier(order(1200));
        click(link("paypal"));
        Intent sheet = shadowOf(cashier).getNextStartedActivityForResult().intent;

        // a confirmation as the real pay sheet would give it (the stand-in never confirms)
        JSONObject confirmation = new JSONObject().put("response", new JSONObject().put("id", "PAY-42").put("state", "approved"));
        Intent data = new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation(confirmation));
        shadowOf(cashier).receiveResult(sheet, Activity.RESULT_OK, data);

        // Even a confirmed payment ends unpaid here, while the server stores the payment id
        // against the order.
        assertUnpaid(awaitResult("key_pay"));
        assertEquals("PAY-42", Store.orders.get(cashier.orderNo).get("paypal_payment_id"));
        assertTrue("final status leaves the queue", PaypalHelper.paypalManager.queue.isEmpty());
    }

    @Test
    public void closingTheCashierEndsUnpaidWithoutQuery() throws Exception {
        openCashier(order(300));
        // checkedPerformClick fails if the close view cannot be clicked; the dialog's cancel
        // button then ends the payment.
        shadowOf(cashier.closeView).checkedPerformClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(cashier.getResources().getIdentifier("tv_gs_dialog_cancel_submit", "id", cashier.getPackageName())).performClick();
        assertUnpaid(awaitResult("key_pay"));
        // Closing sends no order query.
        assertTrue(StubServer.start().requests("/api/client/query_pay_order").stream()
                .noneMatch(r -> cashier.orderNo.equals(r.param("order_no"))));
    }

    @Test
    public void cashierWithoutLoginEndsUnpaid() {
        // A model without uid or access key: the cashier loads no page and shows its dialog
        // straight away.
        UserInfoModel nobody = new UserInfoModel();
        Router.getInstance().build("/gsc_cashier_h5_library/CashierH5Activity")
                .withParcelable("key_req", order(300)).withParcelable("model", nobody).navigation(RealPaySupport.app());
        cashier = (CashierH5Activity) RealPaySupport.next();
        assertNull(shadowOf(cashier.webView).getLastLoadedUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(cashier.getResources().getIdentifier("tv_gs_dialog_cancel_submit", "id", cashier.getPackageName())).performClick();
        assertUnpaid(awaitResult("key_pay"));
    }
}
