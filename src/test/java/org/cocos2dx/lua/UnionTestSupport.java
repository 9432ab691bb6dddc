package org.cocos2dx.lua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.UnionSDKInterface;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers for the union-layer tests: waiting on the main looper, finding dialogs and texts. */
public final class UnionTestSupport {
    private UnionTestSupport() {
    }

    /** Ends the previous test's union session (the SDK's singletons outlive an activity). */
    public static void resetUnion(boolean beta) {
        UnionSDKInterface.getInstance().setSDKListener(null);
        LTUnionSDK.getInstance().LTUnionSDKAntiaddiction(false);
        LTUnionSDK.getInstance().LTUnionSDKLogoutCallBack(9, "");
        UnionSDKInterface.Open_id = "";
        UnionSDKInterface.getInstance().IsBeta = beta;
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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

    /** What the game shows in its status line. */
    public static String status(AppActivity activity) {
        return ((TextView) activity.findViewById(R.id.union_status)).getText().toString();
    }
}
