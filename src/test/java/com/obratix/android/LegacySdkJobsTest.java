/*
 * Tests that drive the legacy SDK end to end from the game's own entry points: login and logout,
 * the session recheck, role reports, payments, lifecycle reports, queries, the captcha and
 * agreement pages, and exit. Each test first starts the server and sets a gray config that turns
 * the new-SDK switch off. It then clears the SDK singletons, the helper maps and the activation
 * marker, and starts the game. The tests open the SDK's screens in the order the flow shows them
 * through Screens.openNext, and check both the game's status callbacks and what the server
 * recorded in Store or its request log. The listeners and idTokenSignIn all write into one shared
 * answer slot, which answer() waits on and empties. Role and payment steps need login() to have
 * run first.
 */
package com.obratix.android;

import static org.cocos2dx.lua.UnionTestSupport.nextCallback;
import static org.cocos2dx.lua.UnionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import com.calvalio.cashier_h5.RealPaySupport;
import com.calvalio.phone_login.Screens;
import com.calvalio.pub.GSCPubCommon;
import com.obratix.android.activity.CaptchaWebActivity;
import com.obratix.android.activity.ExitActivity;
import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.activity.NoticeActivity;
import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.activity.PrePayActivity;
import com.obratix.android.activity.WebActivity;
import com.obratix.android.activity.WelcomeActivity;
import com.obratix.android.api.ActivationReporter;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.OneLoginCheckThread;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.auth.SessionHelper;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.task.AuthTask;
import com.obratix.android.task.TaskExecutor;
import com.obratix.android.utils.FileUtils;
import com.obratix.android.utils.ResourceIds;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.CoreApi;
import stubserver.DataSdkApi;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The legacy SDK's jobs from the game's start: the hot config's gray block chooses the legacy SDK,
 * and the game's calls go through the union layer and the channel plug-in to its screens and the
 * stand-in server, back to the game's status line.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacySdkJobsTest {

    /**
     * Started anew for each test; its request log is cleared just before the game starts, so
     * counts in a test cover only this start and what follows.
     */
    private StubServer server;
    private AppActivity game;
    /**
     * Last result from either listener or from idTokenSignIn; answer() waits until it is set and
     * resets it to null, so each query reads only its own result.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();
    /** The game's listener of an SDK query: the bundle, or "failed/error code". */
    private final CallbackListener listener = new CallbackListener() {
        @Override
        public void onSuccess(Bundle bundle) {
            answer.set(bundle);
        }

        @Override
        public void onFailed(ObraTixError error) {
            // Failures and errors are folded into one string with their code, so a test compares a
            // single value instead of checking which method ran.
            answer.set("failed " + error.getErrorCode());
        }

        @Override
        public void onError(ObraTixError error) {
            answer.set("error " + error.getErrorCode());
        }
    };

    /** The game's listener of a product payment: "paid/failed/error order code". */
    private final OrderCallbackListener orderListener = new OrderCallbackListener() {
        @Override
        public void onSuccess(String outTradeNo, String payResult) {
            answer.set("paid " + outTradeNo);
        }

        @Override
        public void onFailed(String outTradeNo, ObraTixError error) {
            // The buyer closing the product cashier comes back here, giving the "failed gems60
            // 1000" the product-pay test asserts.
            answer.set("failed " + outTradeNo + " " + error.getErrorCode());
        }

        @Override
        public void onError(String outTradeNo, ObraTixError error) {
            answer.set("error " + outTradeNo + " " + error.getErrorCode());
        }
    };

    @Before
    public void startGameOnTheLegacySdk() {
        // The server and the gray setting must be in place before startGame, because the game
        // reads the hot config while it starts.
        server = StubServer.start();
        // main_new_switch off and no games_switch match: the gray rules choose the legacy SDK
        CoreApi.SETTINGS.put("gray", "{\"android_gray\":{\"main_new_switch\":\"0\"}}");
        // a fresh process: the new SDK until the gray config says otherwise, no legacy SDK yet
        GSCPubCommon.isnew = true;
        // Nulling both singletons and clearing the helper's result and lock maps keeps state from
        // an earlier test out of this game's start.
        ObraTixImpl.instance = null;
        SdkConfig.instance = null;
        ActivityHelper.results.clear();
        ActivityHelper.waitLocks.clear();
        // a fresh install: the device is not activated yet (the marker sits in the reporter's context)
        FileUtils.writeValue(ActivationReporter.getContext(), "collectApi_activate", "");
        // Cleared after the marker write and before the start, so the activation test's count of
        // one request covers only this launch.
        server.log.clear();
        game = UnionTestSupport.startGame();
    }

    @After
    public void backToTheNewSdk() {
        // Removes this class's gray block from the shared settings and restores the static new-SDK
        // flag, so later test classes start on the default SDK.
        CoreApi.SETTINGS.remove("gray");
        GSCPubCommon.isnew = true;
    }

    @Test
    public void initChoosesTheLegacySdkLoadsItsConfigAndActivatesTheDevice() {
        // The gray rules chose the legacy SDK, its implementation was built, and its config was
        // fetched from the server during the start.
        assertFalse(GSCPubCommon.isNewSdkEnabled());
        assertNotNull(ObraTixImpl.getInstance());
        assertFalse(server.requests("/api/client/initConfig").isEmpty());
        // activation upkeep: reported once after init; the marker stops further reports
        waitFor("activation", () -> "activate".equals(FileUtils.readValue(ActivationReporter.getContext(), "collectApi_activate")));
        // Exactly one activate request since the log was cleared; the marker now reading
        // "activate" is what the code checks to hold back further reports.
        assertEquals(1, server.requests("/api/client/activate").size());
        // the legacy config's tracking block starts the connector, which reports
        waitFor("connector report", () -> !server.requests("/track/api/report").isEmpty());
    }

    @Test
    public void loginRegistersTheAccountWhichLogsOutThenSignsInAgainByPassword() {
        // The nanoTime remainder gives a suffix from 0 to 99999, so repeated runs against the same
        // store usually register a fresh account name.
        String name = "legacy" + System.nanoTime() % 100000;
        String uid = login(name);
        assertNotNull(uid);
        // The server keeps the typed password, and the access token saved on the device maps back
        // to the same uid in the server's token table.
        assertEquals("secret123", Store.users.get(uid).get("password"));
        assertEquals(uid, Store.tokens.get(new UserStore(game).load().access_token));
        assertTrue(SessionHelper.checkIsLogined(game));
        // The logout call is answered by a callback carrying 已注销, after which the session helper
        // no longer sees a login.
        game.QhooplayLoginOut("");
        nextCallback("已注销");
        assertFalse(SessionHelper.checkIsLogined(game));
        // the login screen signs the registered account in again by its password
        game.QhooplayLogin("");
        Screens.openNext(NoticeActivity.class);
        Login_RegActivity login = Screens.openNext(Login_RegActivity.class);
        ((EditText) login.findViewById(ResourceIds.id.obratix_et_username)).setText(name);
        ((EditText) login.findViewById(ResourceIds.id.obratix_et_password)).setText("secret123");
        login.findViewById(ResourceIds.id.obratix_btn_login).performClick();
        Screens.openNext(WelcomeActivity.class);
        assertTrue(nextCallback("登录").startsWith("登录成功 uid="));
        // The new access token maps to the same uid as the one first registered, so this was a
        // sign-in, not a second registration.
        assertEquals(uid, Store.tokens.get(new UserStore(game).load().access_token));
    }

    @Test
    public void sessionRecheckTellsTheGameWhenTheServerDropsTheSession() {
        login("recheck" + System.nanoTime() % 100000);
        UserParcelable user = new UserStore(game).load();
        // Dropping the token from the server's table means the recheck finds the session unknown.
        Store.tokens.remove(user.access_token);
        final OneLoginCheckThread check = new OneLoginCheckThread(game, user);
        // startCheck gets the thread together with its stopChecking method; the thread is then
        // interrupted and the test waits for the 已注销 callback and the logged-out state.
        SessionHelper.startCheck(check, check::stopChecking);
        check.interrupt();
        nextCallback("已注销");
        assertFalse(SessionHelper.checkIsLogined(game));
    }

    @Test
    public void rolesAreCreatedThenEnterTheirServer() throws Exception {
        String uid = login("role" + System.nanoTime() % 100000);
        enterRole();
        Map<String, Object> user = Store.users.get(uid);
        // Polled because the role and zone entries appear in the server's user record only after
        // the reports from enterRole are handled.
        waitFor("role and zone", () -> user.containsKey("roles") && user.containsKey("zone"));
        // The first role entry ends with the player id and role name that enterRole sent; on
        // failure the message prints the whole roles value.
        assertTrue(String.valueOf(user.get("roles")), ((List<?>) user.get("roles")).get(0).toString().endsWith("/r1/Hero"));
    }

    @Test
    public void payEndsUnpaidWhenTheBuyerLeavesAlipayOrTheCashier() throws Exception {
        login("payer" + System.nanoTime() % 100000);
        enterRole();
        WebView web = (WebView) openCashier().findViewById(ResourceIds.id.obratix_webview);
        // the cashier_url as the server handed it out opens the page with its pay links
        assertTrue(RealPaySupport.get(shadowOf(web).getLastLoadedUrl()).contains("http://quickpay_alipay/?"));
        // The link's query is the Base64 of this order string, NO_WRAP so no line break ends up in
        // the URL; passing it to shouldOverrideUrlLoading plays a tap on that link.
        String alipay = "app_id=1&biz_content=%7B%7D&sign=x";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://quickpay_alipay/?"
                + android.util.Base64.encodeToString(alipay.getBytes("UTF-8"), android.util.Base64.NO_WRAP));
        assertPayFailed();
        // a second payment in the same process reaches the cashier too; closing it asks first
        openCashier().findViewById(ResourceIds.id.obratix_ib_close).performClick();
        AlertDialog ask = (AlertDialog) UnionTestSupport.dialogWith("放弃本次支付");
        assertNotNull("no quit question", ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertPayFailed();
        // closed while its order is still being made: the order's late answer finds the page gone
        CountDownLatch closed = new CountDownLatch(1);
        AtomicBoolean ordered = new AtomicBoolean();
        StubServer.Handler ordering = server.handler("/api/client/add.pay.order");
        server.route("/api/client/add.pay.order", req -> {
            closed.await(10, TimeUnit.SECONDS);
            StubServer.Resp order = ordering.handle(req);
            ordered.set(true);
            return order;
        });
        // The close and its confirmation happen while the order request is still held, so the game
        // sees the pay failure before any order exists.
        try {
            startPay().findViewById(ResourceIds.id.obratix_ib_close).performClick();
            ((AlertDialog) UnionTestSupport.dialogWith("放弃本次支付")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertPayFailed();
        } finally {
            // Releasing the latch and restoring the original route in finally means a failed
            // assertion neither leaves the held request waiting nor leaves later payments routed
            // through this wrapper.
            closed.countDown();
            server.route("/api/client/add.pay.order", ordering);
        }
        // Waiting for the order answer and for no active AsyncTask thread ensures the late answer
        // has reached the client; idling the main looper then runs whatever it posted, within this
        // test.
        waitFor("late order answer", () -> ordered.get()
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void productPayOrdersTheProductForTheRoleAndEndsUnpaid() {
        String name = "product" + System.nanoTime() % 100000;
        String uid = login(name);
        enterRole();
        waitFor("zone entered", () -> Store.users.get(uid).containsKey("zone"));
        // The server's catalogue gets a product priced 600 as a mutable map, since Map.of alone
        // gives an unmodifiable one.
        Store.products.put("gems60", new java.util.concurrent.ConcurrentHashMap<>(Map.of("price", 600L, "name", "60 gems")));
        // The uid is passed as a long, with the same role name and server id that enterRole
        // reported.
        GSCPubCommon.getInstance().payV2(Long.parseLong(uid), name, "Hero", "s300", "gems60", orderListener);
        Screens.openNext(PrePayActivity.class);
        PaymentActivity payment = Screens.openNext(PaymentActivity.class);
        WebView web = (WebView) payment.findViewById(ResourceIds.id.obratix_webview);
        // the order names the product and the role; the server prices it and the cashier opens at that price
        waitFor("cashier page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // reduce keeps the last matching request, the order of this payment rather than any
        // earlier one.
        StubServer.Req order = server.requests("add.pay.order").stream().reduce((a, b) -> b).get();
        assertEquals("gems60 Hero", order.param("product_id") + " " + order.param("role"));
        // The stored order's money is the catalogue's 600 for gems60, taken from the product on
        // the server side since payV2 passes no price.
        assertEquals(600L, Store.orders.values().stream().filter(o -> "gems60".equals(o.get("product_id"))).findFirst().get().get("money"));
        payment.findViewById(ResourceIds.id.obratix_ib_close).performClick();
        ((AlertDialog) UnionTestSupport.dialogWith("放弃本次支付")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The order code reported back is gems60 and the error code 1000, the form the order
        // listener builds.
        assertEquals("failed gems60 1000", answer());
    }

    @Test
    public void theGamesBackgroundReturnAndCloseReachTheDataCollector() throws Exception {
        String uid = login("life" + System.nanoTime() % 100000);
        // the test runner's instrumentation calls the game's lifecycle as Android does
        Instrumentation android = (Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
                .getMethod("getInstrumentation").invoke(null);
        // Pause and stop should yield an EnterBackground record for this uid, restart through
        // resume a BecomeActive one, and pause, stop and destroy a Destroy one.
        android.callActivityOnPause(game);
        android.callActivityOnStop(game);
        waitForState(uid, "EnterBackground");
        android.callActivityOnRestart(game);
        android.callActivityOnStart(game);
        android.callActivityOnResume(game);
        waitForState(uid, "BecomeActive");
        android.callActivityOnPause(game);
        android.callActivityOnStop(game);
        android.callActivityOnDestroy(game);
        waitForState(uid, "Destroy");
    }

    /**
     * Polls the collector's recorded states for an entry whose uid and message both match, so
     * records of other users or states do not count.
     */
    private static void waitForState(String uid, String state) {
        waitFor(state, () -> DataSdkApi.states.stream().anyMatch(s -> uid.equals(s.get("uid")) && state.equals(s.get("message"))));
    }

    @Test
    public void queriesTheGameMakesAfterLoginAnswerFromTheSession() {
        String uid = login("query" + System.nanoTime() % 100000);
        GSCPubCommon sdk = GSCPubCommon.getInstance();
        // Each query is followed by answer(), which waits for this query's bundle and empties the
        // slot before the next one.
        sdk.getUserInfo(listener);
        assertEquals(uid, ((Bundle) answer()).getString("uid"));
        sdk.isLogin(listener);
        assertTrue(((Bundle) answer()).getBoolean("logined"));
        sdk.isRealNameAuth(listener);
        assertFalse(((Bundle) answer()).getBoolean("isRealNameAuth"));
        // order/auth query: the server's answer on the account's session
        Store.users.get(uid).put("realname_verified", "1");
        sdk.getOrderResume("o1", "r1", listener);
        assertEquals("1", ((Bundle) answer()).getString("result"));
        // free flow: no free-traffic product, so the page itself
        sdk.getFreeUrl(game, "https://game.example/event", "s300", uid, listener);
        assertEquals("https://game.example/event", ((Bundle) answer()).getString("target_url"));
        // static facts: distributor, game type, device key
        assertEquals("1", sdk.getChannelId(game));
        assertEquals("1", sdk.getSdkType());
        assertEquals(ObraTixImpl.getDeviceKey(game), sdk.getSdkDeviceId(game));
        // The device id must hold something besides '|' characters, so a value made only of
        // separators fails.
        assertFalse(sdk.getSdkDeviceId(game).replace("|", "").isEmpty());
        // id-token sign-in: the identity linked to this account signs in to it; an unlinked one gets its openId
        Store.logins.put("idt." + Integer.toHexString("idt-linked".hashCode()), uid);
        assertEquals(uid, ((ObraTixAuth) idTokenSignIn("idt-linked").getParcelable("auth")).mMid);
        assertEquals("idt." + Integer.toHexString("idt-other".hashCode()), idTokenSignIn("idt-other").getString("openId"));
    }

    /**
     * Runs an AuthTask on the SDK's executor with no arguments; success and failure both store
     * their bundle, so the caller gets whichever comes back through answer().
     */
    private Bundle idTokenSignIn(String idToken) {
        Bundle request = new Bundle();
        request.putString("id_token", idToken);
        TaskExecutor.execute(new AuthTask(game, new SimpleTaskCallBackListener(game) {
            @Override
            public void onSuccess(Bundle bundle) {
                answer.set(bundle);
            }

            @Override
            public void onFailed(Bundle bundle) {
                answer.set(bundle);
            }
        }, request), new String[0]);
        return (Bundle) answer();
    }

    @Test
    public void captchaAndAgreementPagesAnswerTheGame() throws Exception {
        GSCPubCommon sdk = GSCPubCommon.getInstance();
        sdk.showGeetestView(listener);
        CaptchaWebActivity captcha = Screens.openNext(CaptchaWebActivity.class);
        WebView web = (WebView) captcha.findViewById(ResourceIds.id.obratix_webview);
        waitFor("challenge", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The challenge's image_token is read from the loaded URL, since the solved answer must
        // carry the same token back.
        String token = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("image_token");
        // the page answers through its "android" bridge
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // The bridge method is found by reflection on the registered object, and setAccessible
        // lets the call through even when that class is not public.
        java.lang.reflect.Method answerCall = bridge.getClass().getMethod("onCaptchaResult", String.class);
        answerCall.setAccessible(true);
        answerCall.invoke(bridge, "{\"captcha_type\":\"img\",\"captcha_code\":\"ab12\"}");
        Bundle solved = (Bundle) answer();
        assertEquals("ab12", solved.getString("captcha_code"));
        assertEquals(token, solved.getString("image_token"));

        sdk.showAgreementWithLicence(listener);
        WebActivity page = Screens.openNext(WebActivity.class);
        page.findViewById(ResourceIds.id.obratix_btn_confirm).performClick();
        // Confirming the agreement page answers the game's listener with result 1.
        assertEquals(1, ((Bundle) answer()).getInt("result"));
    }

    @Test
    public void exitAsksAndQuitsOnConfirm() {
        // The exit call opens the exit screen, and confirming it must finish the game activity.
        game.PlatformExitGame("");
        ExitActivity exit = Screens.openNext(ExitActivity.class);
        exit.findViewById(ResourceIds.id.obratix_btn_confirm).performClick();
        waitFor("game closed", () -> game.isFinishing());
    }

    /** Registers and signs in through the notice, login and welcome screens; returns the SDK uid. */
    private String login(String name) {
        game.QhooplayLogin("");
        Screens.openNext(NoticeActivity.class);
        Login_RegActivity login = Screens.openNext(Login_RegActivity.class);
        // The register button is pressed before the fields are filled; the login button then
        // submits, which registers this new name and signs it in.
        login.findViewById(ResourceIds.id.obratix_btn_register).performClick();
        ((EditText) login.findViewById(ResourceIds.id.obratix_et_username)).setText(name);
        ((EditText) login.findViewById(ResourceIds.id.obratix_et_password)).setText("secret123");
        login.findViewById(ResourceIds.id.obratix_btn_login).performClick();
        Screens.openNext(WelcomeActivity.class);
        String result = nextCallback("登录");
        assertTrue(result, result.startsWith("登录成功 uid="));
        // The uid comes from the server's map of account names to uids, not from the callback
        // text.
        return Store.logins.get(name);
    }

    private void enterRole() {
        // The role is reported with sendtype 2 first and then sendtype 1, both for player r1 named
        // Hero on server s300; the role test expects a role entry and a zone entry after these
        // two.
        game.QhooplayPlayerInfo("{\"sendtype\":\"2\",\"playerid\":\"r1\",\"rolename\":\"Hero\",\"serverid\":\"s300\"}");
        game.QhooplayPlayerInfo("{\"sendtype\":\"1\",\"playerid\":\"r1\",\"rolename\":\"Hero\",\"serverid\":\"s300\"}");
    }

    /** The game's pay button: the legacy pre-pay screen, then the payment screen. */
    private PaymentActivity startPay() {
        // The game's pay JSON names gems60 with price "6.00" and a count of 60; the pre-pay screen
        // must open before the payment screen.
        game.QhooplayPay("{\"productId\":\"gems60\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\",\"price\":\"6.00\",\"buyNum\":\"60\"}");
        Screens.openNext(PrePayActivity.class);
        return Screens.openNext(PaymentActivity.class);
    }

    /** The payment screen with the cashier page loaded in it. */
    private PaymentActivity openCashier() {
        PaymentActivity payment = startPay();
        WebView web = (WebView) payment.findViewById(ResourceIds.id.obratix_webview);
        waitFor("cashier page", () -> shadowOf(web).getLastLoadedUrl() != null);
        return payment;
    }

    /**
     * Waiting for a non-null value and then resetting it means a result left over from one query
     * cannot be read by the next.
     */
    private Object answer() {
        waitFor("answer", () -> answer.get() != null);
        return answer.getAndSet(null);
    }

    private void assertPayFailed() {
        // Every unpaid ending in these tests reaches the game as a pay callback starting with
        // 支付失败(12).
        String result = nextCallback("支付");
        assertTrue(result, result.startsWith("支付失败(12)"));
    }
}
