/*
 * Shows the real-name verification success screen and decides where the flow goes when its confirm
 * text is tapped. The router injects the user model, the origin key, an optional order and the
 * result by the annotated names. initListener finds the views, initView hides both title buttons,
 * and startBusiness attaches the click listener; the last two use the views found in initListener.
 * Back presses are ignored, so tapping the confirm text is the way forward.
 */
package com.calvalio.real;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.real.model.RealNameResModel;

import copy.google.json.JSON;

@Route(path = "/gsc_realname_auth_library/RealNameAuthSuccessActivity")
public class RealNameAuthSuccessActivity extends BaseActivity {
    public TextView knowTv;

    /**
     * These injection names match the keys that RealNameAuthenticationActivity passes in
     * onVerifySuccess: model, key_from, order and r_model.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;
    @Autowired(name = "key_from")
    public String fromKey;
    @Autowired(name = "order")
    public OrderReqModel orderReqModel;
    @Autowired(name = "r_model")
    public RealNameResModel verifyResult;

    public ImageView closeIv;
    public ImageView backIv;

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_real_name_auth_success");
    }

    @Override
    public void initListener() {
        knowTv = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_auth_success_know"));
        backIv = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeIv = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
    }

    @Override
    public void initView() {
        backIv.setVisibility(View.INVISIBLE);
        closeIv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void startBusiness() {
        knowTv.setOnClickListener(clickListener);
    }

    @Override
    public void onViewClick(View v) {
        // The branches are checked in order, so a key_from_pay origin with a null order falls
        // through to the login check and then to callbackLoginSuccess.
        if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_auth_success_know")) {
            //防沉迷支付
            if (orderReqModel != null && TextUtils.equals(fromKey, "key_from_pay")) {
                finishAllActivities();
                Router.getInstance()
                        .build("/gsc_minor_anti_pay_library/MinorAntiPayActivity")
                        .withParcelable("key_req", orderReqModel)
                        .withParcelable("model", userInfo)
                        .navigation();
            } else if (TextUtils.equals(fromKey, "key_from_anti")) {
                // The anti origin only closes all activities and opens nothing.
                finishAllActivities();
            } else if (!TextUtils.isEmpty(userInfo.friendly_reminder)
                    && TextUtils.equals(fromKey, "key_from_login")) {//账号实名下
                // A login origin with a non-empty friendly_reminder closes only this screen and
                // opens the minor-anti page in anti_remind mode; userInfo must be non-null,
                // because its field is read before the key check.
                finish();
                Router.getInstance()
                        .build("/gsc_minor_anti_library/MinorAntiActivity")
                        .withParcelable("model", userInfo)
                        .withString("anti_msg", userInfo.friendly_reminder)
                        .withString("anti_type", "anti_remind")
                        .navigation(this)
                ;
            } else {
                // Every other case hands the user model to callbackLoginSuccess as a JSON string.
                callbackLoginSuccess(new JSON().toJson(userInfo));
            }
        }
    }

    /**
     * Left empty so that back presses do nothing.
     */
    @Override
    public void onBackPressed() {
    }
}
