package org.cocos2dx.lua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.UnionSDKInterface;
import com.calvalio.login_record.LoginRecordActivity;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.phone_login.Screens;
import com.calvalio.phone_login.SmsCodeActivity;
import com.calvalio.welcome.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

import stubserver.AccountApi;
import stubserver.Store;
import stubserver.StubServer;

/** Helpers for the union-layer tests: waiting on the main looper, finding dialogs and texts. */
public final class UnionTestSupport {
    private UnionTestSupport() {
    }

    /** How many of the game's callbacks this test has read (see nextCallback). */
    private static int read;

    /** Ends the previous test's union session (the SDK's singletons outlive an activity). */
    public static void resetUnion(boolean beta) {
        UnionSDKInterface.getInstance().setSDKListener(null);
        LTUnionSDK.getInstance().LTUnionSDKAntiaddiction(false);
        LTUnionSDK.getInstance().LTUnionSDKLogoutCallBack(9, "");
        UnionSDKInterface.Open_id = "";
        UnionSDKInterface.getInstance().IsBeta = beta;
        read = callbacks().size();
    }

    /** The game started as Android starts it, once the SDK has answered its init. */
    public static AppActivity startGame() {
        StubServer.start();
        resetUnion(false);
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        nextCallback("SDK初始化");
        return game;
    }

    /**
     * What a player does on the game's login button with a real-named adult phone account the
     * account server knows: the SDK's phone and SMS screens, the welcome screen and, the first time,
     * the agreement page. Ends when the game shows the login result; returns the account's SDK uid.
     */
    public static String loginByPhone(AppActivity game, String phone) {
        Map<String, Object> user = Store.logins.containsKey(phone) ? Store.users.get(Store.logins.get(phone))
                : AccountApi.newUser(phone, "86", null, null, "2");
        user.put("realname_verified", "1");
        user.put("birth", "19900101");
        game.QhooplayLogin("");
        Intent[] first = new Intent[1];
        waitFor("login screen", () -> (first[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (LoginRecordActivity.class.getName().equals(first[0].getComponent().getClassName())) {
            // An account logged in before: the player picks "another account".
            Screens.tap(Robolectric.buildActivity(LoginRecordActivity.class, first[0]).setup().get(), "tv_gsc_record_login_change");
            first[0] = Screens.waitForNext(PhoneLoginActivity.class);
        }
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class, first[0]).setup().get();
        enterPhoneAndCode(login, phone);
        Screens.openNext(WelcomeActivity.class);
        Screens.gameLogin(game);
        return (String) user.get("uid");
    }

    /** The phone login screen's steps: the number, the terms, the SMS code the server sent. */
    public static void enterPhoneAndCode(PhoneLoginActivity login, String phone) {
        Screens.type(login, "et_gsc_phone_num", phone);
        Screens.tick(login, "tv_gsc_phone_terms");
        Screens.tap(login, "tv_gsc_phone_next");
        SmsCodeActivity sms = Screens.openNext(SmsCodeActivity.class);
        Screens.type(sms, "et_gsc_sms_code", Store.codes.get(phone));
        Screens.tap(sms, "tv_gsc_sms_submit");
    }

    /**
     * Runs a step that ends the game through the plug-in's exit (System.exit) and returns the exit
     * code it asked for; the exit is refused, so the test's JVM stays up.
     */
    public static int exitCodeOf(Runnable step) {
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        try {
            step.run();
            waitFor("the game's exit", () -> trap.status != null);
        } catch (SecurityException exited) {
            // the exit ran within the step, on this thread
        } finally {
            System.setSecurityManager(null);
        }
        return trap.status;
    }

    private static final class ExitTrap extends SecurityManager {
        volatile Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int code) {
            status = code;
            throw new SecurityException("exit " + code);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after about 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        Screens.waitFor(what, condition);
    }

    /** The dialog showing a view with this text, or null. */
    public static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    /** Clicks the view with this text in the showing dialog that has it. */
    public static void clickInDialog(String text) {
        Dialog d = dialogWith(text);
        if (d == null) {
            fail("no dialog shows " + text);
        }
        findExact(d.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root whose text contains the given text. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The first view under root whose text is exactly the given text. */
    public static TextView findExact(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findExact(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The callbacks the game has shown, in order: AppActivity logs each as "game: …". */
    public static List<String> callbacks() {
        return ShadowLog.getLogsForTag("UnionSDK").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("game: ")).map(msg -> msg.substring(6)).collect(Collectors.toList());
    }

    /**
     * The game's first callback past those this test has read that starts with the prefix, now read
     * with those before it; null while none has come. The status line may already show a later one.
     */
    public static String takeCallback(String prefix) {
        List<String> all = callbacks();
        for (int i = read; i < all.size(); i++) {
            if (all.get(i).startsWith(prefix)) {
                read = i + 1;
                return all.get(i);
            }
        }
        return null;
    }

    /** Waits for the game's next callback that starts with the prefix (see takeCallback) and returns it. */
    public static String nextCallback(String prefix) {
        String[] got = new String[1];
        waitFor("the game's callback " + prefix, () -> (got[0] = takeCallback(prefix)) != null);
        return got[0];
    }

    /** What the game shows in its status line. */
    public static String status(AppActivity activity) {
        return Screens.status(activity);
    }
}
