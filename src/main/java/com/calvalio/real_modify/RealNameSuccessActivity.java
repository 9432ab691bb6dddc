/*
 * Confirmation screen after successful verification: it receives the result as "r_model" and the
 * user as "model", and its single button either opens the minor page with the friendly reminder or
 * completes login with the user info. Back presses do nothing and both title icons are hidden.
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

import copy.google.json.JSON;

/**
 * 实名认证成功页
 */
@Route(path = "/gsc_real_auth_modify_library/RealNameSuccessActivity")
public class RealNameSuccessActivity extends BaseActivity {

    public TextView tv_gsc_auth_know;
    public ImageView iv_gs_title_back;
    public ImageView iv_gs_title_close;

    /**
     * Filled from "r_model", which the form page sets to the server's success result.
     */
    @Autowired(name = "r_model")
    public RealNameResModel resultModel;
    @Autowired(name = "model")
    public UserInfoModel userInfo;

    @Override
    public void onViewClick(View view) {
        if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_auth_know")) {
            // A non-empty friendly_reminder shows the minor page as "anti_remind" and closes this
            // page. Otherwise login completes with the user info as JSON.
            if (!TextUtils.isEmpty(resultModel.friendly_reminder)) {
                Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity").withParcelable("model", userInfo)
                        .withString("anti_msg", resultModel.friendly_reminder)
                        .withString("anti_type", "anti_remind").navigation(this);
                // This branch also closes this page; the login branch does not call finish here.
                finish();
            } else {
                // The whole userInfo object is serialized to JSON as the login result.
                callbackLoginSuccess(new JSON().toJson(userInfo));
            }
        }
    }

    @Override
    public void startBusiness() {
        // The button is the only click listener attached on this page.
        tv_gsc_auth_know.setOnClickListener(clickListener);
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_real_name_success");
    }

    @Override
    public void initView() {
        // INVISIBLE hides the title icons while keeping their space.
        iv_gs_title_back.setVisibility(View.INVISIBLE);
        iv_gs_title_close.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {
        // Bound before startBusiness and initView, which dereference these fields.
        tv_gsc_auth_know = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_auth_know"));
        iv_gs_title_back = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        iv_gs_title_close = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
    }

    /**
     * The empty override swallows back presses, leaving the button as the way forward.
     */
    @Override
    public void onBackPressed() {

    }
}
