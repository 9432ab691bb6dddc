/*
 * Collects a username and password and, on a background task, either registers or logs in through
 * BiliApiClient, choosing by the mode captured at submit time. A success comes back as an
 * ObraTixAuth, which onSignedIn copies into the stored user record; it then signs out the guest
 * session, saves the account in three stores, starts the session re-check and opens the welcome
 * screen. Any other result is a message shown as a toast. The working flag keeps a second submit
 * out while a request is in flight, and the switch button can flip the mode at any time.
 */
package com.obratix.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obratix.android.ErrorMessages;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.OneLoginCheckThread;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.auth.SessionHelper;
import com.obratix.android.core.BiliApiClient;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.AccountStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserPwdStore;
import com.obratix.android.model.UserStore;
import com.obratix.android.task.TaskExecutor;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.SignUtils;

import unnamed.ToastUtils;

/**
 * Account sign-in and registration (intent "login", "register" or "tourist_bind"). A signed-in
 * account is stored, its session re-check is started and the welcome screen hands the login to the
 * waiting call; the guest button goes to the guest screen instead.
 */
public class Login_RegActivity extends BaseActivity {

    /**
     * True shows the register form; it starts true for the register and tourist_bind intents and
     * is flipped by the switch button.
     */
    public boolean registerMode;
    public EditText usernameView;
    public EditText passwordView;
    public Button loginButton;
    public Button switchButton;
    /**
     * Set while a request runs and cleared in onPostExecute on the UI thread, so taps during the
     * request are ignored.
     */
    public boolean working;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callingPid = getIntent().getIntExtra("CallingPid", 0);
        String intent = getIntent().getStringExtra("intent");
        registerMode = "register".equals(intent) || "tourist_bind".equals(intent);
        setContentView(ResourceIds.layout.obratix_activity_login_reg);
        usernameView = (EditText) findViewById(ResourceIds.id.obratix_et_username);
        passwordView = (EditText) findViewById(ResourceIds.id.obratix_et_password);
        loginButton = (Button) findViewById(ResourceIds.id.obratix_btn_login);
        switchButton = (Button) findViewById(ResourceIds.id.obratix_btn_register);
        // A username passed in the intent wins; otherwise the last stored user's name is
        // prefilled, and only in login mode.
        String username = getIntent().getStringExtra("username");
        if (!TextUtils.isEmpty(username)) {
            usernameView.setText(username);
        } else if (!registerMode) {
            UserParcelable last = new UserStore(this).load();
            if (last != null && !TextUtils.isEmpty(last.username)) {
                usernameView.setText(last.username);
            }
        }
        String password = getIntent().getStringExtra("password");
        if (!TextUtils.isEmpty(password)) {
            passwordView.setText(password);
        }
        showMode();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerMode = !registerMode;
                showMode();
            }
        });
        findViewById(ResourceIds.id.obratix_btn_tourist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guest screen takes over the same calling pid, and this screen closes without
                // posting anything.
                new ActivityHelper(Login_RegActivity.this).startTourist(callingPid);
                finish();
            }
        });
    }

    public void showMode() {
        loginButton.setText(registerMode ? "注册" : "登录");
        switchButton.setText(registerMode ? "已有账号，去登录" : "注册新账号");
    }

    public void submit() {
        // A busy form returns before validateLogin is even called, because the || stops at the
        // first true operand.
        if (working || !SignUtils.validateLogin(this, usernameView, passwordView)) {
            return;
        }
        // All spaces are removed, not only those at the ends: "a b " becomes "ab". The same
        // cleaned values go to the server and to the stores.
        final String username = usernameView.getText().toString().replaceAll(" ", "");
        final String password = passwordView.getText().toString().replaceAll(" ", "");
        // Only registration checks the password rule; logging in sends whatever was typed.
        if (registerMode && !SessionHelper.checkPassword(password)) {
            ToastUtils.showToast(this, "密码需为6-16位");
            return;
        }
        working = true;
        // The mode is copied into a final local, so a switch tap during the request cannot change
        // which call the task makes.
        final boolean register = registerMode;
        TaskExecutor.execute(new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... params) {
                try {
                    if (register) {
                        return BiliApiClient.register(Login_RegActivity.this, username, password);
                    }
                    return BiliApiClient.login(Login_RegActivity.this, username, password, "", "", "1", null);
                } catch (ObraTixExceptionCode e) {
                    // Both catches return a String, so onPostExecute tells failure from success
                    // only by the type of the result.
                    return e.getErrorMessage();
                } catch (Exception e) {
                    return ErrorMessages.getMessage(2002);
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // The flag is cleared before either branch, so a failed attempt can be retried at
                // once.
                working = false;
                if (result instanceof ObraTixAuth) {
                    onSignedIn((ObraTixAuth) result, username, password);
                } else {
                    ToastUtils.showToast(Login_RegActivity.this, String.valueOf(result));
                }
            }
        }, new String[]{});
    }

    public void onSignedIn(ObraTixAuth auth, String username, String password) {
        UserParcelable user = new UserStore(this).getUser();
        // mMid must be a decimal number; otherwise parseLong throws NumberFormatException, which
        // onSignedIn does not catch.
        user.uid_long = Long.parseLong(auth.mMid);
        user.username = username;
        user.password = password;
        user.access_token = auth.mAccessKey;
        user.refresh_token = auth.mAccessKey;
        // An empty expiry from the server is stored as 0 instead of being parsed; the long expiry
        // below follows the same rule.
        user.expire_in = TextUtils.isEmpty(auth.mExpires) ? 0 : Long.parseLong(auth.mExpires);
        user.long_expire_in = TextUtils.isEmpty(auth.mLongExpires) ? 0 : Long.parseLong(auth.mLongExpires);
        user.nickname = auth.mUName;
        user.avatar = auth.mAvatar;
        user.s_avatar = auth.mBig_Avatar;
        user.realname_verified = auth.realname_verified;
        user.h5_paid_download = auth.h5_paid_download;
        user.h5_paid_download_sameSign = auth.h5_paid_download_sameSign;
        user.last_login_time = SdkConfig.getServerTime();
        // This runs before the account is saved; TouristActivity does the mirror step with
        // loginoutUser.
        SessionHelper.loginoutTourist(this);
        new UserStore(this).saveUser(user);
        new AccountStore(this).updateFromLogin(user, auth);
        new UserPwdStore(this).put(username, password);
        // The check thread is built from the user record filled above. The Runnable passed with it
        // stops that same thread, which is why check is final.
        final OneLoginCheckThread check = new OneLoginCheckThread(getApplicationContext(), user);
        SessionHelper.startCheck(check, new Runnable() {
            @Override
            public void run() {
                check.stopChecking();
            }
        });
        // The welcome screen gets the same calling pid; this screen itself posts nothing on
        // success.
        new ActivityHelper(this).showWelcome(callingPid);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back ends the waiting call with failure 1001 before the activity closes.
        postFailure(1001, ErrorMessages.getMessage(1001));
        super.onBackPressed();
    }
}
