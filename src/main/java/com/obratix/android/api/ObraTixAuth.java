/*
 * Turns the server's JSON replies for login, account, RSA key, captcha, coupon, notice, free-data
 * and order calls into values for the rest of the code, and carries the resulting session between
 * Android components as a Parcelable. Each parser first runs checkIsJSONObject. Most then run
 * checkJSONResponse, so a reply must be a JSON object whose code is 0 before any field is read.
 * Some login, renew and RSA parsers check code themselves, so a -500 or 800011 reply can carry a
 * backup server, or 500001 can be accepted as an unactivated account. Static parsers return a new
 * value, while instance parsers fill fields on the object they are called on, so one object can
 * collect an RSA key, login tokens and profile data from successive calls.
 */
package com.obratix.android.api;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.model.CaptchResultModel;
import com.obratix.android.model.Coupon;
import com.obratix.android.model.CountryInfo;
import com.obratix.android.model.FreeFlowResult;
import com.obratix.android.model.Notice;
import com.obratix.android.model.RSAModel;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.CountryCache;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.SignUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds one session's identity, tokens and server flags. The public fields are written by the
 * instance parsers, the merge methods and the Parcel constructor, and read by whoever receives the
 * object or its Parcel copy.
 */
public class ObraTixAuth implements Parcelable {

    /**
     * Key in an error reply that names a backup server. It is read with a null default, so the
     * exception gets null when the reply has none.
     */
    public static final String BACKUOSERVER = "backup_server";
    /**
     * Accepts only a non-empty string whose first JSON value is an object. Null or empty input
     * gives code -10002. An array, string, number or JSON null gives -10001, since JSONObject.NULL
     * is not an instance of JSONObject. Text that cannot be tokenized raises JSONException, which
     * each caller converts. Only the first value is read, so text after the closing brace is not
     * examined.
     */
    public static JSONObject checkIsJSONObject(String response) throws JSONException, ObraTixExceptionCode {
        //判空
        if (TextUtils.isEmpty(response)) {
            throw new ObraTixExceptionCode(-10002);
        }
        //判断是否是JSON
        JSONTokener jsonTokener = new JSONTokener(response);
        Object json = jsonTokener.nextValue();
        if (json == null || json instanceof JSONObject == false) {
            throw new ObraTixExceptionCode(-10001);
        }
        JSONObject jsonject = (JSONObject) json;

        return jsonject;
    }


    /**
     * A missing code is treated as -11, so a reply with no code field fails like an explicit
     * error. The exception carries the code, both messages and the whole object, so callers can
     * read more fields from it.
     */
    public static void checkJSONResponse(JSONObject object) throws ObraTixExceptionCode {
        //判断code是否是0
        int code = object.optInt("code", -11);
        if (code != 0) {
            //不是0抛出异常
            final String servermessage = object.optString("server_message");
            final String message = object.optString("message", "invalid response");
            throw new ObraTixExceptionCode(code, servermessage, message, object);
        }
    }

    /**
     * Filled from profile replies, cached user data or a Parcel; stays 0 when the source has no
     * value.
     */
    public int realname_verified = 0;

    /**
     * Reads uid and access_key, writes them into the cached user from UserStore and saves it, then
     * returns a new ObraTixAuth holding them and the H5 download flags. The flags are also left on
     * this instance. An empty or non-numeric uid makes Long.parseLong throw NumberFormatException,
     * which the JSONException handler does not convert.
     */
    public ObraTixAuth parseRegisterResponse(Context context, String response)
            throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            String mMid = data.optString("uid");
            String mAccessKey = data.optString("access_key");
            UserStore userStore = new UserStore(context);
            UserParcelable user = userStore.getUser();
            user.uid_long = Long.parseLong(mMid);
            user.access_token = mAccessKey;
            // Saves through a second UserStore instance, using the user read above with its new id
            // and token.
            new UserStore(context).saveUser(user);
//            服务器时间戳（用来给H5/SDK签名）
            final String time = data.optString("timestamp", "");
            final String requestId = data.optString("requestId", "");
//            H5是否可以下载的通知
            h5_paid_download = data.optInt("h5_paid_download", -1);
            h5_paid_download_sameSign = -1;
            // h5_paid_download_sameSign stays -1 when the reply has no signature. It becomes 1
            // when SignUtils.sign over requestId, uid, timestamp and h5_paid_download gives the
            // same string, and 0 otherwise. A missing h5_paid_download enters the map as "-1", and
            // the comparison still runs whenever a signature is present.
            final String signStr = data.optString("h5_paid_download_sign", "");
            if (!TextUtils.isEmpty(signStr)) {
                HashMap<String, String> maps = new HashMap<>();
                maps.put("requestId", requestId);
                maps.put("uid", mMid);
                maps.put("timestamp", time);
                maps.put("h5_paid_download", String.valueOf(h5_paid_download));
                final String sign = SignUtils.sign(maps);
                h5_paid_download_sameSign = (TextUtils.equals(signStr, sign)) ? 1 : 0;
            }

            ObraTixAuth auth = new ObraTixAuth();
            // Empty values are not copied, so the new object keeps null rather than an empty uid
            // or key.
            if (!TextUtils.isEmpty(mMid)) {
                auth.mMid = mMid;
            }
            if (!TextUtils.isEmpty(mAccessKey)) {
                auth.mAccessKey = mAccessKey;
            }
            auth.h5_paid_download = h5_paid_download;
            auth.h5_paid_download_sameSign = h5_paid_download_sameSign;
            return auth;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Uses the same reply check as registration but keeps only the uid. The uid is written into
     * the cached user and returned as the raw string. A non-numeric uid fails in Long.parseLong
     * before anything is saved.
     */
    public String parseRegisterUnameResponse(Context context, String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            String uid = data.optString("uid");
            UserParcelable user = new UserStore(context).getUser();
            user.uid_long = Long.parseLong(uid);
            new UserStore(context).saveUser(user);
            return uid;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Builds a session from the cached user and uses nickname as the display name. Numbers become
     * strings, so uid 0 gives "0". A null activation is written back into the passed user as
     * "true", which changes the caller's object. Boolean.valueOf returns true only for "true" in
     * any case, so any other text means not activated.
     */
    public static ObraTixAuth mergeMyUserinfoCache(UserParcelable user) {

        ObraTixAuth auth = new ObraTixAuth();
        auth.mMid = String.valueOf(user.uid_long);
        auth.mAccessKey = user.access_token;
        auth.mExpires = String.valueOf(user.expire_in);
        auth.mLongExpires = String.valueOf(user.long_expire_in);
        auth.mUName = user.nickname;
        auth.mAvatar = user.avatar;
        auth.mBig_Avatar = user.s_avatar;
        if (user.activation == null) user.activation = "true";
        auth.mActivate = Boolean.valueOf(user.activation);
        auth.realname_verified = user.realname_verified;
        auth.h5_paid_download = user.h5_paid_download;
        auth.h5_paid_download_sameSign = user.h5_paid_download_sameSign;
        return auth;
    }

    /**
     * Same mapping as mergeMyUserinfoCache, except that the display name comes from username
     * instead of nickname.
     */
    public static ObraTixAuth mergeMyUserinfoCacheWithUser(UserParcelable user) {

        ObraTixAuth auth = new ObraTixAuth();
        auth.mMid = String.valueOf(user.uid_long);
        auth.mAccessKey = user.access_token;
        auth.mExpires = String.valueOf(user.expire_in);
        auth.mLongExpires = String.valueOf(user.long_expire_in);
        auth.mUName = user.username;
        auth.mAvatar = user.avatar;
        auth.mBig_Avatar = user.s_avatar;
        if (user.activation == null) user.activation = "true";
        auth.mActivate = Boolean.valueOf(user.activation);
        auth.realname_verified = user.realname_verified;
        auth.h5_paid_download = user.h5_paid_download;
        auth.h5_paid_download_sameSign = user.h5_paid_download_sameSign;
        return auth;
    }

    /**
     * Copies only identity, tokens, avatars and activation. realname_verified therefore stays 0
     * and both H5 flags stay -1 on the result.
     */
    public static ObraTixAuth mergeTouristUserinfoCacheWithUser(TouristUserParceable user) {

        ObraTixAuth auth = new ObraTixAuth();
        auth.mMid = String.valueOf(user.uid_long);
        auth.mAccessKey = user.access_token;
        auth.mExpires = String.valueOf(user.expire_in);
        auth.mLongExpires = String.valueOf(user.long_expire_in);
        auth.mUName = user.nickname;
        auth.mAvatar = user.avatar;
        auth.mBig_Avatar = user.s_avatar;
        if (user.activation == null) user.activation = "true";
        auth.mActivate = Boolean.valueOf(user.activation);
        return auth;
    }


    /**
     * Uses the throwing getters, so has_coupon and coupon_no must both be present. If either of
     * them is missing or of the wrong type, or any detail field is when a coupon exists, the
     * JSONException is swallowed and null is returned. Null is also returned when has_coupon is
     * not 1 or the number is empty. A nonzero code still throws through checkJSONResponse.
     */
    public static Coupon parseGetCouponResponse(Context context, String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            Coupon coupon = null;
            int hasCoupon = data.getInt("has_coupon");
            String cNo = data.getString("coupon_no");
            // Both conditions are needed; has_coupon 1 with an empty coupon_no still yields null.
            if (hasCoupon == 1 && !TextUtils.isEmpty(cNo)) {
                String title = data.getString("title");
                String iName = data.getString("item_name");
                String iDesc = data.getString("item_desc");
                int cStatus = data.getInt("coupon_status");
                String usedBeginTime = data.getString("used_begin_time");
                String usedEndTime = data.getString("used_end_time");
                coupon = new Coupon(cNo, title, iName, iDesc, cStatus, usedBeginTime, usedEndTime);
            }
            return coupon;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns the key field, or an empty string when a successful reply has none.
     */
    public static String parseResponse4Water(String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            String keyWord = data.optString("key");
            return keyWord;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Never returns false; success gives true and any failure throws.
     */
    public static boolean parseBooleanResponse(String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            return true;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * An empty string means a successful reply had no captcha_key.
     */
    public static String parseSmsSendResponse(String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            String captcha_key = data.optString("captcha_key", "");
            return captcha_key;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * 解析免流查询接口数据
     */
    public static FreeFlowResult parseGetFreeUrlResponse(String response)
            throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            FreeFlowResult result;
            // The values sit in a nested data object. When that object is absent, the result comes
            // from the no-argument FreeFlowResult constructor instead of an error being raised.
            JSONObject data1 = data.optJSONObject("data");
            if (data1 != null) {
                String ip = data1.optString("ip");
                String pip = data1.optString("pip");
                // optInt gives 0 when flag or product is missing or not numeric.
                int flag = data1.optInt("flag");
                int product = data1.optInt("product");
                String mCode = data1.optString("mCode");
                String target_url = data1.optString("target_url");
                result = new FreeFlowResult(ip, pip, flag, product, mCode, target_url);
            } else {
                result = new FreeFlowResult();
            }
            return result;
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
            ObraTixExceptionCode e2 = new ObraTixExceptionCode(e);
            throw e2;
        }
    }

    /**
     * 解析查询是否需要免流
     */

    public static FreeFlowResult parseCheckBiliFreeDataUserResponse(String response)
            throws ObraTixExceptionCode {
        // Unlike parseGetFreeUrlResponse, fields are read from the top level of the reply and no
        // target_url is read.
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            String ip = data.optString("ip");
            String pip = data.optString("pip");
            int flag = data.optInt("flag");
            int product = data.optInt("product");
            String mCode = data.optString("mCode");
            FreeFlowResult result = new FreeFlowResult(ip, pip, flag, product, mCode);
            return result;
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
            ObraTixExceptionCode e2 = new ObraTixExceptionCode(e);
            throw e2;
        }
    }

    /**
     * Checks only that the reply is a JSON object and never reads code. A missing or non-numeric
     * paypal_status yields 1.
     */
    public static int parseVerifyOrderResponse(String response)
            throws ObraTixExceptionCode, HttpException {
        try {
            JSONObject data = checkIsJSONObject(response);
            int paypalStatus = data.optInt("paypal_status", 1);
            return paypalStatus;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * open_login defaults to 1 when absent; the other numbers default to 0 and the strings to
     * empty.
     */
    public static Notice parseGetNoticeResponse(Context context, String response)
            throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);

            // checkJSONResponse has already passed, so the code stored in the Notice is 0 here.
            int code = data.optInt("code");
            String message = data.optString("message");
            int open_login = data.optInt("open_login", 1);
            int hasNotice = data.optInt("has_notice");
            String title = data.optString("title");
            int type = data.optInt("type");
            String imageUrl = data.optString("image_url");
            String content = data.optString("content");
            long start_time = data.optLong("start_time");
            long end_time = data.optLong("end_time");
            Notice notice = new Notice(code, message, open_login, hasNotice, title, type, imageUrl, content, start_time, end_time);
            return notice;
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
            ObraTixExceptionCode e2 = new ObraTixExceptionCode(e);
            throw e2;
        }
    }

    public static CaptchResultModel parseGetStartCaptchResponse(Context context, String response)
            throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            // As in the notice parser, the stored code is 0 because a nonzero code has already
            // thrown; missing string fields become empty.
            int code = data.optInt("code");
            String message = data.optString("message");
            String captchaType = data.optString("captcha_type");
            String imageToken = data.optString("image_token");
            String url = data.optString("url");
            String challenge = data.optString("challenge");
            String gtUserId = data.optString("gt_user_id");
            String gs = data.optString("gs");
            String gt = data.optString("gt");
            String ctoken = data.optString("ctoken");

            return new CaptchResultModel(code, message, captchaType, imageToken, url, challenge, gtUserId, gs, gt, ctoken);
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
            ObraTixExceptionCode e2 = new ObraTixExceptionCode(e);
            throw e2;
        }
    }

    /**
     * Returns normally only for a JSON object whose code is 0, and throws otherwise.
     */
    public static void parseVoidResponse(String response) throws ObraTixExceptionCode {
        try {
            checkJSONResponse(checkIsJSONObject(response));
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Performs the same check as parseVoidResponse; the context is not used.
     */
    public static void parseVerifyCouponResponse(Context context, String response)
            throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public static int parsePayConditionResponse(String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            // A missing is_adult defaults to 1.
            int isAdult = data.optInt("is_adult", 1);
            return isAdult;
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
            ObraTixExceptionCode e2 = new ObraTixExceptionCode(e);
            throw e2;
        }
    }

    /**
     * Fields below are filled by the instance parsers, the merge methods and the Parcel
     * constructor; most stay null until the matching reply has been parsed.
     */
    public String mMid;
    public String mAccessKey;
    /**
     * mExpires holds the earlier time computed by parseExpires, while mLongExpires keeps the raw
     * expires value from the server.
     */
    public String mExpires;
    public String mLongExpires;
    public String mUName;
    public String mAvatar;
    public String mBig_Avatar;
    public boolean mActivate;
    /**
     * Set only by the RSA parsers, with the PEM header and footer removed.
     */
    public RSAModel mRsa;
    public Coupon mCoupon;
    public Notice mNotice;
    public String need_captch;
    /**
     * -1 means no h5_paid_download came in the reply. For sameSign, -1 means no signature was
     * checked, 1 a match and 0 a mismatch.
     */
    public int h5_paid_download = -1;
    public int h5_paid_download_sameSign = -1;
    public int tour_limit_status;
    public String tour_limit_message;
    public String remind_status;
    public String auth_name;
    public String open_id;
    public String apple_web_client_id;
    public String redirect_url;
    public String user_limit_status;
    public String limit_alert_message;

    /**
     * Leaves every field at its default; callers fill the object with the instance parsers.
     */
    public ObraTixAuth() {

    }

    /**
     * Returns the time two thirds of the way from the server clock to the server's expires value,
     * and stores the raw value in mLongExpires. For now = 1,000 and expires = 4,000, doubled =
     * 6,000 and st = 1,000 + 2,000 = 3,000. A missing expires defaults to now plus 2,592,000,000,
     * which is 30 days if the clock is in milliseconds. A non-numeric value throws
     * NumberFormatException.
     */
    public String parseExpires(JSONObject data, Context context) {
        long now = SdkConfig.getServerTime();
        String lExprired = data.optString("expires", String.valueOf((now + 1000L * 60 * 60 * 24 * 30)));
        long sExpired = Long.parseLong(lExprired);
        // Multiplying before the division keeps integer rounding small: for a remaining span of 5,
        // doubled = 10 and 10 / 3 adds 3.
        long doubled = (sExpired - now) * 2;
        long st = now + doubled / 3;
        mLongExpires = lExprired;

        // A negative result is reported twice, through ExpiresReporter and as a custom event
        // through the connect manager, each time with the local time and the raw server value. The
        // negative string is still returned.
        if (st < 0) {
            new ExpiresReporter(context).report("1", System.currentTimeMillis() + "", lExprired, "", "expires_91001");

            Map map = new HashMap();
            map.put("result", "1");
            map.put("local_check", System.currentTimeMillis() + "");
            map.put("server_check", lExprired);
            map.put("method", "");
            map.put("content", "expires_91001");
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity", "check", "", "1", map);
        }

        return String.valueOf(st);
    }


    /**
     * Fills this object from a login reply. -500 throws with the backup server attached. 500001 is
     * accepted but marks the account as not activated, and any other nonzero code throws. On
     * success it reads open id, captcha flag, uid and key, computes the refresh time and checks
     * the H5 download signature.
     */
    public void parseLoginResponse(String response, Context context) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            int code = data.optInt("code", -11);
            if (code == -500) {
                final String servermessage = data.optString("server_message");
                final String message = data.optString("message", "invalid response");
                final String backupserver = data.optString(BACKUOSERVER, null);
                throw new ObraTixExceptionCode(code, servermessage, message, data, backupserver);
            }
            if (code != 0 && code != 500001) {
                final String servermessage = data.optString("server_message");
                final String message = data.optString("message", "invalid response");
                throw new ObraTixExceptionCode(code, servermessage, message, data);
            }
            open_id = data.optString("openId");
            need_captch = data.optString("need_captch");
            mMid = data.optString("uid");
            mAccessKey = data.optString("access_key");
            // Runs only after the code checks, so a failed reply leaves mLongExpires unchanged.
            mExpires = parseExpires(data, context);
//            服务器时间戳（用来给H5/SDK签名）
            final String time = data.optString("timestamp", "");
            final String requestId = data.optString("requestId", "");
//            H5是否可以下载的通知
            h5_paid_download = data.optInt("h5_paid_download", -1);
            h5_paid_download_sameSign = -1;
            final String signStr = data.optString("h5_paid_download_sign", "");
            // mMid is already set at this point, which matters because the uid is one of the
            // signed fields.
            if (!TextUtils.isEmpty(signStr)) {
                HashMap<String, String> maps = new HashMap<>();
                maps.put("requestId", requestId);
                maps.put("uid", mMid);
                maps.put("timestamp", time);
                maps.put("h5_paid_download", String.valueOf(h5_paid_download));
                final String sign = SignUtils.sign(maps);
                h5_paid_download_sameSign = (TextUtils.equals(signStr, sign) ? 1 : 0);
            }

            // Only code 0 or 500001 reach this line, so mActivate is false only for 500001.
            mActivate = code == 500001 ? false : true;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }


    /**
     * Accepts any reply that carries rsa_key, without checking code. Only a missing or empty key
     * throws, using the reply's code or -662 when that is absent. The key is stored with its PEM
     * header and footer removed and outer whitespace trimmed.
     */
    public void parseLoginRSATimeOut(String s) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(s);
            String rsaKey = data.optString("rsa_key");
            if (TextUtils.isEmpty(rsaKey)) {
                int code = data.optInt("code", -662);
                final String servermessage = data.optString("server_message");
                final String message = data.optString("message", "invalid response");
                throw new ObraTixExceptionCode(code, servermessage, message, data);
            }
            RSAModel rsa = new RSAModel();
            // Removing the markers and trimming leaves the Base64 body; inner line breaks, if any,
            // are kept.
            rsaKey = rsaKey.replace("-----BEGIN PUBLIC KEY-----", "");
            rsaKey = rsaKey.replace("-----END PUBLIC KEY-----", "");
            rsaKey = rsaKey.trim();
            rsa.publicKey = rsaKey;
            rsa.hash = data.optString("hash");
            rsa.timestamp = data.optInt("timestamp");
            mRsa = rsa;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Reads need_captch even from an error reply, since code is not checked; the result is empty
     * when the field is absent.
     */
    public String parseLoginFail(String s) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(s);
            return data.optString("need_captch");
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Reads limit_alert_message without checking code; the result is empty when absent.
     */
    public String parseLoginMinorMessage(String s) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(s);
            return data.optString("limit_alert_message");
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Reads limit_alert_status without checking code; the result is empty when absent.
     */
    public String parseLoginMinorstatus(String s) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(s);
            return data.optString("limit_alert_status");
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }


    /**
     * -500 throws with the backup server before the general code check. After a successful reply,
     * an empty rsa_key throws with code 0 and the reply's messages; otherwise mRsa is replaced.
     */
    public void parseRSAResponse(String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            int code = data.optInt("code", -11);
            if (code == -500) {
                final String servermessage = data.optString("server_message");
                final String message = data.optString("message", "invalid response");
                final String backupserver = data.optString(BACKUOSERVER, null);
                throw new ObraTixExceptionCode(code, servermessage, message, data, backupserver);
            }
            checkJSONResponse(data);
            String rsaKey = data.optString("rsa_key");
            if (TextUtils.isEmpty(rsaKey)) {
                final String servermessage = data.optString("server_message");
                final String message = data.optString("message", "invalid response");
                throw new ObraTixExceptionCode(code, servermessage, message, data);
            }
            RSAModel rsa = new RSAModel();
            rsaKey = rsaKey.replace("-----BEGIN PUBLIC KEY-----", "");
            rsaKey = rsaKey.replace("-----END PUBLIC KEY-----", "");
            rsaKey = rsaKey.trim();
            rsa.publicKey = rsaKey;
            rsa.hash = data.optString("hash");
            rsa.timestamp = data.optInt("timestamp");
            mRsa = rsa;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Reads the key from publickey rather than rsa_key and has no backup-server branch, so a -500
     * reply is thrown by checkJSONResponse with no backup server.
     */
    public void parseNewRSAResponse(String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            int code = data.optInt("code", -11);
            checkJSONResponse(data);
            String rsaKey = data.optString("publickey");
            if (TextUtils.isEmpty(rsaKey)) {
                final String servermessage = data.optString("server_message");
                final String message = data.optString("message", "invalid response");
                // code is 0 here because checkJSONResponse has passed.
                throw new ObraTixExceptionCode(code, servermessage, message, data);
            }
            RSAModel rsa = new RSAModel();
            rsaKey = rsaKey.replace("-----BEGIN PUBLIC KEY-----", "");
            rsaKey = rsaKey.replace("-----END PUBLIC KEY-----", "");
            rsaKey = rsaKey.trim();
            rsa.publicKey = rsaKey;
            rsa.hash = data.optString("hash");
            rsa.timestamp = data.optInt("timestamp");
            mRsa = rsa;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Follows the same steps as parseRSAResponse, including the backup server on -500, and reads
     * the key from rsa_key.
     */
    public void parseNewRSAV2Response(String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            int code = data.optInt("code", -11);
            if (code == -500) {
                final String servermessage = data.optString("server_message");
                final String message = data.optString("message", "invalid response");
                final String backupserver = data.optString(BACKUOSERVER, null);
                throw new ObraTixExceptionCode(code, servermessage, message, data, backupserver);
            }

            checkJSONResponse(data);
            String rsaKey = data.optString("rsa_key");
            if (TextUtils.isEmpty(rsaKey)) {
                final String servermessage = data.optString("server_message");
                final String message = data.optString("message", "invalid response");
                throw new ObraTixExceptionCode(code, servermessage, message, data);
            }
            RSAModel rsa = new RSAModel();
            rsaKey = rsaKey.replace("-----BEGIN PUBLIC KEY-----", "");
            rsaKey = rsaKey.replace("-----END PUBLIC KEY-----", "");
            rsaKey = rsaKey.trim();
            rsa.publicKey = rsaKey;
            rsa.hash = data.optString("hash");
            rsa.timestamp = data.optInt("timestamp");
            mRsa = rsa;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }


    /**
     * countryList arrives as a string holding JSON, so it is parsed a second time to reach its
     * list array. Each entry needs id, cname and country_id. One missing or mistyped field throws
     * and leaves the cache unchanged.
     */
    public void parseGetCountry(Context context, String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            String countryList = data.getString("countryList");
            JSONArray list = new JSONObject(countryList).getJSONArray("list");
            List<CountryInfo> countryInfoList = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                int idd = obj.getInt("id");
                String cnName = obj.getString("cname");
                int code = obj.getInt("country_id");
                CountryInfo countryInfo = new CountryInfo(idd, cnName, code);
                countryInfoList.add(countryInfo);
            }
            // An empty list keeps the previous cache contents; otherwise the shared list is
            // replaced in full.
            if (countryInfoList.size() > 0) {
                CountryCache.countries.clear();
                CountryCache.countries.addAll(countryInfoList);
            }
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Fills profile fields from the account info reply, with the same -500 backup-server handling
     * as login. uname falls back to the uid, is_bind defaults to 1 so a missing field counts as
     * activated, and remind_status defaults to "0".
     */
    public void parseMyInfoResponse(String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            int code = data.optInt("code", -11);
            if (code == -500) {
                final String servermessage = data.optString("server_message");
                final String message = data.optString("message", "invalid response");
                final String backupserver = data.optString(BACKUOSERVER, null);
                throw new ObraTixExceptionCode(code, servermessage, message, data, backupserver);
            }
            checkJSONResponse(data);
            mMid = data.optString("uid");
            mUName = data.optString("uname", mMid);
            mAvatar = data.optString("face");
            mBig_Avatar = data.optString("s_face");
            mActivate = data.optInt("is_bind", 1) == 1 ? true : false;
            tour_limit_status = data.optInt("tour_limit_status", 0);
            tour_limit_message = data.optString("tour_limit_message");
            user_limit_status = data.optString("user_limit_status");
            limit_alert_message = data.optString("limit_alert_message");
            realname_verified = data.optInt("realname_verified", 0);
//            服务器时间戳（用来给H5/SDK签名）
            final String time = data.optString("timestamp", "");
            final String requestId = data.optString("requestId", "");
//            H5是否可以下载的通知
            h5_paid_download = data.optInt("h5_paid_download", -1);
            h5_paid_download_sameSign = -1;
            final String signStr = data.optString("h5_paid_download_sign", "");
            // The signature check uses the uid just read from this reply, so the same four fields
            // are signed as at login.
            if (!TextUtils.isEmpty(signStr)) {
                HashMap<String, String> maps = new HashMap<>();
                maps.put("requestId", requestId);
                maps.put("uid", mMid);
                maps.put("timestamp", time);
                maps.put("h5_paid_download", String.valueOf(h5_paid_download));
                final String sign = SignUtils.sign(maps);
                h5_paid_download_sameSign = (TextUtils.equals(signStr, sign) ? 1 : 0);
            }

            remind_status = data.optString("remind_status", "0");
            auth_name = data.optString("auth_name", "");
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Sets a default name and avatar, then overlays values from preAuth. Name, avatars, key, uid,
     * captcha flag, limit message, user limit status and alert message are copied only when
     * non-empty. tour_limit_status, realname_verified, both H5 flags, remind_status and auth_name
     * are copied as they are, nulls included. With a null preAuth only the defaults change.
     */
    public void mergeMyInfo(ObraTixAuth preAuth) {

        // Placeholder name and avatar addresses, kept when preAuth has none.
        mUName = "↖(^ω^)↗";
        mAvatar = "http://static.biligame.net/game-mobile-sdk/userinfo/webcome_head_default.png";
        mBig_Avatar = "http://static.biligame.net/game-mobile-sdk/userinfo/webcome_head_default.png";

        if (preAuth != null) {
            if (!TextUtils.isEmpty(preAuth.mUName)) {
                mUName = preAuth.mUName;
            }
            if (!TextUtils.isEmpty(preAuth.mAvatar)) {
                mAvatar = preAuth.mAvatar;
            }
            if (!TextUtils.isEmpty(preAuth.mBig_Avatar)) {
                mBig_Avatar = preAuth.mBig_Avatar;
            }
            if (!TextUtils.isEmpty(preAuth.mAccessKey)) {
                mAccessKey = preAuth.mAccessKey;
            }
            if (!TextUtils.isEmpty(preAuth.mMid)) {
                mMid = preAuth.mMid;
            }

            if (!TextUtils.isEmpty(preAuth.need_captch)) {
                need_captch = preAuth.need_captch;
            }

            if (!TextUtils.isEmpty(preAuth.tour_limit_message)) {
                tour_limit_message = preAuth.tour_limit_message;
            }
            tour_limit_status = preAuth.tour_limit_status;
            realname_verified = preAuth.realname_verified;
            h5_paid_download = preAuth.h5_paid_download;
            h5_paid_download_sameSign = preAuth.h5_paid_download_sameSign;
            remind_status = preAuth.remind_status;
            auth_name = preAuth.auth_name;
            if (!TextUtils.isEmpty(preAuth.user_limit_status)) {
                user_limit_status = preAuth.user_limit_status;
            }
            if (!TextUtils.isEmpty(preAuth.limit_alert_message)) {
                limit_alert_message = preAuth.limit_alert_message;
            }
        }
    }

    /**
     * Sets mActivate only on a successful reply; a failure leaves it unchanged.
     */
    public void parseActivateResponse(String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            mActivate = true;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Reads uid and uname as empty strings when missing, with no fallback of the name to the uid.
     */
    public void parseThridBindAcountResponse(String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            mMid = data.optString("uid");
            mUName = data.optString("uname");
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Stores apple_web_client_id and redirect_url from a successful reply; each is empty when
     * missing.
     */
    public void parseThridConfigResponse(String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            apple_web_client_id = data.optString("apple_web_client_id");
            redirect_url = data.optString("redirect_url");
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Reads uid, access_key and the expiry, then throws for any code other than 0 or 500001.
     * 500001 is accepted and marks the account as not activated.
     */
    public void parseTouristLoginResponse(String response, Context context) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            mMid = data.optString("uid");
            mAccessKey = data.optString("access_key");
            mExpires = parseExpires(data, context);
            int code = data.optInt("code", -11);
            if (code != 0 && code != 500001) {
                final String servermessage = data.optString("server_message");
                final String message = data.optString("message", "invalid response");
                throw new ObraTixExceptionCode(code, servermessage, message, data);
            }
            mActivate = code == 500001 ? false : true;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Uses the same code rule as login: 0 and 500001 succeed, with 500001 clearing mActivate, and
     * any other code, including a missing one read as -11, throws before fields are read.
     */
    public void parseRenewResponse(String response, Context context) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            int code = data.optInt("code", -11);
            if (code != 0 && code != 500001) {
                final String servermessage = data.optString("server_message");
                final String message = data.optString("message", "invalid response");
                throw new ObraTixExceptionCode(code, servermessage, message, data);
            }
            mActivate = code == 500001 ? false : true;
            mMid = data.optString("uid");
            mAccessKey = data.optString("access_key");
            mExpires = parseExpires(data, context);
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Replaces only the key and expiry, so uid and profile fields keep their earlier values. A
     * missing access_key becomes an empty string.
     */
    public void parseRefreshTokenResponse(String response, Context context) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            mAccessKey = data.optString("access_key", "");
            mExpires = parseExpires(data, context);
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * Handles a successful reply like login, but validates it through checkJSONResponse, so 500001
     * throws here and mActivate is left unchanged.
     */
    public void parseAppleRenewResponse(String response, Context context) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            mMid = data.optString("uid");
            mAccessKey = data.optString("access_key");
            mExpires = parseExpires(data, context);
//            服务器时间戳（用来给H5/SDK签名）
            final String time = data.optString("timestamp", "");
            final String requestId = data.optString("requestId", "");
//            H5是否可以下载的通知
            h5_paid_download = data.optInt("h5_paid_download", -1);
            h5_paid_download_sameSign = -1;
            final String signStr = data.optString("h5_paid_download_sign", "");
            if (!TextUtils.isEmpty(signStr)) {
                HashMap<String, String> maps = new HashMap<>();
                maps.put("requestId", requestId);
                maps.put("uid", mMid);
                maps.put("timestamp", time);
                maps.put("h5_paid_download", String.valueOf(h5_paid_download));
                final String sign = SignUtils.sign(maps);
                h5_paid_download_sameSign = (TextUtils.equals(signStr, sign) ? 1 : 0);
            }
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * 800011 throws with the backup server attached; other failures go through checkJSONResponse.
     * The result always holds four strings in the order cashier url, order number, wx_appid and
     * requestId, each empty when absent.
     */
    public String[] parseBuildOrderResponse(String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            int code = data.optInt("code", -11);
            if (code == 800011) {
                final String servermessage = data.optString("server_message");
                final String message = data.optString("message", "invalid response");
                final String backupserver = data.optString(BACKUOSERVER, null);
                throw new ObraTixExceptionCode(code, servermessage, message, data, backupserver);
            }
            checkJSONResponse(data);
            String mUrl = data.optString("cashier_url");
            String mOrderNo = data.optString("order_no");
            String mAppId = data.optString("wx_appid");
            String mRequestId = "";
            try {
                mRequestId = data.optString("requestId");
            } catch (Throwable e) {
            }
            return new String[]{mUrl, mOrderNo, mAppId, mRequestId};
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public String parseOrderResumeResponse(String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            // optString returns the text form of data, so an object or number under that key comes
            // back as its JSON text.
            String cashier_url = data.optString("data");
            return cashier_url;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * A JSONException from parsing the reply maps to code -100099 instead of being wrapped as in
     * the other parsers.
     */
    public String parseQueryOrderResponse(String response) throws ObraTixExceptionCode {
        try {
            JSONObject data = checkIsJSONObject(response);
            checkJSONResponse(data);
            String paystatus = data.optString("pay_status");
            return paystatus;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(-100099);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ObraTixAuth [");
        sb.append("mMid=").append(mMid);
        sb.append(", mAccessKey=").append(mAccessKey);
        sb.append(", mExpires=").append(mExpires);
        sb.append(", mUName=").append(mUName);
        sb.append(", mAvatar=").append(mAvatar);
        sb.append(", mBig_Avatar=").append(mBig_Avatar);
        sb.append(", mActivate=").append(mActivate);
        sb.append(", mRsa=").append(mRsa);
        sb.append(", mCoupon=").append(mCoupon);
        sb.append(", mNotice=").append(mNotice);
        sb.append(", need_captch").append(need_captch);
        sb.append(", tour_limit_status").append(tour_limit_status);
        sb.append(", tour_limit_message").append(tour_limit_message);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Fields must be read in this exact order in ObraTixAuth(Parcel), so add or move a field in
     * both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(need_captch);
        dest.writeString(mMid);
        dest.writeString(mAccessKey);
        dest.writeString(mExpires);
        dest.writeString(mLongExpires);
        dest.writeString(mUName);
        dest.writeString(mAvatar);
        dest.writeString(mBig_Avatar);
        // The boolean is written as a byte, 1 or 0; reading treats any nonzero byte as true.
        dest.writeByte(mActivate ? (byte) 1 : (byte) 0);
        // Nested models may be null; writeParcelable records that, and the matching read returns
        // null.
        dest.writeParcelable(mRsa, flags);
        dest.writeParcelable(mCoupon, flags);
        dest.writeParcelable(mNotice, flags);
        dest.writeInt(h5_paid_download);
        dest.writeInt(h5_paid_download_sameSign);
        dest.writeInt(tour_limit_status);
        dest.writeString(tour_limit_message);
        dest.writeString(remind_status);
        dest.writeString(auth_name);
        dest.writeString(open_id);
        dest.writeString(apple_web_client_id);
        dest.writeString(redirect_url);
        dest.writeString(user_limit_status);
        dest.writeString(limit_alert_message);
        dest.writeInt(realname_verified);
    }

    /**
     * Restores an instance from a Parcel written by writeToParcel. Reading in any other order
     * shifts every later field.
     */
    public ObraTixAuth(Parcel in) {
        // same order as writeToParcel
        need_captch = in.readString();
        mMid = in.readString();
        mAccessKey = in.readString();
        mExpires = in.readString();
        mLongExpires = in.readString();
        mUName = in.readString();
        mAvatar = in.readString();
        mBig_Avatar = in.readString();
        mActivate = in.readByte() != 0;
        // Each nested read passes the model's own class loader so that its CREATOR can be found.
        mRsa = in.readParcelable(RSAModel.class.getClassLoader());
        mCoupon = in.readParcelable(Coupon.class.getClassLoader());
        mNotice = in.readParcelable(Notice.class.getClassLoader());
        h5_paid_download = in.readInt();
        h5_paid_download_sameSign = in.readInt();
        tour_limit_status = in.readInt();
        tour_limit_message = in.readString();
        remind_status = in.readString();
        auth_name = in.readString();
        open_id = in.readString();
        apple_web_client_id = in.readString();
        redirect_url = in.readString();
        user_limit_status = in.readString();
        limit_alert_message = in.readString();
        realname_verified = in.readInt();
    }

    /**
     * Lets Android rebuild ObraTixAuth from a Parcel, for example when it is passed as an Intent
     * extra.
     */
    public static final Parcelable.Creator<ObraTixAuth> CREATOR = new Parcelable.Creator<ObraTixAuth>() {
        @Override
        public ObraTixAuth createFromParcel(Parcel source) {
            return new ObraTixAuth(source);
        }

        @Override
        public ObraTixAuth[] newArray(int size) {
            // Returns an array of the given size filled with nulls.
            return new ObraTixAuth[size];
        }
    };
}
