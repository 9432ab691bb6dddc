/*
 * Verification form screen: it reads the trimmed name and ID number and hands them to the
 * presenter with no cipher model and a retry count of 0, then acts on the result callbacks.
 * Success records result "1" and opens the success page with the result and user info; failure
 * records "2" and either opens the minor page route or shows a toast. Views are looked up in
 * initListener, listeners are attached in startBusiness, and the presenter is created and attached
 * in afterInitViews.
 */
package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.real_modify.model.RealNameResModel;
import com.calvalio.real_modify.mvp.RealNameAuthView;
import com.calvalio.real_modify.mvp.RealNamePresenter;

import java.util.HashMap;

import unnamed.ToastHelper;

/**
 * 实名认证页
 */
@Route(path = "/gsc_real_auth_modify_library/RealNameAuthActivity")
public class RealNameAuthActivity extends BaseActivity<RealNamePresenter> implements RealNameAuthView {

    /**
     * Bound by initListener and null until it has run.
     */
    public EditText et_gsc_real_name_i_name;
    public EditText et_gsc_real_name_i_card;
    public TextView tv_gsc_submit_cer;
    public ImageView iv_gs_title_back;
    public ImageView iv_gs_title_close;

    public ISecurityService securityService;
    /**
     * Injected by the router under "model"; its uid is submitted and the whole object is passed on
     * to the success page.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;

    @Override
    public void onViewClick(View view) {
        // View ids come from name lookups through ResourceUtils, so each click compares against
        // ids resolved at runtime.
        if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_submit_cer")){
            // 认证
            String name = et_gsc_real_name_i_name.getText().toString().trim();
            String idcard = et_gsc_real_name_i_card.getText().toString().trim();
            // A null cipher model and a count of 0 start a fresh attempt for each click.
            presenter.verifyRealName(userInfo.uid, name, idcard, securityService, null, 0, this);
        } else if (view.getId() == ResourceUtils.getViewId(context, "iv_gs_title_back")) {
            onBackPressed();
        }
    }


    @Override
    public void onAuthError(RealNameResModel model) {

    }

    @Override
    public void onOpenAntiPage(RealNameResModel model) {

    }

    @Override
    public void onVerifySuccess(RealNameResModel obj) {
        // Result value "1" marks success in the identity_gov_result event.
        trackEvent("identity_gov_result", false, "", "1");
        logPageEvent("real_name", "real_name", "1", userInfo, obj.code, obj.message);
        // The result travels as "r_model", the key RealNameSuccessActivity reads into resultModel.
        Router.getInstance().build("/gsc_real_auth_modify_library/RealNameSuccessActivity").withParcelable("r_model", obj).withParcelable("model", userInfo).navigation(this);
    }

    @Override
    public void onVerifyFailed(RealNameResModel obj) {
        trackEvent("identity_gov_result", false, "", "2");
        // Failures log custom_message, while success logs the server's message field.
        logPageEvent("real_name", "real_name", "0", userInfo, obj.code, obj.custom_message);
        // Code 500051 with a non-empty message opens the minor page as "anti_ban"; any other
        // failure, including 500051 with an empty message, shows custom_message as a toast.
        if (TextUtils.equals(String.valueOf(500051), obj.code) && !TextUtils.isEmpty(obj.message)) {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity").withString("anti_msg", obj.message).withString("anti_type", "anti_ban").navigation();
        } else {
            ToastHelper.show(obj.custom_message);
        }
    }

    @Override
    public void startBusiness() {
        tv_gsc_submit_cer.setOnClickListener(clickListener);
        iv_gs_title_back.setOnClickListener(clickListener);
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_real_name_auth");
    }

    @Override
    public void initView() {
        // INVISIBLE hides the close icon but keeps its space in the title layout.
        iv_gs_title_close.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {
        // initView and startBusiness dereference these fields, so they rely on this lookup having
        // run first.
        et_gsc_real_name_i_name = (EditText) findViewById(ResourceUtils.getViewId(context, "et_gsc_real_name_i_name"));
        et_gsc_real_name_i_card = (EditText) findViewById(ResourceUtils.getViewId(context, "et_gsc_real_name_i_card"));
        tv_gsc_submit_cer = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_submit_cer"));
        iv_gs_title_back = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        iv_gs_title_close = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
    }


    @Override
    public void afterInitViews() {
        presenter = new RealNamePresenter();
        presenter.attachView(this);
    }

    /**
     * 数据埋点
     */
    public final void trackEvent(String eventId, boolean isBeginTime, String typeValue, String resultValue) {
        // The map gets "result" only for identity_gov_result and "type" only for identity_gov; any
        // other event id sends an empty map.
        HashMap<String, String> param = new HashMap<>();
        if (TextUtils.equals(eventId, "identity_gov_result")) {
            param.put("result", resultValue);
        }
        if (TextUtils.equals(eventId, "identity_gov")) {
            param.put("type", typeValue);
        }
        trackEvent("gsc_realname_auth_modify_library", "identity", eventId, isBeginTime, param);
    }
}
