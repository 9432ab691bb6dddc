/*
 * Shows a blocking screen for paid builds. It finds its title and submit views, and hides the
 * large logo and back arrow in favour of the small logo with a prompt string. Tapping the submit
 * or close button exits the app. initView and startBusiness dereference the view fields, so
 * initListener must have assigned them first.
 */
package com.calvalio.paid;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Route;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.ResourceUtils;

@Route(path = "/gsc_paid_library/PaidActivity")
public class PaidActivity extends BaseActivity {

    public TextView submitButton;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout smallLogoLayout;
    public TextView smallLogoText;

    @Override
    public void onViewClick(View view) {
        if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_paid_submit")
                || view.getId() == ResourceUtils.getViewId(context, "iv_gs_title_close")) {
            // Both buttons record the same page view before exitApp.
            AgreementUtils.trackPageView("sdk_offline");
            exitApp();
        }
    }

    @Override
    public void startBusiness() {
        closeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_paid");
    }

    @Override
    public void initView() {
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        // The back arrow is made invisible and gets no click listener, so this screen offers no
        // way back.
        backButton.setVisibility(View.INVISIBLE);
        smallLogoText.setText(ResourceUtils.getStringId(context, "gsc_string_prompt"));
    }

    @Override
    public void initListener() {
        submitButton = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_paid_submit"));

        backButton = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        smallLogoText = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
    }

    /**
     * This override is empty and does not call super, so the back key neither closes nor leaves
     * this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
