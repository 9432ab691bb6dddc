/*
 * Moves account data between the obratix store classes (TouristStore, UserStore, UserPwdStore,
 * AccountStore) and UserInfoModel rows kept by UserDao. synchronousLoginNew reads the
 * saved-account list, then the tourist, then the current user, and saves each into UserDao.
 * synchronousOld does the reverse for a single model, writing it to TouristStore or UserStore
 * depending on whether login_type is "5". deleteOld and clearTourist change or wipe store state.
 * Login type "5" marks a tourist and "1" a normal user in both directions.
 */
package com.calvalio.pub.accoutmove;

import android.content.Context;
import android.text.TextUtils;

import com.base.annotation.annotation.Route;
import com.obratix.android.helper.AccountHelper;
import com.obratix.android.model.AccountStore;
import com.obratix.android.model.TouristStore;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserPwdStore;
import com.obratix.android.model.UserStore;
import com.obratix.android.model.UserinfoCache;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.IAccountMoveService;

import java.util.Map;

/**
 * Copies accounts between the obratix stores and UserDao in both directions. Each copy catches
 * its own errors, so a failure skips that copy and nothing is thrown to the caller.
 */
@Route(path = "/gsc_android_library/AccountMove")
public class AccountMove implements IAccountMoveService {
    /**
     * Saves the stored tourist as a UserDao row of type "5" with an empty username and state 1.
     * Numbers become strings by concatenation, so long_expire_in 3600 is stored as "3600". With no
     * tourist or an empty access_token, refreshCurrentLoginType runs instead and nothing is saved.
     */
    private synchronized void synchronousLoginTouristUserNew(Context context) {
        try {
            TouristUserParceable touristUser = new TouristStore(context).load();
            if (touristUser != null && (!TextUtils.isEmpty(touristUser.access_token) && !TextUtils.isEmpty(touristUser.uid_long + ""))) {
                UserInfoModel userInfoModel = new UserInfoModel();
                userInfoModel.uid = touristUser.uid_long + "";
                userInfoModel.login_type = "5";
                userInfoModel.access_key = touristUser.access_token;
                userInfoModel.expires = touristUser.long_expire_in + "";
                userInfoModel.realname_verified = touristUser.realname_verified + "";
                userInfoModel.face = touristUser.avatar;
                userInfoModel.renewal_expires = touristUser.expire_in + "";
                userInfoModel.s_face = touristUser.s_avatar;
                userInfoModel.uname = touristUser.nickname;
                userInfoModel.login_time = String.valueOf(touristUser.last_login_time);

                UserDao.getInstance(context).saveUserWithState(userInfoModel.uid, "5", "", userInfoModel, 1);
            } else {
                UserDao.getInstance(context).refreshCurrentLoginType();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same mapping as the tourist copy, but with type "1", the real username and state 1. There is
     * no else branch, so a missing user or an empty token leaves UserDao untouched.
     */
    private synchronized void synchronousLoginUserNew(Context context) {
        try {
            UserParcelable user = new UserStore(context).load();
            if (user != null && (!TextUtils.isEmpty(user.access_token) && !TextUtils.isEmpty(user.uid_long + ""))) {
                UserInfoModel userInfoModel = new UserInfoModel();
                userInfoModel.uid = user.uid_long + "";
                userInfoModel.login_type = "1";
                userInfoModel.access_key = user.access_token;
                userInfoModel.expires = user.long_expire_in + "";
                userInfoModel.realname_verified = user.realname_verified + "";
                userInfoModel.face = user.avatar;
                userInfoModel.renewal_expires = user.expire_in + "";
                userInfoModel.s_face = user.s_avatar;
                userInfoModel.uname = user.nickname;
                userInfoModel.username = user.username;
                userInfoModel.login_time = String.valueOf(user.last_login_time);

                UserDao.getInstance(context).saveUserWithState(user.uid_long + "", "1", user.username, userInfoModel, 1);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Walks every account name in the UserPwdStore password map and looks that name up in the
     * AccountStore cache. Matches with uid_long greater than 0 are saved as type "1" with state 0,
     * not the 1 used by the two other copies. Any exception, such as a null from load, ends the
     * whole loop, so accounts after the failing one are not saved.
     */
    private synchronized void synchronousAccountNew(Context context) {
        try {
            Map<String, String> userNamePwdMap = new UserPwdStore(context).load().mUNamepwdMap;
            UserinfoCache accountCache = new AccountStore(context).load();

            // An empty cache skips the loop, since no name could match.
            if (accountCache.mUserinfoList.size() > 0) {
                for (String accountName : userNamePwdMap.keySet()) {
                    UserParcelable userParcelable = accountCache.mUserinfoList.get(accountName);
                    if (userParcelable != null && userParcelable.uid_long > 0) {
                        UserInfoModel userInfoModel = new UserInfoModel();
                        userInfoModel.uid = userParcelable.uid_long + "";
                        userInfoModel.login_type = "1";
                        userInfoModel.access_key = userParcelable.access_token;
                        userInfoModel.expires = userParcelable.long_expire_in + "";
                        userInfoModel.username = userParcelable.username;
                        userInfoModel.realname_verified = userParcelable.realname_verified + "";
                        userInfoModel.face = userParcelable.avatar;
                        userInfoModel.renewal_expires = userParcelable.expire_in + "";
                        userInfoModel.s_face = userParcelable.s_avatar;
                        userInfoModel.uname = userParcelable.nickname;
                        userInfoModel.login_time = String.valueOf(userParcelable.last_login_time);

                        UserDao.getInstance(context).saveUserWithState(userInfoModel.uid, "1", userInfoModel.username, userInfoModel, 0);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds a TouristUserParceable from the model and saves it. renewal_expires, expires and
     * realname_verified are parsed without an empty check. A null or non-numeric value throws, the
     * outer catch swallows it, and the tourist is not saved at all.
     */
    private synchronized void synchronousOldTouristUser(UserInfoModel userInfoModel, Context context) {
        try {
            TouristUserParceable tourist = new TouristUserParceable();
            if (!TextUtils.isEmpty(userInfoModel.uid)) {
                tourist.uid_long = Long.parseLong(userInfoModel.uid);
            }
            if (!TextUtils.isEmpty(userInfoModel.uname)) {
                tourist.nickname = userInfoModel.uname;
            }
            tourist.access_token = userInfoModel.access_key;
            // The access key is written into both token fields.
            tourist.refresh_token = userInfoModel.access_key;
            tourist.expire_in = Long.parseLong(userInfoModel.renewal_expires);
            tourist.long_expire_in = Long.parseLong(userInfoModel.expires);
            tourist.avatar = userInfoModel.face;
            tourist.s_avatar = userInfoModel.s_face;
            tourist.realname_verified = Integer.valueOf(userInfoModel.realname_verified);
            // Marks the tourist as logged in; deleteOld later sets this back to false without
            // erasing the record.
            tourist.is_login = true;
            new TouristStore(context).save(tourist);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds a UserParcelable from the model and saves it to UserStore. Unlike the tourist path,
     * empty uid, name and expiry strings are skipped and leave the defaults in place, so a model
     * with only a uid and access_key still gets saved.
     */
    private synchronized void synchronousOldUser(UserInfoModel userInfoModel, Context context) {
        try {
            UserParcelable user = new UserParcelable();
            if (!TextUtils.isEmpty(userInfoModel.uid)) {
                user.uid_long = Long.parseLong(userInfoModel.uid);
            }
            if (!TextUtils.isEmpty(userInfoModel.username)) {
                user.username = userInfoModel.username;
            }
            if (!TextUtils.isEmpty(userInfoModel.uname)) {
                user.nickname = userInfoModel.uname;
            }
            user.access_token = userInfoModel.access_key;
            user.refresh_token = userInfoModel.access_key;
            if (!TextUtils.isEmpty(userInfoModel.renewal_expires)) {
                user.expire_in = Long.parseLong(userInfoModel.renewal_expires);
            }
            if (!TextUtils.isEmpty(userInfoModel.expires)) {
                user.long_expire_in = Long.parseLong(userInfoModel.expires);
            }
            user.avatar = userInfoModel.face;
            user.s_avatar = userInfoModel.s_face;

            // Each integer field has its own catch, so one bad or null value, for example
            // realname_verified "yes", leaves only that field at its default while the save still
            // happens.
            try {
                user.realname_verified = Integer.valueOf(userInfoModel.realname_verified);
            } catch (Throwable ignored) {

            }

            try {
                user.h5_paid_download = Integer.valueOf(userInfoModel.h5_paid_download);
            } catch (Throwable ignored) {

            }

            try {
                user.h5_paid_download_sameSign = Integer.valueOf(userInfoModel.h5_paid_download_sameSign);
            } catch (Throwable ignored) {

            }

            // Reached only when the uid and expiry parses above did not throw; a non-numeric uid
            // skips the save.
            new UserStore(context).save(user);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void synchronousOld(UserInfoModel userInfoModel, Context context) {
        // Only the exact string "5" takes the tourist path. Null or any other login type is
        // written as a normal user.
        if (TextUtils.equals(userInfoModel.login_type, "5")) {
            synchronousOldTouristUser(userInfoModel, context);
        } else {
            synchronousOldUser(userInfoModel, context);
        }
    }

    /**
     * Runs the three copies in sequence. Each catches its own errors, so a failure in the account
     * list does not stop the tourist or current-user copy.
     */
    public synchronized void synchronousLoginNew(Context context) {
        synchronousAccountNew(context);
        synchronousLoginTouristUserNew(context);
        synchronousLoginUserNew(context);
    }

    @Override
    public void deleteOld(UserInfoModel userInfoModel, Context context) {
        // For a tourist, only is_login is turned off and the rest of the record is kept. For a
        // user, only access_token is cleared.
        try {
            if (TextUtils.equals(userInfoModel.login_type, "5")) {
                TouristUserParceable tourist = new TouristStore(context).load();
                if (tourist != null) {
                    tourist.is_login = false;
                    new TouristStore(context).save(tourist);
                }
            } else {
                UserParcelable user = new UserStore(context).load();
                // Clears the token only when the stored user is the one being deleted. The
                // comparison is on strings, so uid_long 42 matches "42" but not "042".
                if (user != null && TextUtils.equals("" + user.uid_long, userInfoModel.uid)) {
                    user.access_token = null;
                    new UserStore(context).save(user);
                }
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void clearTourist(Context context) {
        // If clearing TouristStore throws, the AccountHelper store is not cleared either.
        try {
            new TouristStore(context).clear();
            AccountHelper.getInstance().getStore(context).clear();
        } catch (Throwable e) {

        }
    }

    @Override
    public void init(Context context) {

    }
}
