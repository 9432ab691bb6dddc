/*
 * Builds one JSON answer from whichever session is active, account first and guest second, posts
 * it at once, and closes the screen 1.5 seconds later on the main looper. put fills the success
 * fields shared by both user types; with neither session, the answer is a 3002 failure.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.obratix.android.ErrorMessages;
import com.obratix.android.auth.SessionHelper;
import com.obratix.android.model.TouristStore;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.ResourceIds;

import org.json.JSONObject;

/**
 * Greets the account that just signed in and hands the login (uid, nickname, token, expiry) to
 * the waiting call, then closes itself.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callingPid = getIntent().getIntExtra("CallingPid", 0);
        setContentView(ResourceIds.layout.obratix_activity_welcome);
        JSONObject result = new JSONObject();
        try {
            // An account login takes precedence when both the account and guest checks would pass.
            if (SessionHelper.checkIsLogined(this)) {
                UserParcelable user = new UserStore(this).load();
                put(result, user.uid_long, user.nickname, user.access_token, user.expire_in, user.refresh_token);
            } else if (SessionHelper.checkIsTouristLogined(this)) {
                TouristUserParceable user = new TouristStore(this).load();
                put(result, user.uid_long, user.nickname, user.access_token, user.expire_in, user.refresh_token);
            } else {
                // Failure shape: result -1 plus error_code and error_msg. No nickname key is set,
                // so optString returns "" and the greeting shows only its prefix.
                result.put("result", -1);
                result.put("error_code", 3002);
                result.put("error_msg", ErrorMessages.getMessage(3002));
            }
        } catch (Exception ignored) {
        }
        ((TextView) findViewById(ResourceIds.id.obratix_welcome_name)).setText("欢迎，" + result.optString("nickname"));
        // The result is posted before the delay, so the caller does not wait out the 1.5 seconds.
        postResult(result.toString());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    /**
     * uid and expire_times go out as strings, so uid 42 becomes "42". A null nickname or refresh
     * becomes an empty string, but a null token is passed as is, and JSONObject.put removes a key
     * whose value is null.
     */
    private static void put(JSONObject result, long uid, String nickname, String token, long expires, String refresh)
            throws Exception {
        result.put("result", 1);
        result.put("uid", String.valueOf(uid));
        result.put("nickname", nickname == null ? "" : nickname);
        result.put("access_token", token);
        result.put("expire_times", String.valueOf(expires));
        result.put("refresh_token", refresh == null ? "" : refresh);
    }
}
