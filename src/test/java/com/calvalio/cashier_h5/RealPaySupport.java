package com.calvalio.cashier_h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.base.router.launcher.Router;
import com.base.router.facade.Postcard;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;
import unnamed.CallbackDispatcher;
import unnamed.ToastHelper;

/**
 * Test helper of the real-name and pay screens: users of the stand-in server, screens opened
 * through the router as the SDK opens them, results caught on the callback bus.
 */
public final class RealPaySupport {
    /** The results that reached the bus, by key (a null bundle, as key_exit sends, is stored empty). */
    public static final Map<String, Bundle> results = new ConcurrentHashMap<>();

    private RealPaySupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the server, sets the game's ids and listens on the result keys. */
    public static void setUp() {
        StubServer.start();
        Router.init(app());
        ToastHelper.init(app());
        UpDataModel.setApp_id("4321");
        results.clear();
        for (final String key : new String[]{"key_login", "key_pay", "key_exit"}) {
            CallbackDispatcher.getInstance().register(key, new CallbackDispatcher.Listener() {
                @Override
                public void callback(Bundle bundle) {
                    results.put(key, bundle == null ? new Bundle() : bundle);
                }
            });
        }
    }

    /** A signed-in user of the server (with an ID number of the given birth date when not null). */
    public static UserInfoModel user(String birth) {
        String uid = String.valueOf(Store.nextId());
        String token = "ak" + uid;
        Map<String, Object> u = new ConcurrentHashMap<>();
        u.put("uid", uid);
        u.put("name", "player" + uid);
        if (birth != null) {
            u.put("realname", "张三");
            u.put("birth", birth);
        }
        Store.users.put(uid, u);
        Store.tokens.put(token, uid);
        UserInfoModel m = new UserInfoModel();
        m.uid = uid;
        m.uname = "player" + uid;
        m.access_key = token;
        UpDataModel.setInfo(m);
        return m;
    }

    /** A game order of the given amount (fen). */
    public static OrderReqModel order(int money) {
        OrderReqModel o = new OrderReqModel();
        o.role = "hero";
        o.username = "hero";
        o.money = money;
        o.game_money = money / 10;
        o.out_trade_no = "T" + System.nanoTime();
        o.product_id = "gem_60";
        o.product_name = "60 gems";
        o.product_desc = "60 gems";
        return o;
    }

    /** The text of the last toast (the SDK's toasts carry their text in a view of their own). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t.getView() instanceof TextView) {
            return ((TextView) t.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** A valid 18-character ID number of someone born on the given day (yyyyMMdd). */
    public static String idCard(String birth) {
        String body = "110105" + birth + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * w[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    /** A birth date that makes someone the given age today. */
    public static String bornYearsAgo(int years) {
        return java.time.LocalDate.now().minusYears(years).minusDays(3).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** Navigates as the SDK does and brings up the screen that opened. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Postcard postcard) {
        postcard.navigation(app());
        return (T) next();
    }

    /** The next activity the app started, created and resumed; null when none. */
    public static Activity next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The class name of the next started activity (without starting it), or null. */
    public static Intent peekStarted() {
        return shadowOf(app()).peekNextStartedActivity();
    }

    /** Runs the main looper (and its clock) until the condition holds or 20 s of waiting pass. */
    public static boolean await(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public static Bundle awaitResult(String key) {
        await(() -> results.containsKey(key));
        return results.get(key);
    }

    /** A user's tap: the screens ignore a second tap on them within half a second (wall clock). */
    public static void tap(android.view.View v) {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    /** Plain GET of a page of the stand-in server. */
    public static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
