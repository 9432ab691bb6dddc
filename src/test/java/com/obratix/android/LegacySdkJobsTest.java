package com.obratix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.obratix.android.activity.ExitActivity;
import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.activity.NoticeActivity;
import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.activity.PrePayActivity;
import com.obratix.android.activity.WelcomeActivity;
import com.obratix.android.api.OneLoginCheckThread;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.auth.SessionHelper;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.ResourceIds;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The legacy SDK's jobs, each from its ObraTixImpl call through its screens and the stand-in
 * server to the game's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacySdkJobsTest {

    private final LegacySdkDriver driver = new LegacySdkDriver();
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @Test
    public void initLoadsTheInitConfigAndAnswers() throws Exception {
        int before = server.requests("/api/client/initConfig").size();
        assertNotNull(driver.init());
        assertTrue(server.requests("/api/client/initConfig").size() > before);
    }

    @Test
    public void loginRegistersThenWelcomesTheAccount() throws Exception {
        ObraTixImpl sdk = driver.init();
        String name = "legacy" + System.nanoTime() % 100000;
        Bundle login = driver.login(sdk, name, "secret123", true);
        assertEquals(1, login.getInt("result"));
        assertEquals(name, login.getString("nickname"));
        assertEquals(login.getString("uid"), Store.logins.get(name));
        assertEquals(Store.tokens.get(login.getString("access_token")), login.getString("uid"));
        assertTrue(SessionHelper.checkIsLogined(driver.game));
    }

    @Test
    public void sessionRecheckDropsAnAccountTheServerNoLongerKnows() throws Exception {
        ObraTixImpl sdk = driver.init();
        Bundle login = driver.login(sdk, "recheck" + System.nanoTime() % 100000, "secret123", true);
        final AtomicReference<String> invalid = new AtomicReference<>();
        sdk.setAccountListener(new AccountCallBackListener() {
            @Override
            public void onAccountInvalid() {
                invalid.set("invalid");
            }
        });
        Store.tokens.remove(login.getString("access_token"));
        OneLoginCheckThread check = new OneLoginCheckThread(driver.game, new UserStore(driver.game).load());
        check.start();
        check.interrupt();
        LegacySdkDriver.await(invalid);
        assertFalse(SessionHelper.checkIsLogined(driver.game));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        ObraTixImpl sdk = driver.init();
        driver.login(sdk, "bye" + System.nanoTime() % 100000, "secret123", true);
        AtomicReference<Object> result = new AtomicReference<>();
        sdk.logout(LegacySdkDriver.listener(result));
        Bundle bundle = (Bundle) LegacySdkDriver.await(result);
        assertEquals(1, bundle.getInt("result"));
        assertFalse(SessionHelper.checkIsLogined(driver.game));
    }

    @Test
    public void createRoleIsStoredForTheAccount() throws Exception {
        ObraTixImpl sdk = driver.init();
        Bundle login = driver.login(sdk, "role" + System.nanoTime() % 100000, "secret123", true);
        sdk.createRole("Hero", "r1");
        Map<String, Object> user = Store.users.get(login.getString("uid"));
        for (int i = 0; i < 100 && !user.containsKey("roles"); i++) {
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(user.get("roles")), ((List<?>) user.get("roles")).get(0).toString().endsWith("/r1/Hero"));
    }

    @Test
    public void payEndsUnpaidWhenTheBuyerLeavesAlipay() throws Exception {
        ObraTixImpl sdk = driver.init();
        Bundle login = driver.login(sdk, "payer" + System.nanoTime() % 100000, "secret123", true);
        String uid = login.getString("uid");
        sdk.switchServer("s300", "Server 1", "r1", "Hero");
        for (int i = 0; i < 100 && !Store.users.get(uid).containsKey("zone"); i++) {
            Thread.sleep(50);
        }
        assertPaysUnpaid(sdk, uid, "T" + System.nanoTime());
        // a second payment in the same process reaches the cashier too
        assertPaysUnpaid(sdk, uid, "T" + System.nanoTime());
    }

    private void assertPaysUnpaid(ObraTixImpl sdk, String uid, String orderId) throws Exception {
        final AtomicReference<String> result = new AtomicReference<>();
        sdk.pay(Long.parseLong(uid), "payer", "Hero", "s300", 600, 60, orderId, "Gems", "60 gems", "ext",
                "http://game.example/notify", "sign", new OrderCallbackListener() {
                    @Override
                    public void onSuccess(String outTradeNo, String payResult) {
                        result.set("paid " + outTradeNo);
                    }

                    @Override
                    public void onFailed(String outTradeNo, ObraTixError error) {
                        result.set("failed " + outTradeNo + " " + error.getErrorCode());
                    }

                    @Override
                    public void onError(String outTradeNo, ObraTixError error) {
                        result.set("error " + outTradeNo + " " + error.getErrorCode());
                    }
                });
        driver.open(PrePayActivity.class);
        PaymentActivity payment = (PaymentActivity) driver.open(PaymentActivity.class);
        WebView web = (WebView) payment.findViewById(ResourceIds.id.obratix_webview);
        String cashier = null;
        for (int i = 0; i < 200 && cashier == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            cashier = shadowOf(web).getLastLoadedUrl();
            Thread.sleep(20);
        }
        assertNotNull("no cashier page", cashier);
        String alipay = "app_id=1&biz_content=%7B%7D&sign=x";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://quickpay_alipay/?"
                + android.util.Base64.encodeToString(alipay.getBytes("UTF-8"), android.util.Base64.NO_WRAP));
        assertEquals("failed " + orderId + " 1000", LegacySdkDriver.await(result));
    }

    @Test
    public void exitAsksAndQuitsOnConfirm() throws Exception {
        ObraTixImpl sdk = driver.init();
        final AtomicReference<String> exited = new AtomicReference<>();
        sdk.exit(new ExitCallbackListener() {
            @Override
            public void onExit() {
                exited.set("exit");
            }
        });
        ExitActivity exit = (ExitActivity) driver.open(ExitActivity.class);
        exit.findViewById(ResourceIds.id.obratix_btn_confirm).performClick();
        assertEquals("exit", LegacySdkDriver.await(exited));
    }

    /** Drives the SDK as the game and a user would: creates it, waits for its screens, fills and clicks them. */
    static final class LegacySdkDriver {

        Activity game;

        /** A fresh process state and a created SDK whose init has answered. */
        ObraTixImpl init() throws Exception {
            ObraTixImpl.instance = null;
            SdkConfig.instance = null;
            ActivityHelper.results.clear();
            ActivityHelper.waitLocks.clear();
            game = Robolectric.buildActivity(Activity.class).setup().get();
            final AtomicReference<String> inited = new AtomicReference<>();
            ObraTixImpl sdk = ObraTixImpl.create(false, game, "m100", "g200", "s300", "signkey", new InitCallbackListener() {
                @Override
                public void onSuccess() {
                    inited.set("ok");
                }

                @Override
                public void onFailed() {
                    inited.set("failed");
                }
            }, null);
            await(inited);
            return sdk;
        }

        /** Signs in (registering the account first when asked) through notice, login and welcome screens. */
        Bundle login(ObraTixImpl sdk, String user, String password, boolean register) throws Exception {
            final AtomicReference<Object> result = new AtomicReference<>();
            sdk.login(listener(result));
            Activity notice = open(NoticeActivity.class);
            assertNotNull(notice);
            Login_RegActivity login = (Login_RegActivity) open(Login_RegActivity.class);
            if (register) {
                login.findViewById(ResourceIds.id.obratix_btn_register).performClick();
            }
            ((EditText) login.findViewById(ResourceIds.id.obratix_et_username)).setText(user);
            ((EditText) login.findViewById(ResourceIds.id.obratix_et_password)).setText(password);
            login.findViewById(ResourceIds.id.obratix_btn_login).performClick();
            open(WelcomeActivity.class);
            Object answer = await(result);
            if (!(answer instanceof Bundle)) {
                fail("login answered " + answer);
            }
            return (Bundle) answer;
        }

        static CallbackListener listener(final AtomicReference<Object> result) {
            return new CallbackListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    result.set(bundle);
                }

                @Override
                public void onFailed(ObraTixError error) {
                    result.set("failed " + error.getErrorCode() + " " + error.getErrorMessage());
                }

                @Override
                public void onError(ObraTixError error) {
                    result.set("error " + error.getErrorCode() + " " + error.getErrorMessage());
                }
            };
        }

        /** Waits (running the main looper) until the SDK starts an activity of this class, then shows it. */
        Activity open(Class<? extends Activity> type) throws Exception {
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    return Robolectric.buildActivity(type, next).setup().get();
                }
                Thread.sleep(20);
            }
            throw new AssertionError(type.getSimpleName() + " was not started");
        }

        /** Waits (running the main looper) until the reference is set. */
        static <T> T await(AtomicReference<T> ref) throws Exception {
            for (int i = 0; i < 400 && ref.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            assertNotNull("no answer", ref.get());
            return ref.get();
        }
    }
}
