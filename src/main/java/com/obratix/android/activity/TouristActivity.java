/*
 * Picks its behaviour from the intent mode, read once in onCreate. In tourist mode the confirm
 * button is hidden and signIn runs touristLogin on a background task. An ObraTixAuth result goes
 * to onSignedIn, which fills the stored guest record, signs out the account user, starts the guest
 * session re-check and opens the welcome screen; an exception result fails the call and closes.
 * The other modes only show a message and post nothing, and confirm or Back simply closes them.
 */
package com.obratix.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obratix.android.ErrorMessages;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.api.TouristLoginCheckThread;
import com.obratix.android.auth.SessionHelper;
import com.obratix.android.core.BiliApiClient;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.TouristStore;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.task.TaskExecutor;
import com.obratix.android.utils.ResourceIds;

/**
 * The guest screens. "tourist" signs in as a guest (touristlogin) and hands the login on through
 * the welcome screen; "touristLimit", "touristpay" and "authpay" tell the guest what it cannot do
 * (play on, pay) until it upgrades to an account, and close on confirm.
 */
public class TouristActivity extends BaseActivity {

    /**
     * Kept in a field because onBackPressed also needs it.
     */
    public String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callingPid = getIntent().getIntExtra("CallingPid", 0);
        mode = getIntent().getStringExtra("intent");
        setContentView(ResourceIds.layout.obratix_activity_tourist);
        TextView message = (TextView) findViewById(ResourceIds.id.obratix_tourist_message);
        View confirm = findViewById(ResourceIds.id.obratix_btn_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if ("tourist".equals(mode)) {
            // With the button hidden, Back is the only way out during sign-in, and it posts 1001.
            confirm.setVisibility(View.GONE);
            message.setText("游客登录中…");
            signIn();
        } else if ("touristLimit".equals(mode)) {
            String text = getIntent().getStringExtra("dc_view");
            // An empty or missing dc_view falls back to SdkConfig.defaultAppleTouristText.
            message.setText(TextUtils.isEmpty(text) ? SdkConfig.defaultAppleTouristText : text);
        } else {
            message.setText("游客账号暂不支持充值，请先升级为正式账号");
        }
    }

    public void signIn() {
        TaskExecutor.execute(new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... params) {
                try {
                    return BiliApiClient.touristLogin(TouristActivity.this);
                } catch (ObraTixExceptionCode e) {
                    return e;
                } catch (Exception e) {
                    // Any other error is wrapped as code 2002, so the failure branch can read a
                    // code and a message from it.
                    return new ObraTixExceptionCode(2002, "", ErrorMessages.getMessage(2002), null);
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof ObraTixAuth) {
                    onSignedIn((ObraTixAuth) result);
                } else {
                    ObraTixExceptionCode e = (ObraTixExceptionCode) result;
                    postFailure(e.mCode, e.getErrorMessage());
                    finish();
                }
            }
        }, new String[]{});
    }

    /**
     * Fills the existing guest record from the server's login. An empty expiry is stored as 0,
     * mMid must parse as a long, and is_login is set before the record is saved.
     */
    public void onSignedIn(ObraTixAuth auth) {
        TouristStore store = new TouristStore(this);
        TouristUserParceable user = store.getUser();
        user.uid_long = Long.parseLong(auth.mMid);
        user.access_token = auth.mAccessKey;
        user.refresh_token = auth.mAccessKey;
        user.expire_in = TextUtils.isEmpty(auth.mExpires) ? 0 : Long.parseLong(auth.mExpires);
        user.long_expire_in = TextUtils.isEmpty(auth.mLongExpires) ? 0 : Long.parseLong(auth.mLongExpires);
        user.nickname = auth.mUName;
        user.avatar = auth.mAvatar;
        user.s_avatar = auth.mBig_Avatar;
        user.realname_verified = auth.realname_verified;
        user.last_login_time = SdkConfig.getServerTime();
        user.is_login = true;
        // The account user is signed out before the guest record is saved, the mirror of
        // Login_RegActivity's loginoutTourist step.
        SessionHelper.loginoutUser(this);
        store.saveUser(user);
        // The re-check thread gets the same user object that was just saved; the Runnable passed
        // with it stops that thread.
        final TouristLoginCheckThread check = new TouristLoginCheckThread(getApplicationContext(), user);
        SessionHelper.startCheck(check, new Runnable() {
            @Override
            public void run() {
                check.stopChecking();
            }
        });
        new ActivityHelper(this).showWelcome(callingPid);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only the sign-in mode owes the caller a result; the message-only modes close without
        // posting.
        if ("tourist".equals(mode)) {
            postFailure(1001, ErrorMessages.getMessage(1001));
        }
        super.onBackPressed();
    }
}
