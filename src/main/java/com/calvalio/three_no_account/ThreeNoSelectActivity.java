/*
 * Offers the first choice in the flow: bind through a safe phone, or close to cancel login. The
 * phone entry routes to ThreeNoPhoneActivity and passes the same injected user under "model". The
 * back button is hidden, never given a listener, and system back is ignored, so close is the only
 * way out.
 */
package com.calvalio.three_no_account;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;

@Route(path = "/gsc_three_no_account_library/ThreeNoSelectActivity")
public class ThreeNoSelectActivity extends BaseActivity {
    public TextView phoneBindEntry;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout titleLogoLayout;
    public TextView titleText;

    /**
     * Injected by the router under "model" and forwarded unchanged to the phone-binding screen.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_three_no_select");
    }

    @Override
    public void initView() {
        // Hidden, and startBusiness never gives it a click listener.
        backButton.setVisibility(View.INVISIBLE);
        logoImage.setVisibility(View.GONE);
        titleLogoLayout.setVisibility(View.VISIBLE);
        titleText.setText(ResourceUtils.getStringId(context, "gsc_string_safe_bind"));


    }

    @Override
    public void initListener() {
        phoneBindEntry = findViewById(ResourceUtils.getViewId(context, "tv_gsc_through_safe_phone"));
        // header
        backButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        titleLogoLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        titleText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void startBusiness() {
        phoneBindEntry.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(this.context, "iv_gs_title_close")) {
            // Cancels the whole login rather than only finishing this screen.
            callbackLoginCancel();
        } else if (v.getId() == ResourceUtils.getViewId(this.context, "tv_gsc_through_safe_phone")) {
            Router.getInstance()
                    .build("/gsc_three_no_account_library/ThreeNoPhoneActivity")
                    .withParcelable("model", userInfo)
                    .navigation(this);
        }
    }

    /**
     * Left empty so system back does nothing, leaving close and phone binding as the only actions.
     */
    @Override
    public void onBackPressed() {

    }
}
