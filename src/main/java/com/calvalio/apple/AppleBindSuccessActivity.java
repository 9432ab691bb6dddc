/*
 * Confirms that a phone number was bound and, when the user taps the acknowledge button, runs an
 * automatic login and then opens the welcome screen. Back and close are hidden and back presses
 * are ignored, so that button is the only way forward. Whatever the auto-login outcome,
 * finishAllActivities runs first. The welcome screen then gets the user model from auto-login on
 * success, or the injected one on failure.
 */
package com.calvalio.apple;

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

@Route(path = "/gsc_apple_library/AppleBindSuccessActivity")
public class AppleBindSuccessActivity extends BaseActivity {

    public TextView tipText, knownButton;
    /**
     * Injected from the "mobile" extra and placed between the two tip strings.
     */
    @Autowired(name = "mobile")
    public String phoneNumber;
    @Autowired(name = "model")
    public UserInfoModel userInfo;
    public ImageView logoImage;
    public LinearLayout smallTitleLayout;
    public TextView smallTitleText;
    public ICommonService commonService;
    public ImageView closeButton, backButton;

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_apple_bind_success");
    }

    @Override
    public void initView() {
        logoImage.setVisibility(View.GONE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the title bar's layout spacing while hiding the
        // buttons.
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        smallTitleText.setText(ResourceUtils.getStringId(context, "gsc_string_apple_phone"));
    }

    @Override
    public void initListener() {
        tipText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_apple_tip_success"));
        knownButton = findViewById(ResourceUtils.getViewId(context, "tv_gs_apple_bind_success_known"));
        backButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        smallTitleLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void startBusiness() {
        // Only the acknowledge button gets the click listener; the hidden back and close buttons
        // get none.
        knownButton.setOnClickListener(clickListener);
        updateTipText();
    }


    @Override
    public void onViewClick(View view) {
        if (view.getId() == ResourceUtils.getViewId(context, "tv_gs_apple_bind_success_known")) {
            // Loading stays visible until the auto-login callback calls onComplete.
            showLoading();
            commonService.doAutoLogin(userInfo, context, new LoginCallback() {
                @Override
                public void onSuccess(UserInfoModel autoLoginModel) {
                    finishAllActivities();
                    Router.getInstance().build("/gsc_welcome_library/WelcomeActivity")
                            .withParcelable("model", autoLoginModel)
                            .navigation(AppleBindSuccessActivity.this);
                }

                @Override
                public void onFailure(UserInfoModel model, boolean b) {
                    // On failure the returned model and flag are ignored, and the originally
                    // injected userInfo goes to the welcome screen instead.
                    finishAllActivities();
                    Router.getInstance().build("/gsc_welcome_library/WelcomeActivity")
                            .withParcelable("model", userInfo)
                            .navigation(AppleBindSuccessActivity.this);
                }

                @Override
                public void onComplete() {
                    hideLoading();
                }
            });
        }
    }

    public final void updateTipText() {
        // Joins the left string resource, the phone number and the right string resource into one
        // tip.
        String tipStr = getString(ResourceUtils.getStringId(context, "gsc_string_apple_bind_success_l")) +
                phoneNumber +
                getString(ResourceUtils.getStringId(context, "gsc_string_apple_bind_success_r"));
        tipText.setText(tipStr);
    }

    /**
     * Swallows the back key without calling super, so this screen cannot be left with back.
     */
    @Override
    public void onBackPressed() {
    }
}
