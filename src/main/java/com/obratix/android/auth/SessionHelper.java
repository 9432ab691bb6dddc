/*
 * Reads the stored account and guest records to tell who is signed in, clears them at sign-out,
 * and checks login-form input. A session counts only with a positive uid and a non-empty token,
 * and guests also need is_login. startCheck and both sign-outs share checkStopper, which holds
 * only the latest stopper.
 */
package com.obratix.android.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.obratix.android.model.TouristStore;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;

import java.util.regex.Pattern;

/**
 * The session state of the legacy SDK: who is signed in (account or guest), sign-out, and the
 * input rules of the login forms.
 */
public class SessionHelper {

    /**
     * Eleven digits starting with 1, after trimming: "13812345678" passes, "+8613812345678" fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * 4 to 8 digits: "1234" passes, while "123" and "12a4" fail.
     */
    private static final Pattern CAPTCHA = Pattern.compile("^\\d{4,8}$");

    /** Stops the background re-check of the current session; run at sign-out. */
    public static Runnable checkStopper;

    public static boolean checkIsLogined(Context context) {
        UserParcelable user = new UserStore(context).load();
        return user != null && user.uid_long > 0 && !TextUtils.isEmpty(user.access_token);
    }

    public static boolean checkIsTouristLogined(Context context) {
        return checkIsTouristLogined(new TouristStore(context).getTouristUser());
    }

    public static boolean checkIsTouristLogined(TouristUserParceable user) {
        return user != null && user.is_login && user.uid_long > 0 && !TextUtils.isEmpty(user.access_token);
    }

    /**
     * The record is kept and only its tokens are cleared, so checkIsLogined turns false while the
     * uid stays stored.
     */
    public static void loginoutUser(Context context) {
        stopCheck();
        UserStore store = new UserStore(context);
        UserParcelable user = store.load();
        if (user != null) {
            user.access_token = null;
            user.refresh_token = null;
            store.saveUser(user);
        }
    }

    /**
     * Only is_login is cleared; the guest token stays, but checkIsTouristLogined fails on the
     * flag.
     */
    public static void loginoutTourist(Context context) {
        stopCheck();
        TouristStore store = new TouristStore(context);
        TouristUserParceable user = store.load();
        if (user != null) {
            user.is_login = false;
            store.saveUser(user);
        }
    }

    public static boolean isRealNameAuth(Context context) {
        UserParcelable user = new UserStore(context).load();
        return user != null && user.realname_verified == 1;
    }

    public static boolean isTourRealNameAuth(Context context) {
        TouristUserParceable user = new TouristStore(context).load();
        return user != null && user.realname_verified == 1;
    }

    /**
     * False when the service is missing, when there is no active network, or when that network is
     * not connected.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The signed-in account, or null. */
    public UserParcelable getUserParcelable(Context context) {
        // The store is read twice, once inside checkIsLogined and once for the returned value.
        return checkIsLogined(context) ? new UserStore(context).load() : null;
    }

    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean checkCaptcha(String captcha) {
        return captcha != null && CAPTCHA.matcher(captcha.trim()).matches();
    }

    public static boolean checkPassword(String password) {
        // Length 6 to 16, counted without trimming, so spaces count.
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /** Starts the re-check thread of a new session; stopper ends it. */
    public static void startCheck(Thread thread, Runnable stopper) {
        // The previous stopper runs before the new one is stored, so a restart doesn't lose the
        // old check's stopper.
        stopCheck();
        checkStopper = stopper;
        thread.start();
    }

    private static void stopCheck() {
        // Cleared before it runs, so each stopper runs at most once, even if it calls back into
        // stopCheck.
        Runnable stopper = checkStopper;
        checkStopper = null;
        if (stopper != null) {
            stopper.run();
        }
    }
}
