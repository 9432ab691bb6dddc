/*
 * Shows the confirmation after a guest has bound a phone number and decides from the confirm
 * button where the user goes next. The tip includes the bound number. Back press does nothing and
 * the back and close icons are hidden, so the confirm button is the only way on. Its target
 * depends, in priority order, on the guest real-name setting, the source key and whether an order
 * is present.
 */
package com.calvalio.tourist;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.AppConfig;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;

import copy.google.json.JSON;

@Route(path = "/gsc_tourist_library/TouristAccountBindSuccessActivity")
public class TouristAccountBindSuccessActivity extends BaseActivity {
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout smallTitleLayout;
    public TextView smallTitleText;

    public TextView tipText;
    public TextView knownButton;

    /**
     * Filled from route extras; these are the values the bind page forwards on upgrade success.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;
    @Autowired(name = "key_from")
    public String fromKey;
    @Autowired(name = "mobile")
    public String mobile;
    @Autowired(name = "order")
    public OrderReqModel order;

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this page
    }

    /**
     * Branches are tested in order: the real-name flag, then a pay source with an order, then the
     * anti source, else a login-success callback. For fromKey "key_from_pay" with a null order,
     * the second and third tests fail and the user JSON is reported as login success.
     */
    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_bind_success_known")) {
            if (AppConfig.getInstance().isGuestRealnameVerified()) {
                finishAllActivities();
                Router.getInstance().build("/gsc_realname_auth_web_library/RealNameWebActivity")
                        .withString("key_from", fromKey)
                        .withParcelable("model", userInfo)
                        .withParcelable("order", order)
                        .navigation(this);
            } else if (order != null && TextUtils.equals(fromKey, "key_from_pay")) {
                finishAllActivities();
                // Here the order travels under key_req rather than order.
                Router.getInstance().build("/gsc_minor_anti_pay_library/MinorAntiPayActivity")
                        .withParcelable("key_req", order)
                        .withParcelable("model", userInfo)
                        .navigation();
            } else if (TextUtils.equals(fromKey, "key_from_anti")) {
                // The anti source only closes all activities and opens nothing.
                finishAllActivities();
            } else {
                // The user is serialized to JSON and reported as a login success; this is the only
                // branch that does not call finishAllActivities.
                callbackLoginSuccess(new JSON().toJson(userInfo));
            }
        }
    }

    @Override
    public void startBusiness() {
        knownButton.setOnClickListener(clickListener);
        showSuccessTip();
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_account_bind_success");
    }

    @Override
    public void initView() {
        logoImage.setVisibility(View.GONE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        // Back and close icons are hidden, matching the empty onBackPressed.
        backButton.setVisibility(View.INVISIBLE);

        smallTitleText.setText(ResourceUtils.getStringId(context, "gsc_string_account_bind"));
        closeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {
        tipText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_tourist_success_tip"));
        knownButton = findViewById(ResourceUtils.getViewId(context, "tv_gsc_bind_success_known"));

        backButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        smallTitleLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
    }

    /**
     * Joins the left string, mobile and the right string by concatenation, so a null mobile would
     * show as "null".
     */
    public final void showSuccessTip() {
        String tip = getString(ResourceUtils.getStringId(context, "gsc_string_tourist_bind_success_l"));
        tip += mobile;
        tip += getString(ResourceUtils.getStringId(context, "gsc_string_tourist_bind_success_r"));
        tipText.setText(tip);
    }
}
