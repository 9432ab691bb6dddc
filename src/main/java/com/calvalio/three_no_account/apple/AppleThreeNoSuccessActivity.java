/*
 * Last step of the phone bind: it tells the user which number was bound and, when the acknowledge
 * button is pressed, logs in with the bound account and opens the welcome screen. Back and close
 * are hidden and the back key does nothing, so the acknowledge button is the only way forward.
 * Login runs through commonService.doAutoLogin. Its success and failure paths both call
 * finishAllActivities and route to the welcome screen, and differ only in which account model they
 * pass. onComplete hides the loading indicator shown before the call.
 */
package com.calvalio.three_no_account.apple;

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

@Route(path = "/gsc_three_no_account_library/AppleThreeNoSuccessActivity")
public class AppleThreeNoSuccessActivity extends BaseActivity {

    public TextView tipText;
    public TextView knownButton;

    @Autowired(name = "mobile")
    public String mobile;

    /**
     * The account model that the bind returned on the previous screen. It is used for the login
     * attempt and passed to the welcome screen if login fails.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;

    public ICommonService commonService;

    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout logoSmallLayout;
    public TextView logoSmallText;

    @Override
    public void startBusiness() {
        knownButton.setOnClickListener(clickListener);
        updateTipText();
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_apple_no_three_success");
    }

    @Override
    public void initView() {
        logoImage.setVisibility(View.GONE);
        logoSmallLayout.setVisibility(View.VISIBLE);

        // INVISIBLE rather than GONE hides both buttons but keeps their space in the title layout.
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        logoSmallText.setText(ResourceUtils.getStringId(context, "gsc_string_apple_phone"));
    }

    @Override
    public void initListener() {
        tipText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_apple_tip_success"));
        knownButton = findViewById(ResourceUtils.getViewId(context, "tv_gs_apple_bind_success_known"));

        backButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        logoSmallLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        logoSmallText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));

    }

    public final void updateTipText() {
        // The number is placed between a left and a right string resource, so text can surround it
        // on both sides.
        String title = getString(ResourceUtils.getStringId(context, "gsc_string_apple_bind_success_l"))
                + mobile
                + getString(ResourceUtils.getStringId(context, "gsc_string_apple_bind_success_r"));
        tipText.setText(title);
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context, "tv_gs_apple_bind_success_known")) {
            // Loading is shown before the asynchronous login and hidden in onComplete.
            showLoading();
            commonService.doAutoLogin(userInfo, context, new LoginCallback() {
                @Override
                public void onSuccess(UserInfoModel infoModel) {
                    // finishAllActivities is called before navigating, the same way on both the
                    // success and failure paths.
                    finishAllActivities();
                    Router.getInstance().build("/gsc_welcome_library/WelcomeActivity")
                            .withParcelable("model", infoModel)
                            .navigation(AppleThreeNoSuccessActivity.this);
                }

                @Override
                public void onComplete() {
                    hideLoading();
                }

                @Override
                public void onFailure(UserInfoModel userInfoModel, boolean flag) {
                    // Falls back to the account that was just bound.
                    finishAllActivities();
                    Router.getInstance().build("/gsc_welcome_library/WelcomeActivity")
                            .withParcelable("model", userInfo)
                            .navigation(AppleThreeNoSuccessActivity.this);
                }
            });
        }
    }

    // Back is disabled on this screen.
    @Override
    public void onBackPressed() {
    }
}
