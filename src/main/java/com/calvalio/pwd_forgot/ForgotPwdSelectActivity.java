/*
 * Entry page of the forgot-password flow that offers recovery by phone or by email. initListener
 * binds the views and reports the page view, initView sets up the title bar, and startBusiness
 * wires the four buttons. Each recovery button reports a click event and routes to its own page,
 * leaving this one open underneath. Back finishes only this page, while close runs the
 * login-cancel callback and clears the stack.
 */
package com.calvalio.pwd_forgot;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.pwd_forgot.data.EventReporter;

// 选择找回密码方式页面
@Route(path = "/gsc_pwd_forgot_library/ForgotPwdSelectActivity")
public class ForgotPwdSelectActivity extends BaseActivity {

    public TextView phoneButton, emailButton;
    public ImageView backButton, closeButton, logoImage;
    public LinearLayout titleLayout;
    public TextView titleText;

    @Override
    public void startBusiness() {
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported before routing to the phone page, under the event name mobile_login.
                EventReporter.reportEvent("click",
                        "pwd",
                        "mobile_login",
                        null);
                Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdPhoneActivity")
                        .navigation(ForgotPwdSelectActivity.this);
            }
        });
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name email_retrieve pairs with the email_retrieve_result event that
                // ForgotPwdResetActivity reports at the end of the email path.
                EventReporter.reportEvent("click",
                        "pwd",
                        "email_retrieve",
                        null);
                Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdEmailActivity")
                        .navigation(ForgotPwdSelectActivity.this);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this page, returning to whatever opened it.
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshPage only forwards to callbackLoginCancel, which runs before
                // finishAllActivities tears down the flow.
                refreshPage();
                finishAllActivities();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_forgot_pwd_select");
    }

    @Override
    public void initView() {
        // Hides the large logo and shows the small title row with the forgot-password title. It
        // needs the views assigned in initListener.
        logoImage.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(ResourceUtils.getStringId(context, "gsc_string_forgot_pwd"));
    }

    @Override
    public void initListener() {
        phoneButton = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gs_through_phone"));
        emailButton = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gs_through_email"));
        backButton = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        titleLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        titleText = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
        // Page-view event, sent each time the views are bound.
        EventReporter.reportEvent("pageView",
                "pwd",
                "pwd",
                null);
    }

    private void refreshPage() {
        callbackLoginCancel();
    }
}
