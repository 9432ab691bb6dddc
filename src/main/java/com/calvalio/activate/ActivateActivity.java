/*
 * Collects an activation code for a user passed in through routing, submits it through
 * ActivatePresenter and, once the code is accepted, attempts an automatic login before moving to
 * the welcome screen. Button taps are dispatched by view id in onViewClick. Rejected codes are
 * logged and shown as a toast, and the close icon cancels the login.
 */
package com.calvalio.activate;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.activate.mvp.ActivatePresenter;
import com.calvalio.activate.mvp.ActivateView;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.utils.ResourceUtils;

import unnamed.ToastHelper;

@Route(path = "/gsc_activate_library/ClosedBetaCodeActivity")
public class ActivateActivity extends BaseActivity<ActivatePresenter> implements ActivateView {

    public ImageView closeIcon, backButton;
    public TextView activateButton;
    public EditText activationCodeInput;

    /**
     * Injected from the route extra named "model". Its uid and access_key are sent with the code,
     * and the same object is reused for logging and for the auto-login.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;

    public ICommonService commonService;

    /**
     * Empty override with no super call, so back does nothing and the close icon is the way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_active")) {
            // The typed code is trimmed before it is sent; an empty input is still submitted.
            presenter.activate(userInfo.uid, userInfo.access_key, activationCodeInput.getText().toString().trim());
        } else if (v.getId() == ResourceUtils.getViewId(context, "iv_gs_title_close")) {
            callbackLoginCancel();
        }
    }

    @Override
    public void onActivateError(BaseResModel result) {
        // Logs the page event with flag "0" for a rejected code, where the success path logs "1",
        // and then shows the server-resolved message.
        logPageEvent("activate", "test_code", "0", userInfo, result.code, result.custom_message);
        ToastHelper.show(result.custom_message);
    }

    @Override
    public void startBusiness() {
        activateButton.setOnClickListener(onClickListener);
        closeIcon.setOnClickListener(onClickListener);
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_activate");
    }

    @Override
    public void initView() {
        backButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {
        activationCodeInput = (EditText) findViewById(ResourceUtils.getViewId(context, "et_gsc_activate"));
        activateButton = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_active"));
        backButton = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeIcon = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
    }

    @Override
    public void afterInitViews() {
        presenter = new ActivatePresenter();
        presenter.attachView(this);
    }

    @Override
    public void onActivateSuccess(BaseResModel result) {
        logPageEvent("activate", "test_code", "1", userInfo, result.code, result.message);
        // Loading is shown before the auto-login starts and is hidden in its onComplete.
        showLoading();
        commonService.doAutoLogin(userInfo, context, new LoginCallback() {
            @Override
            public void onSuccess(UserInfoModel userInfo) {
                finishAllActivities();
                Router.getInstance()
                        .build("/gsc_welcome_library/WelcomeActivity")
                        .withParcelable("model", userInfo).navigation();
            }

            @Override
            public void onComplete() {
                hideLoading();
            }

            @Override
            public void onFailure(UserInfoModel userInfo, boolean isVisitor) {
                // Either login outcome clears the activity stack and opens the welcome screen. On
                // failure the field is qualified with ActivateActivity.this because the callback
                // parameter of the same name shadows it, so the routed user is passed instead of
                // the callback's.
                finishAllActivities();
                Router.getInstance()
                        .build("/gsc_welcome_library/WelcomeActivity")
                        .withParcelable("model", ActivateActivity.this.userInfo).navigation();
            }
        });
    }
}
