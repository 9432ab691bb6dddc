/*
 * Collects a name and an ID number, submits them through RealNamePresenter and reacts to the
 * verification result through the RealNameView callbacks. The router injects the order, the user
 * model and the origin key. initListener tracks the page and finds the views, and initView hides
 * the title buttons, plus the change text for anti and pay origins. afterInitViews creates and
 * attaches the presenter, and startBusiness wires the clicks and fills the top text. Success
 * closes all activities and opens the success screen with the same extras; failure either opens a
 * ban page or shows a toast.
 */
package com.calvalio.real;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.real.model.RealNameResModel;
import com.calvalio.real.mvp.RealNamePresenter;
import com.calvalio.real.mvp.RealNameView;

import java.util.HashMap;

import unnamed.ToastHelper;

@Route(path = "/gsc_realname_auth_library/RealNameAuthenticationActivity")
public class RealNameAuthenticationActivity extends BaseActivity<RealNamePresenter> implements RealNameView {

    public TextView topTv;
    public EditText nameEt;
    public EditText idCardEt;
    public TextView confirmTv;
    public TextView changeTv;

    public ISecurityService securityService;

    @Autowired(name = "order")
    public OrderReqModel orderModel;
    @Autowired(name = "model")
    public UserInfoModel userInfo;
    @Autowired(name = "key_from")
    public String fromKey;

    public ImageView closeIv;
    public ImageView backIv;

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_real_name_authentication");
    }

    @Override
    public void initListener() {
        // Tracking runs before any view lookup; with the identity parameter no result entry is
        // added to the map.
        trackEvent("identity", false, "", "");
        topTv = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_real_name_top"));
        confirmTv = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_auth_confirm"));
        backIv = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeIv = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        nameEt = (EditText) findViewById(ResourceUtils.getViewId(context, "et_gsc_real_name"));
        idCardEt = (EditText) findViewById(ResourceUtils.getViewId(context, "et_gsc_real_name_card"));
        changeTv = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_real_name_change"));
    }

    @Override
    public void initView() {
        backIv.setVisibility(View.INVISIBLE);
        closeIv.setVisibility(View.INVISIBLE);

        // The anti and pay origins hide the change text and clear its listener.
        if (TextUtils.equals(fromKey, "key_from_anti")) {
            changeTv.setVisibility(View.INVISIBLE);
            changeTv.setOnClickListener(null);
        }
        if (TextUtils.equals(fromKey, "key_from_pay")) {
            changeTv.setVisibility(View.INVISIBLE);
            changeTv.setOnClickListener(null);
        }
    }

    @Override
    public void afterInitViews() {
        // The presenter exists only from this point on; the confirm click that uses it is wired
        // later, in startBusiness.
        presenter = new RealNamePresenter();
        presenter.attachView(this);
    }

    @Override
    public void startBusiness() {
        confirmTv.setOnClickListener(clickListener);
        changeTv.setOnClickListener(clickListener);
        showTopText();
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_auth_confirm")) {
            // Both inputs are trimmed but not checked here, and they are submitted with a null
            // cipher model and a retry count of 0.
            presenter.submitAuth(userInfo.uid, nameEt.getText().toString().trim(), idCardEt.getText().toString().trim(), securityService, null, 0, this);
        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_real_name_change")) {
            trackEvent("switch", true, "", "");
            // All activities are finished before routing to the phone login page.
            finishAllActivities();
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(this);
        }
    }

    @Override
    public void onVerifySuccess(RealNameResModel resModel) {
        trackEvent("identity_result", false, "", "1");
        // Whether an order is present picks the page name: with an order the event is logged as
        // real_name_pay. Success logs the server message, while failure logs custom_message.
        if (orderModel != null) {
            logPageEvent("real_name_pay", "real_name", "1", userInfo, resModel.code, resModel.message);
        } else {
            logPageEvent("real_name", "real_name", "1", userInfo, resModel.code, resModel.message);
        }
        // The success screen gets the result, the user, the order (possibly null) and the same
        // origin key, which drive its own routing.
        finishAllActivities();
        Router.getInstance()
                .build("/gsc_realname_auth_library/RealNameAuthSuccessActivity")
                .withParcelable("r_model", resModel)
                .withParcelable("model", userInfo)
                .withParcelable("order", orderModel)
                .withString("key_from", fromKey)
                .navigation();
    }

    @Override
    public void onVerifyFailed(RealNameResModel resModel) {
        trackEvent("identity_result", false, "", "2");
        if (orderModel != null) {
            logPageEvent("real_name_pay", "real_name", "0", userInfo, resModel.code, resModel.custom_message);
        } else {
            logPageEvent("real_name", "real_name", "0", userInfo, resModel.code, resModel.custom_message);
        }
        // Code "500051" with a non-empty message opens the minor-anti page in anti_ban mode
        // showing that message; the same code with an empty message only shows a toast.
        if (TextUtils.equals(String.valueOf(500051), resModel.code) && !TextUtils.isEmpty(resModel.message)) {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                    .withString("anti_msg", resModel.message)
                    .withString("anti_type", "anti_ban")
                    .navigation();
        } else {
            ToastHelper.show(resModel.custom_message);
        }
    }

    public final void showTopText() {
        // The top text comes from the SDK configuration's auth content.
        topTv.setText(SdkConfigManager.getInstance().getAuthContent());
    }

    /**
     * Builds the parameter map for the library-level trackEvent: trackEvent("identity_result",
     * false, "", "2") sends {result=2}, and any other paramName sends an empty map.
     */
    public final void trackEvent(String paramName, boolean isStart, String note, String result) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.equals(paramName, "identity_result")) {
            map.put("result", result);
        }
        trackEvent("gsc_realname_auth_library", "identity", paramName, isStart, map);
    }

    /**
     * Left empty so that back presses do nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
