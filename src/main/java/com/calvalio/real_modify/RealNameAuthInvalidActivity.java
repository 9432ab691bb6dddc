/*
 * Screen for a user whose verification is no longer valid: it shows the stored auth_name and
 * offers an update button that reopens the verification form with the same user info. Back presses
 * do nothing and both title icons are hidden, so the update button is the only control this code
 * wires up. An identity_gov event with type "2" is recorded when the views are looked up.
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

import java.util.HashMap;

/**
 * 实名认证失效页
 */
@Route(path = "/gsc_real_auth_modify_library/RealNameAuthInvalidActivity")
public class RealNameAuthInvalidActivity extends BaseActivity {

    public TextView tv_gsc_invalid_auth_name;
    public TextView tv_gsc_invalid_update;
    public ImageView iv_gs_title_back;
    public ImageView iv_gs_title_close;

    /**
     * Injected by the router under "model" and passed on unchanged to the form.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;

    /**
     * The empty override swallows the back press, so this page cannot be left that way.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_invalid_update")) {
            // The user info goes on as "model", the key RealNameAuthActivity reads into userInfo.
            Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthActivity").withParcelable("model", userInfo).navigation(this);
        }
    }

    @Override
    public void startBusiness() {
        tv_gsc_invalid_update.setOnClickListener(clickListener);
        // Runs after initListener has bound tv_gsc_invalid_auth_name, which this call
        // dereferences.
        showAuthName();
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_real_name_auth_invalid");
    }

    @Override
    public void initView() {
        iv_gs_title_back.setVisibility(View.INVISIBLE);
        iv_gs_title_close.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {
        // Type "2" marks this page in the identity_gov event; the minor page sends "1".
        trackEvent("identity_gov", false, "2", "");
        TextView tv_gsc_invalid_tip = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_invalid_tip"));
        tv_gsc_invalid_auth_name = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_invalid_auth_name"));
        tv_gsc_invalid_update = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_invalid_update"));
        iv_gs_title_back = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        iv_gs_title_close = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
    }

    /**
     * 展示实名姓名
     */
    public final void showAuthName(){
        // A null auth_name leaves the TextView empty, since TextView shows null text as empty.
        tv_gsc_invalid_auth_name.setText(userInfo.auth_name);
    }

    public final void trackEvent(String eventId, boolean isBeginTime, String typeValue, String resultValue) {
        // Same event mapping as the form page: "result" only for identity_gov_result, "type" only
        // for identity_gov.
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
