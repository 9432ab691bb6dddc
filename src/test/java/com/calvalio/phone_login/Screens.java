package com.calvalio.phone_login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.gsc_agreement_library.AgreementWebActivity;
import com.base.router.launcher.Router;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;

import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import unnamed.CallbackDispatcher;
import unnamed.ToastHelper;
import unnamed.WebJsObject;

/**
 * What a person does on the account screens in the tests: opens a screen as the router would,
 * types into fields, taps views, and waits for the next screen or toast while the stand-in server
 * answers.
 */
public final class Screens {

    private Screens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stand-in server up and the router able to open screens. */
    public static void setUp() {
        StubServer.start();
        Router.init(app());
        ToastHelper.init(app());
    }

    /**
     * No account logged in or recorded on the device: the SDK's account store outlives a test, so
     * a class's later tests would otherwise start at auto login.
     */
    public static void forgetAccounts() {
        UserDao dao = UserDao.getInstance(app());
        dao.clearLastLogin();
        for (UserInfoModel u : dao.getRecordedUsers()) dao.clearRecodeState(u.uid);
    }

    /** The game's login button (the union layer, then the SDK's login entry); returns the first SDK screen. */
    public static <T extends Activity> T loginFromGame(AppActivity game, Class<T> first) {
        game.QhooplayLogin("");
        return openNext(first);
    }

    /** After the welcome banner: agrees on the agreement page if it opens (a uid's first login) until the screen opens; returns its intent. */
    public static Intent afterWelcome(AppActivity game, Class<? extends Activity> screen) {
        return (Intent) agreeUntil(screen);
    }

    /** After the welcome banner, as afterWelcome: the game's login callback once the login flow has given it. */
    public static String gameLogin(AppActivity game) {
        return (String) agreeUntil(null);
    }

    /**
     * Agrees on the agreement page whenever it opens (a uid's first login) until the screen opens
     * (its intent) or, with none, until the game gets its login callback (that callback).
     */
    private static Object agreeUntil(Class<? extends Activity> screen) {
        AtomicReference<Object> found = new AtomicReference<>();
        waitFor(screen == null ? "the game's login result" : screen.getSimpleName() + " to open", () -> {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null && next.getComponent() != null) {
                String name = next.getComponent().getClassName();
                if (screen != null && screen.getName().equals(name)) {
                    found.set(next);
                    return true;
                }
                if (AgreementWebActivity.class.getName().equals(name)) {
                    AgreementWebActivity page = Robolectric.buildActivity(AgreementWebActivity.class, next).setup().get();
                    WebView web = webView(page.getWindow().getDecorView());
                    ((WebJsObject) shadowOf(web).getJavascriptInterface("BiliJsObject")).finishWithResult("{\"status\":\"1\",\"type\":\"3\"}");
                }
            }
            if (screen == null) {
                found.set(UnionTestSupport.takeCallback("登录"));
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The game's status line (what the game shows of the SDK's answers). */
    public static String status(AppActivity game) {
        return ((TextView) game.findViewById(org.cocos2dx.lua.R.id.union_status)).getText().toString();
    }

    public static WebView webView(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) root).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        Intent i = intent == null ? new Intent(app(), screen) : intent;
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** Opens the screen the last navigation asked for; it must be of the given class. */
    public static <T extends Activity> T openNext(Class<T> screen) {
        Intent next = waitForNext(screen);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    public static View view(Activity a, String id) {
        View v = a.findViewById(ResourceUtils.getViewId(a, id));
        if (v == null) throw new AssertionError("no view " + id + " on " + a.getClass().getSimpleName());
        return v;
    }

    public static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /** A tap at a person's pace: the screens ignore taps less than half a second apart. */
    public static void tap(Activity a, String id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        View v = view(a, id);
        if (!v.performClick()) throw new AssertionError("nothing happens on a tap of " + id);
        idle();
    }

    /** Ticks a terms box: a tap on its check mark at the left edge. */
    public static void tick(Activity a, String id) {
        View v = view(a, id);
        float x = v.getPaddingLeft() + 1, y = 1;
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for up to 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what + " (last toast: " + lastToast() + ")");
    }

    /** Waits until a screen of the class is started and returns its intent; other starts are skipped. */
    public static Intent waitForNext(Class<? extends Activity> screen) {
        AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(screen.getSimpleName() + " to open", () -> {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found.set(i);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** The text of the latest toast (the SDK shows its own TextView in it). */
    public static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() instanceof TextView) return String.valueOf(((TextView) t.getView()).getText());
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(lastToast()));
    }

    /** The latest request the stand-in server got on the path. */
    public static StubServer.Req lastRequest(String path) {
        java.util.List<StubServer.Req> all = StubServer.start().requests(path);
        if (all.isEmpty()) throw new AssertionError("no request to " + path);
        return all.get(all.size() - 1);
    }

    /** A game's listener of an SDK call: keeps the bundle of onSuccess, or the code of onFailed/onError. */
    public static CallbackListener gameAnswer(AtomicReference<Object> got) {
        return new CallbackListener() {
            public void onSuccess(Bundle bundle) {
                got.set(bundle);
            }

            public void onFailed(ObraTixError error) {
                got.set(error.getErrorCode());
            }

            public void onError(ObraTixError error) {
                got.set(error.getErrorCode());
            }
        };
    }

    /** Records what is sent on a callback key (the game's or a calling screen's listener). */
    public static AtomicReference<Bundle> listen(String key) {
        AtomicReference<Bundle> got = new AtomicReference<>();
        CallbackDispatcher.getInstance().register(key, bundle -> got.set(bundle == null ? new Bundle() : bundle));
        return got;
    }
}
