/*
 * Screen for an account flagged as a minor: it shows auth_name and lets the user either reopen the
 * verification form or continue through presenter.queryAuthStatus with the access key. The
 * presenter's answer arrives through onOpenAntiPage or onAuthError, which finish login with the
 * user info as JSON, except for code -101, which sends the user to phone login, and code "0" with
 * an empty message, which keeps the page. Back presses do nothing and both title icons are hidden.
 * The presenter is created in afterInitViews.
 */
package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.real_modify.model.RealNameResModel;
import com.calvalio.real_modify.mvp.RealNameAuthView;
import com.calvalio.real_modify.mvp.RealNamePresenter;

import copy.google.json.JSON;

import java.util.HashMap;

/**
 * 实名认证未成年页
 */
@Route(path = "/gsc_real_auth_modify_library/RealNameAuthMinorActivity")
public class RealNameAuthMinorActivity extends BaseActivity<RealNamePresenter> implements RealNameAuthView {

    public TextView tv_gsc_minor_auth_name;
    public TextView tv_gsc_minor_update;
    public TextView tv_gsc_minor_goto;
    public ImageView iv_gs_title_back;
    public ImageView iv_gs_title_close;

    /**
     * Injected under "model"; its access_key drives the status query and the whole object becomes
     * the login result.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;

    /**
     * The empty override blocks leaving this page with back.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_minor_update")) {
            // Reopens the form with the same user info under "model".
            Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthActivity").withParcelable("model", userInfo).navigation(this);
        } else if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_minor_goto")) {
            // The result comes back through onAuthError or onOpenAntiPage below.
            presenter.queryAuthStatus(userInfo.access_key);
        }
    }

    @Override
    public void onOpenAntiPage(RealNameResModel obj) {
        // The result model is not read; login is completed with the user info serialized as JSON.
        callbackLoginSuccess(new JSON().toJson(userInfo));
    }

    @Override
    public void startBusiness() {
        tv_gsc_minor_update.setOnClickListener(clickListener);
        tv_gsc_minor_goto.setOnClickListener(clickListener);

        // Needs tv_gsc_minor_auth_name, which initListener has already bound.
        showAuthName();
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_real_name_auth_anti");
    }

    @Override
    public void initView() {
        // INVISIBLE hides both title icons but keeps their space.
        iv_gs_title_back.setVisibility(View.INVISIBLE);
        iv_gs_title_close.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {
        // Type "1" marks this page in the identity_gov event; the invalid page sends "2".
        trackEvent("identity_gov", false, "1", "");
        TextView tv_gsc_minor_tip = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_minor_tip"));
        tv_gsc_minor_auth_name = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_minor_auth_name"));
        tv_gsc_minor_update = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_minor_update"));
        tv_gsc_minor_goto = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_minor_goto"));
        iv_gs_title_back = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        iv_gs_title_close = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
    }

    @Override
    public void afterInitViews() {
        // Created here so presenter is set before the click handlers use it.
        presenter = new RealNamePresenter();
        presenter.attachView(this);
    }

    /**
     * 展示实名姓名
     */
    public final void showAuthName(){
        // A null auth_name shows as empty text.
        tv_gsc_minor_auth_name.setText(userInfo.auth_name);
    }

    public final void trackEvent(String eventId, boolean isBeginTime, String typeValue, String resultValue) {
        // Only the two known event ids add a field; others send an empty map.
        HashMap<String, String> param = new HashMap<>();
        if (TextUtils.equals(eventId, "identity_gov_result")) {
            param.put("result", resultValue);
        }
        if (TextUtils.equals(eventId, "identity_gov")) {
            param.put("type", typeValue);
        }
        trackEvent("gsc_realname_auth_modify_library", "identity", eventId, isBeginTime, param);
    }


    @Override
    public void onAuthError(RealNameResModel errorModel) {
        // Code -101 closes every activity, then opens the phone login route.
        if (TextUtils.equals(errorModel.code, String.valueOf(-101))) {
            finishAllActivities();
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation();
        } else {
            // Only code "0" with an empty custom_message keeps the user here; code "0" with text
            // "x", or code "5" with empty text, both complete login.
            if (TextUtils.isEmpty(errorModel.custom_message) && TextUtils.equals(errorModel.code, "0")) {
                // code = 0, message = ""
            } else {
                // code != 0, 或者 message != ""
                callbackLoginSuccess(new JSON().toJson(userInfo));
            }
        }
    }

    @Override
    public void onVerifySuccess(RealNameResModel obj) {
    }

    @Override
    public void onVerifyFailed(RealNameResModel obj) {
    }
}
