/*
 * Base for background threads that re-validate a saved login and write refreshed data back to
 * local stores. One constructor takes a tourist user and prepares a TouristStore. The other takes
 * a regular user and prepares a UserStore and an AccountStore, so subclasses must call the update
 * methods that match the constructor they used. Each thread holds its own copy of the user, a
 * main-looper Handler for listener callbacks, and a volatile running flag that subclasses poll and
 * stopChecking clears.
 */
package com.obratix.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obratix.android.ObraTixImpl;
import com.obratix.android.model.AccountStore;
import com.obratix.android.model.TouristStore;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;

public abstract class LoginCheckThread extends Thread {
    public Context context;
    public Handler handler;
    /**
     * Passed as the mode argument to the login calls; both constructors set it to "1".
     */
    public String mode;
    /**
     * Volatile, so a stopChecking call from another thread is seen by the loop in run. The loop
     * only notices the change at its next check of the flag.
     */
    public volatile boolean running;
    public ExpiresReporter reporter;
    public TouristStore touristStore;
    public TouristUserParceable touristUser;
    public AccountStore accountStore;
    public UserParcelable user;
    public UserStore userStore;

    /**
     * Tourist path: keeps a copy of the given user, so edits made by the thread do not touch the
     * caller's object. userStore, accountStore and user stay null here.
     */
    public LoginCheckThread(Context context, TouristUserParceable tuser) {
        this.running = true;
        this.mode = "1";
        this.context = context;
        this.touristUser = tuser.copy();
        this.touristStore = new TouristStore(this.context);
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Loads the stored tourist, overlays the token fields from user and the profile fields from
     * auth, stamps the server time as the last login, marks it logged in, and saves it. Nickname
     * and avatars are written both as individual store fields and into the saved object.
     */
    public void updateTouristUser(TouristUserParceable user, ObraTixAuth auth) {
        TouristUserParceable savedUser = this.touristStore.getUser();
        savedUser.access_token = user.access_token;
        savedUser.refresh_token = user.refresh_token;
        savedUser.expire_in = user.expire_in;
        savedUser.last_login_time = SdkConfig.getServerTime();
        savedUser.is_login = true;
        // mMid replaces the stored uid only when it is non-empty. A non-numeric value makes
        // parseLong throw NumberFormatException before anything is saved.
        if (!TextUtils.isEmpty(auth.mMid)) {
            savedUser.uid_long = Long.parseLong(auth.mMid);
        }
        if (auth != null) {
            this.touristStore.updateField("nickname", auth.mUName);
            this.touristStore.updateField("avatar", auth.mAvatar);
            this.touristStore.updateField("s_avatar", auth.mBig_Avatar);
            savedUser.nickname = auth.mUName;
            savedUser.avatar = auth.mAvatar;
            savedUser.s_avatar = auth.mBig_Avatar;
            savedUser.realname_verified = auth.realname_verified;
        }
        this.touristStore.saveUser(savedUser);
    }

    /**
     * Writes only when the stored user has the same uid as this thread's copy, so data for a
     * different account that logged in meanwhile is not overwritten.
     */
    public void updateSavedUser(UserParcelable user, ObraTixAuth auth) {
        UserParcelable savedUser = this.userStore.getUser();
        if (savedUser.uid_long == this.user.uid_long) {
            savedUser.access_token = user.access_token;
            savedUser.refresh_token = user.access_token;
            savedUser.expire_in = user.expire_in;
            if (!TextUtils.isEmpty(auth.mMid)) {
                savedUser.uid_long = Long.parseLong(auth.mMid);
            }
            savedUser.last_login_time = SdkConfig.getServerTime();
            if (auth != null) {
                savedUser.nickname = auth.mUName;
                savedUser.avatar = auth.mAvatar;
                savedUser.s_avatar = auth.mBig_Avatar;
                savedUser.realname_verified = auth.realname_verified;
            }
            this.userStore.saveUser(savedUser);
        }
    }

    /**
     * Regular-user path; touristStore and touristUser stay null here.
     */
    public LoginCheckThread(Context context, UserParcelable user) {
        this.running = true;
        this.mode = "1";
        this.context = context;
        this.user = user.copy();
        this.userStore = new UserStore(this.context);
        this.accountStore = new AccountStore(this.context);
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Posts to the main looper so the listener runs on the UI thread. Nothing is posted if no
     * accountListener is registered at the moment of the check.
     */
    public void notifyAccountInvalid() {
        if (this.handler != null && ObraTixImpl.getInstance().accountListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ObraTixImpl.getInstance().accountListener.onAccountInvalid();
                }
            });
        }
    }

    /**
     * Applies a full login result. Besides the profile fields, it parses mExpires and mLongExpires
     * into expiry values and copies the download flags. Either parse throws NumberFormatException
     * on a null or non-numeric string before saveUser runs, leaving the stored user unchanged. The
     * same uid guard as in updateSavedUser applies.
     */
    public void updateUser(UserParcelable user, ObraTixAuth auth) {
        UserParcelable savedUser = this.userStore.getUser();
        if (savedUser.uid_long == this.user.uid_long) {
            if (!TextUtils.isEmpty(auth.mMid)) {
                savedUser.uid_long = Long.parseLong(auth.mMid);
            }
            if (user.username != null) {
                savedUser.username = user.username.toString();
            }
            if (auth.mUName != null) {
                savedUser.nickname = auth.mUName;
            }
            savedUser.access_token = auth.mAccessKey;
            savedUser.refresh_token = auth.mAccessKey;
            savedUser.expire_in = Long.parseLong(auth.mExpires);
            savedUser.long_expire_in = Long.parseLong(auth.mLongExpires);
            savedUser.avatar = auth.mAvatar;
            savedUser.s_avatar = auth.mBig_Avatar;
            savedUser.last_login_time = SdkConfig.getServerTime();
            savedUser.realname_verified = auth.realname_verified;
            savedUser.h5_paid_download = auth.h5_paid_download;
            savedUser.h5_paid_download_sameSign = auth.h5_paid_download_sameSign;
            this.userStore.saveUser(savedUser);
        }
    }

    /**
     * Has an effect only while the thread is alive; the loop in run stops at its next check of
     * running.
     */
    public void stopChecking() {
        if (isAlive()) {
            this.running = false;
        }
    }
}
