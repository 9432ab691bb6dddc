/*
 * Shows a 5-second countdown after a successful bind, then logs in automatically through
 * commonService. The goto button skips the wait by cancelling the timer and logging in at once.
 * Both login outcomes finish all activities and open the welcome page. Success passes the model
 * returned by the login; failure passes the original injected user. Back and close are hidden and
 * system back is ignored, so the user cannot leave before login.
 */
package com.calvalio.three_no_account;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.utils.ResourceUtils;

@Route(path = "/gsc_three_no_account_library/ThreeNoSuccessActivity")
public class ThreeNoSuccessActivity extends BaseActivity {

    public TextView gotoButton;
    public TextView successTipText;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout titleLogoLayout;
    public TextView titleText;

    @Autowired(name = "model")
    public UserInfoModel userInfo;
    /**
     * autoLogin calls doAutoLogin on this, so it must be non-null before the countdown finishes or
     * the goto button is clicked.
     */
    public ICommonService commonService;
    /**
     * Counts 5 seconds in 1-second steps and shows whole seconds remaining; for example, 3999 ms
     * left shows "3".
     */
    public CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String textString = millisUntilFinished / 1000 + "";
            successTipText.setText(textString);
        }

        @Override
        public void onFinish() {
            // Writes "0" before logging in, so the label ends at zero whatever the last tick
            // showed.
            successTipText.setText("0");
            autoLogin();
        }
    };

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_three_no_success");
    }

    @Override
    public void initView() {
        logoImage.setVisibility(View.GONE);
        titleLogoLayout.setVisibility(View.VISIBLE);
        titleText.setText(ResourceUtils.getStringId(context, "gsc_string_bind_safe_phone"));
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        gotoButton = findViewById(ResourceUtils.getViewId(context, "tv_gsc_three_goto"));
        successTipText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_three_success_tip"));

        // header
        backButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        titleLogoLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        titleText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void startBusiness() {
        gotoButton.setOnClickListener(clickListener);
        startCountdown();
    }

    public final void autoLogin() {
        // The loading view shown here is hidden only in onComplete.
        showLoading();
        commonService.doAutoLogin(userInfo, context, new LoginCallback() {
            @Override
            public void onSuccess(UserInfoModel userInfoModel) {
                finishAllActivities();

                // go to welcome page
                Router.getInstance()
                        .build("/gsc_welcome_library/WelcomeActivity")
                        .withParcelable("model", userInfoModel)
                        .navigation(ThreeNoSuccessActivity.this);
            }

            @Override
            public void onFailure(UserInfoModel userInfoModel, boolean isManualLogin) {
                // A failed login still moves on to the welcome page, using the user from the bind
                // step; isManualLogin is ignored.
                finishAllActivities();

                // go to welcome page
                Router.getInstance()
                        .build("/gsc_welcome_library/WelcomeActivity")
                        .withParcelable("model", userInfo)
                        .navigation(ThreeNoSuccessActivity.this);
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    public final void startCountdown() {
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling before super stops onFinish from starting a login after the screen is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(this.context, "tv_gsc_three_goto")) {
            // The timer is cancelled first so its onFinish cannot call autoLogin a second time.
            countDownTimer.cancel();
            autoLogin();
        }
    }

    /**
     * Left empty so system back cannot leave before login finishes.
     */
    @Override
    public void onBackPressed() {

    }
}
