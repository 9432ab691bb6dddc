/*
 * Shows a login screen that authorizes through an external single sign-on app, with phone login as
 * a fallback and a close button that cancels the login. startAuthorize picks one of two intents by
 * AppConfig.isNewSsoLogin, and both are started with request code 1000. onActivityResult reads the
 * returned credential under the same flag and hands it to OAuthLoginPresenter.login. The presenter
 * answers through onLoginSuccess or onLoginResult, which route to the next screen or show an
 * error, while trackLoginEvent records each step.
 */
package com.calvalio.oauth_login;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.AppConfig;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.oauth_login.mvp.OAuthLoginPresenter;
import com.calvalio.oauth_login.mvp.OAuthLoginView;

import java.util.HashMap;

import unnamed.ToastHelper;

/**
 * 授权登录
 */
@Route(path = "/gsc_oauth_login_library/OAuthLoginActivity")
public class OAuthLoginActivity extends BaseActivity<OAuthLoginPresenter>implements  OAuthLoginView {
    public TextView authButton;
    public TextView otherLoginButton;
    public ImageView closeButton;
    public ICommonService commonService;


    @Override
    public void startBusiness() {
        // Needs the views that initListener looks up, so that method must run first.
        authButton.setOnClickListener(this.clickListener);
        otherLoginButton.setOnClickListener(this.clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context,"gsc_activity_oauth_login");
    }


    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        authButton = (TextView)findViewById(ResourceUtils.getViewId(context,"tv_gsc_auth"));
        otherLoginButton = (TextView)findViewById(ResourceUtils.getViewId(context,"tv_gsc_other"));
        closeButton = (ImageView)findViewById(ResourceUtils.getViewId(context,"iv_gsc_oauth_close"));
    }

    @Override
    public void afterInitViews() {
        this.presenter = new OAuthLoginPresenter();
        this.presenter.attachView(this);
    }

    /**
     * Left empty, so the back key does nothing; the only way to cancel here is the close button,
     * which calls callbackLoginCancel.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onViewClick(View v) {
        if(v.getId() == ResourceUtils.getViewId(context,"tv_gsc_auth")){
            startAuthorize();
        }else if(v.getId() == ResourceUtils.getViewId(context,"tv_gsc_other")){
            // 其它方式登录
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(OAuthLoginActivity.this);
        }else if(v.getId() == ResourceUtils.getViewId(context,"iv_gsc_oauth_close")){
            callbackLoginCancel();
        }
    }

    @Override
    public void onLoginSuccess(UserInfoModel userInfoModel) {
        trackLoginEvent("login_result",false,"5","1");
        logPageEvent("session_change","bl_oauth_login","1",userInfoModel,userInfoModel.code,userInfoModel.message);

        // All activities are finished first; the user then goes to real-name verification unless
        // realname_verified equals "1", so a null or any other value also routes there.
        finishAllActivities();
        if(!TextUtils.equals("1", userInfoModel.realname_verified)){
            Router.getInstance().build("/gsc_realname_auth_web_library/RealNameWebActivity").withParcelable("model",userInfoModel).withString("key_from","key_from_login").navigation(this);
        }else {
            Router.getInstance().build("/gsc_welcome_library/WelcomeActivity").withParcelable("model",userInfoModel).navigation(this);
        }
    }

    @Override
    public void onLoginResult(UserInfoModel userInfoModel) {
        trackLoginEvent("login_result",false,"5","2");
        logPageEvent("session_change","bl_oauth_login","0",userInfoModel,userInfoModel.code,userInfoModel.custom_message);
        // Codes are compared as strings, so "500031" opens ThreeNoSelectActivity; 500051 routes to
        // the restriction screen only with a non-empty message, and otherwise falls through to a
        // toast of custom_message like any other code.
        if (TextUtils.equals(String.valueOf(500001), userInfoModel.code)) {
            //测试码
            Router.getInstance().build("/gsc_activate_library/ClosedBetaCodeActivity").withParcelable("model", userInfoModel).navigation();
        } else if (TextUtils.equals(String.valueOf(500031), userInfoModel.code)) {
            Router.getInstance().build("/gsc_three_no_account_library/ThreeNoSelectActivity").withParcelable("model",userInfoModel).navigation();
        }else if(TextUtils.equals(String.valueOf(500051), userInfoModel.code) && !TextUtils.isEmpty(userInfoModel.message)){
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity").withString("anti_msg",userInfoModel.message).withString("anti_type", "anti_ban").navigation();
        }else {
            // 其它错误
            ToastHelper.show( userInfoModel.custom_message);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1000, the code both launch methods use, are handled.
        if (requestCode == 1000) {
            String auth_error_msg = getString(ResourceUtils.getStringId(context,"gsc_string_oauth_tip"));
            // Result code 0 is Activity.RESULT_CANCELED; this case, missing extras and a missing
            // credential each record a failed choice and show the same tip toast.
            if (resultCode==0) {//授权取消
                trackLoginEvent("choose_account_type",false,"5","2");
                logPageEvent("oauth","bl_oauth_login","0",null,"","");
                ToastHelper.showWithContext(context, auth_error_msg);
            } else if (data == null || data.getExtras() == null) {
                trackLoginEvent("choose_account_type",false,"5","2");
                logPageEvent("oauth","bl_oauth_login","0",null,"","");
                ToastHelper.showWithContext(context, auth_error_msg);
            } else {
                String code;
                // Reads "code" for the newer SSO flow and "access_key" for the older one, then
                // logs in with type "2" or "0" to match; the flag must agree with the one
                // startAuthorize used, or the key will not be found.
                if (AppConfig.getInstance().isNewSsoLogin()) {
                    code = data.getExtras().getString("code");

                } else {
                    code = data.getExtras().getString("access_key");

                }
                if (code == null) {
                    trackLoginEvent("choose_account_type",false,"5","2");
                    logPageEvent("oauth","bl_oauth_login","0",null,"","");
                    ToastHelper.showWithContext(context,auth_error_msg);
                }else {
                    logPageEvent("oauth","bl_oauth_login","1",null,"","");

                    if (AppConfig.getInstance().isNewSsoLogin()) {
                        presenter.login(code, "2");
                    }else {
                        presenter.login(code, "0");
                    }
                }
            }
        }
    }


    /**
     * Sends an implicit authorize action carrying this app's id and app key; if no activity
     * handles it, startActivityForResult throws and the user is sent to phone login instead.
     */
    public final void launchSsoAuthorize() {
        Intent intent = new Intent();
        intent.setAction("tv.danmaku.bili.action.sso.authorize");
        //gsc应用id
        intent.putExtra("target_subid", UpDataModel.getApp_id());
        intent.putExtra("target_appkey","YOUR_APP_KEY");
        try {
            startActivityForResult(intent,1000);
        } catch (Throwable e) {
            //new sso 不存在的情况下，跳转自己的app登录
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(OAuthLoginActivity.this);
        }
    }
    /**
     * 启动授权页面
     */
    public final void startAuthorize() {
        // Records the choice as a visible event of type 5 before launching.
        trackLoginEvent("choose_account_type",true,"5","");
        if (AppConfig.getInstance().isNewSsoLogin()) {
            launchSsoAuthorize();
        } else {
            launchAuthorizeActivity();
        }
    }
    /**
     * 启动应用授权
     */
    public final void launchAuthorizeActivity() {
        // Targets an explicit activity in the external app and passes this package name; if that
        // app is missing the start throws and phone login opens instead.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("tv.danmaku.bili",
                "tv.danmaku.bili.activities.login.SSOActivity"));
        intent.putExtra("package_name", getPackageName());
        intent.setAction("tv.danmaku.bili.action.AUTHORIZE");
        try {
            startActivityForResult(intent, 1000);
        } catch (Throwable e) {
            // 未安装官方bilibili包的情况下，跳转自己的app登录
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(OAuthLoginActivity.this);
        }
    }


    /**
     * Builds the event map by action: choose_account_type gets only type, login_result gets type
     * and result, and any other action gets an empty map. For example, ("login_result", false,
     * "5", "2") sends {type=5, result=2}.
     */
    public final void trackLoginEvent(String action,boolean visible,String type, String result){
        HashMap<String, String> hashMap = new HashMap<>();
        if(TextUtils.equals(action,"choose_account_type") || TextUtils.equals(action,"login_result")){
            hashMap.put("type",type);
        }
        if(TextUtils.equals(action,"login_result")){
            hashMap.put("result",result);
        }
        trackEvent("gsc_oauth_login_library","login",action,visible,hashMap);
    }

}
