/*
 * Success page after a password reset that sends the user to account login, either when they tap
 * the login button or when a 60-second countdown runs out. The timer is built and started in
 * initListener, shows the remaining seconds in countdownText each second, and is cancelled in
 * onDestroy. Both exits clear the activity stack first and then route to login.
 */
package com.calvalio.pwd_forgot;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.ResourceUtils;

// 忘记密码---密码重设成功页面
@Route(path = "/gsc_pwd_forgot_library/ForgotPwdResetResultActivity")
public class ForgotPwdResetResultActivity extends BaseActivity {

    public TextView loginButton;
    public ImageView backButton,closeButton,logoImage;
    public LinearLayout titleLayout;
    public TextView titleText,countdownText;
    public CountDownTimer countDownTimer;

    @Override
    public void startBusiness() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAllActivities();
                Router.getInstance().build("/gsc_account_login_library/AccountLoginActivity")
                        .navigation(ForgotPwdResetResultActivity.this);
            }
        });
        // The title-bar back and close buttons are hidden but keep their layout space, leaving
        // login as the only exit offered on screen.
        closeButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_forgot_pwd_reset_result");
    }

    @Override
    public void initView() {
        // Uses views assigned in initListener, so it depends on that method having run first.
        logoImage.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(ResourceUtils.getStringId(context, "gsc_string_reset_pwd"));
    }

    @Override
    public void initListener() {
        loginButton = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gs_login_immediately"));
        backButton = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        titleLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        titleText = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
        countdownText = findViewById(ResourceUtils.getViewId(context,"tv_gsc_forgot_resetResult_cdtime"));
        // 60 000 ms in total, with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time: 59 400 ms shows "59s", and anything
                // under 1000 ms shows "0s".
                long time = millisUntilFinished / 1000;
                String btnText = time + "s";
                countdownText.setText(btnText);
            }

            @Override
            public void onFinish() {
                // Same exit as the login button, so timing out behaves exactly like tapping login.
                finishAllActivities();
                Router.getInstance().build("/gsc_account_login_library/AccountLoginActivity")
                        .navigation(ForgotPwdResetResultActivity.this);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from clearing the stack and opening login after this
        // page is gone.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }
}
