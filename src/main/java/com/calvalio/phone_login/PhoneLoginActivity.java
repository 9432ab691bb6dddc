/*
 * Drives the phone-number login screen. The user picks an area code and enters a number, and
 * SmsCodePresenter sends a login SMS code before the screen moves on to SmsCodeActivity. The
 * screen also offers up to three other login options from SdkConfigManager: Apple and account
 * login open their own routes, and visitor login either auto-logs in a stored visitor through
 * ICommonService or asks the presenter for a new account. Most visitor outcomes end in
 * onLoginSuccess or onLoginFailure. initListener must find the views before startBusiness wires
 * listeners, and afterInitViews creates the presenter that the clicks use.
 */
package com.calvalio.phone_login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.imageloader.ImageLoader;
import com.base.router.launcher.Router;
import com.calvalio.base.AppConfig;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.area.AreaManager;
import com.calvalio.base.area.CountryModel;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.model.ConfigLoginOptionResModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.LoginStatus;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.ViewUtils;
import com.calvalio.base.widget.GSCheckTextView;
import com.calvalio.phone_login.model.SmsResModel;
import com.calvalio.phone_login.mvp.PhoneLoginView;
import com.calvalio.phone_login.mvp.SmsCodePresenter;

import java.util.HashMap;
import java.util.List;

import unnamed.ToastHelper;

@Route(path = "/gsc_phone_login_library/PhoneLoginActivity")
public class PhoneLoginActivity extends BaseActivity<SmsCodePresenter> implements PhoneLoginView {

    /**
     * 下一步按钮
     */
    public TextView nextButton;
    public ImageView titleBackButton;
    public ImageView titleCloseButton;
    //苹果登录
    public ImageView appleLoginIcon;
    //账号登录
    public ImageView accountLoginIcon;
    public ImageView visitorLoginIcon;
    public RelativeLayout areaLayout;
    public EditText phoneEditText;
    public GSCheckTextView termsCheck;
    public View appleView;
    public View accountView;
    public View visitorView;
    public TextView areaText;
    public LinearLayout loginOptionsLayout;
    /**
     * The stored visitor user is read again on each visitor-login tap, and the auto-login
     * callbacks later use it to log, delete or look up that user.
     */
    public UserInfoModel cachedUser;
    public ICommonService commonService;
    /**
     * Index into the AreaManager country list; 0 matches the entry that updateAreaText shows by
     * default, and the area popup changes it.
     */
    public int selectedIndex = 0;
    /**
     * Area code captured when next is pressed, so onSmsSendSuccess forwards the code that was sent.
     */
    public String sentAreaCode = "";


    @Override
    public void onViewClick(View view) {
        if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_phone_next")) {
            // Type "3" marks the phone option; the presenter receives the raw typed number, the
            // chosen area code and whether the terms box is checked.
            trackLoginEvent("choose_account_type", true, "3", "");
            sentAreaCode = AreaManager.getInstance().getCountries().get(selectedIndex).areaCode;
            presenter.sendSmsCode("login", phoneEditText.getText().toString(), sentAreaCode, termsCheck.isChecked());
        } else if (view.getId() == ResourceUtils.getViewId(context, "iv_gs_title_back")) {
            // The title arrow goes through onBackPressed, so it follows the same login-status rule
            // as the back key.
            onBackPressed();
        } else if (view.getId() == ResourceUtils.getViewId(context, "iv_gs_title_close")) {
            trackLoginEvent("close", true, "", "");
            // Closing is tracked before the cancel callback runs.
            callbackLoginCancel();
        } else if (view.getId() == ResourceUtils.getViewId(context, "iv_gsc_apple_login")) {
            trackLoginEvent("choose_account_type", true, "4", "");
            // Apple login (type "4") and account login (type "2") each open their own route
            // without finishing this screen.
            Router.getInstance()
                    .build("/gsc_apple_library/AppleLoginWebActivity")
                    .navigation(this);
        } else if (view.getId() == ResourceUtils.getViewId(context, "iv_gsc_account_login")) {
            trackLoginEvent("choose_account_type", true, "2", "");
            Router.getInstance()
                    .build("/gsc_account_login_library/AccountLoginActivity")
                    .navigation(this);
        } else if (view.getId() == ResourceUtils.getViewId(context, "iv_gsc_visitor_login")) {
            trackLoginEvent("choose_account_type", true, "1", "");

            // Visitor login first retries the stored login-type-5 user through auto login. With
            // none stored, getAccountInfo starts a fresh request.
            cachedUser = UserDao.getInstance(context).getLoginType5User();
            if (cachedUser != null) {
                // Loading is shown here and hidden only in the auto-login onComplete callback.
                showLoading();
                commonService.doAutoLogin(cachedUser, context, new LoginCallback() {
                    @Override
                    public void onSuccess(UserInfoModel user) {
                        // A successful auto login is handled exactly like a fresh visitor login.
                        onLoginSuccess(user);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }

                    @Override
                    public void onFailure(UserInfoModel user, boolean isLoginCache) {
                        // On code -101 the stored visitor is deleted and its record state cleared,
                        // so this user is not retried. Only a toast is shown, not onLoginFailure.
                        if (TextUtils.equals(String.valueOf(-101), user.code)) {
                            logLoginEvent(
                                    "login",
                                    "auto_login",
                                    "0",
                                    cachedUser,
                                    user.code,
                                    user.message,
                                    cachedUser.login_type,
                                    CommonTools.checkLoginStatusForRenewal3(cachedUser),
                                    CommonTools.checkLoginStatusForRenewal2(cachedUser),
                                    "0");
                            ToastHelper.show(user.custom_message);
                            UserDao.getInstance(context).deleteUserByUid(cachedUser.uid);
                            UserDao.getInstance(context).clearRecodeState(cachedUser.uid);

                        } else if (TextUtils.equals(String.valueOf(60005), user.code)
                                || TextUtils.equals(String.valueOf(60006), user.code)
                                || TextUtils.equals(String.valueOf(-11), user.code)
                                || isLoginCache) {
                            //开启自动登录缓存时，从本地缓存取用户
                            if (AppConfig.getInstance().isAutoLoginCache()) {
                                // A stored copy for the same uid is logged with status "1" and
                                // accepted as the login, and the return skips onLoginFailure. If
                                // caching is off or no copy exists, the original failure is
                                // reported.
                                UserInfoModel cacheUser = AgreementUtils.getUserByUid(context, cachedUser.uid);
                                if (cacheUser != null) {
                                    logLoginEvent(
                                            "login",
                                            "auto_login",
                                            "1",
                                            cacheUser,
                                            cacheUser.code,
                                            cacheUser.message,
                                            cacheUser.login_type,
                                            CommonTools.checkLoginStatusForRenewal3(cacheUser),
                                            CommonTools.checkLoginStatusForRenewal2(cacheUser),
                                            "1");
                                    onLoginSuccess(cacheUser);
                                    return;
                                }
                            }
                            onLoginFailure(user);
                        } else {
                            onLoginFailure(user);
                        }
                    }
                });
            } else {
                // The presenter's answer arrives through onUserInfoSuccess or onUserInfoFailure.
                presenter.getAccountInfo();

            }
        } else if (view.getId() == ResourceUtils.getViewId(context, "rl_gsc_area")) {
            // The popup lists the same AreaManager countries that selectedIndex indexes.
            ViewUtils areaPopup = ViewUtils.create().setData(context, AreaManager.getInstance().getCountries());
            areaPopup.show(context, areaLayout, -17, -58, ResourceUtils.getStyleId(context, "gsc_pop_anim"))
                    .setOnItemClickListener(new ViewUtils.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Only the index is stored, and the area code is read from the list
                            // again when next is tapped. The label shows the string resource
                            // prefix followed by that code.
                            selectedIndex = position;

                            String tempStr = getString(ResourceUtils.getStringId(context, "gsc_string_add")) + AreaManager.getInstance().getCountries().get(position).areaCode;
                            areaText.setText(tempStr);
                        }
                    });
        }
    }

    @Override
    public void startBusiness() {
        // The screen-open event carries no type or result, since trackLoginEvent adds those only
        // for choose_account_type and login_result.
        trackLoginEvent("login", false, "", "");

        nextButton.setOnClickListener(clickListener);
        titleBackButton.setOnClickListener(clickListener);
        titleCloseButton.setOnClickListener(clickListener);
        appleLoginIcon.setOnClickListener(clickListener);
        accountLoginIcon.setOnClickListener(clickListener);
        visitorLoginIcon.setOnClickListener(clickListener);
        areaLayout.setOnClickListener(clickListener);
        // Builds the login option row and sets the title arrow and the default area label, using
        // the views found in initListener.
        updateAreaText();
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_phone_login");
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        // The three option layouts are inflated with no parent. Their icons can therefore be found
        // and given listeners even when addLoginOptions never adds that layout to the screen.
        appleView = View.inflate(context, ResourceUtils.getLayoutId(context, "gsc_layout_apple"), null);
        accountView = View.inflate(context, ResourceUtils.getLayoutId(context, "gsc_layout_account"), null);
        visitorView = View.inflate(context, ResourceUtils.getLayoutId(context, "gsc_layout_visitor"), null);

        loginOptionsLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "ll_gsc_login"));
        nextButton = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_phone_next"));
        titleBackButton = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        titleCloseButton = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        appleLoginIcon = (ImageView) appleView.findViewById(ResourceUtils.getViewId(context, "iv_gsc_apple_login"));
        accountLoginIcon = (ImageView) accountView.findViewById(ResourceUtils.getViewId(context, "iv_gsc_account_login"));
        visitorLoginIcon = (ImageView) visitorView.findViewById(ResourceUtils.getViewId(context, "iv_gsc_visitor_login"));
        TextView appleName=(TextView)appleView.findViewById(ResourceUtils.getViewId(context, "tv_gsc_apple_name"));
        TextView accountName=(TextView)accountView.findViewById(ResourceUtils.getViewId(context, "tv_gsc_account_name"));
        TextView visitorName=(TextView)visitorView.findViewById(ResourceUtils.getViewId(context, "tv_gsc_visitor_name"));
        areaLayout = (RelativeLayout) findViewById(ResourceUtils.getViewId(context, "rl_gsc_area"));
        phoneEditText = (EditText) findViewById(ResourceUtils.getViewId(context, "et_gsc_phone_num"));
        termsCheck = (GSCheckTextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_phone_terms"));
        areaText = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_phone_area"));
    }

    @Override
    public void afterInitViews() {
        // onViewClick calls presenter for the next and visitor actions, so it must be created and
        // attached before those clicks.
        presenter = new SmsCodePresenter();
        presenter.attachView(this);
    }

    @Override
    public void onBackPressed() {
        // Back acts only when LoginStatus reports the checked package; it then finishes all
        // activities and opens the OAuth login screen. Otherwise, because super is not called, the
        // key does nothing.
        if (LoginStatus.checkLoginStatus(context, "tv.danmaku.bili")) {
            trackLoginEvent("return", true, "", "");

            finishAllActivities();
            Router.getInstance()
                    .build("/gsc_oauth_login_library/OAuthLoginActivity")
                    .navigation(this);
        }
    }

    public final void updateAreaText() {
        addLoginOptions();

        // Same check as onBackPressed, so the arrow is shown only when pressing it can act.
        if (LoginStatus.checkLoginStatus(context, "tv.danmaku.bili")) {
            titleBackButton.setVisibility(View.VISIBLE);
        } else {
            titleBackButton.setVisibility(View.GONE);
        }
        //默认的区号
        String tempStr = getString(ResourceUtils.getStringId(context, "gsc_string_add")) + AreaManager.getInstance().getCountries().get(0).areaCode;
        // Entry 0 matches the default selectedIndex, so the label and the code sent on next agree
        // until the user picks another country.
        areaText.setText(tempStr);
    }

    public final void addLoginOptions() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        List<ConfigLoginOptionResModel> data = SdkConfigManager.getInstance().getLoginOptions();
        // With no configured options, only account and visitor login are shown, using their layout
        // icons.
        if (data == null || data.size() < 1) {
            loginOptionsLayout.addView(accountView, params);
            loginOptionsLayout.addView(visitorView, params);
        } else {
            for (int i = 0; i < data.size(); i++) {
                // At most the first three entries are read, and an unknown loginType still uses up
                // one of those three; for example, [ACCT, OTHER, VISITOR, APPLE] shows account and
                // visitor only.
                if (i >= 3) {
                    break;
                }
                ConfigLoginOptionResModel item = data.get(i);
                if (TextUtils.equals("APPLE", item.loginType)) {
                    // A non-empty icon URL is loaded with the bundled placeholder; an empty one
                    // leaves the icon from the inflated layout.
                    if (!TextUtils.isEmpty(item.icon)) {
                        ImageLoader.with(context).load(item.icon).placeholder(ResourceUtils.getDrawableId(context, "gsc_ic_apple")).into(appleLoginIcon);
                    }
                    loginOptionsLayout.addView(appleView, params);
                } else if (TextUtils.equals("ACCT", item.loginType)) {
                    if (!TextUtils.isEmpty(item.icon)) {
                        ImageLoader.with(context).load(item.icon).placeholder(ResourceUtils.getDrawableId(context, "gsc_ic_account")).into(accountLoginIcon);
                    }
                    loginOptionsLayout.addView(accountView, params);
                } else if (TextUtils.equals("VISITOR", item.loginType)) {
                    if (!TextUtils.isEmpty(item.icon)) {
                        ImageLoader.with(context).load(item.icon).placeholder(ResourceUtils.getDrawableId(context, "gsc_ic_visitor")).into(visitorLoginIcon);
                    }
                    loginOptionsLayout.addView(visitorView, params);
                }
            }
        }

        // Paid games hide the visitor option after it has been added, so with GONE it takes no
        // space in the row.
        if (UpDataModel.isPaidGame) {
            visitorView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds type only for choose_account_type and login_result, and result only for login_result.
     * For example, ("login_result", false, "1", "2") sends {type=1, result=2}, while ("close",
     * ...) sends an empty map.
     */
    public final void trackLoginEvent(String event, boolean eventAbnormal, String type, String result) {
        HashMap<String, String> values = new HashMap<>();
        if (TextUtils.equals(event, "choose_account_type") || TextUtils.equals(event, "login_result")) {
            values.put("type", type);
        }
        if (TextUtils.equals(event, "login_result")) {
            values.put("result", result);
        }
        trackEvent("gsc_phone_login_library", "login", event, eventAbnormal, values);
    }

    @Override
    public void onSmsSendSuccess(SmsResModel model) {
        // The SMS screen gets the number as it now stands in the field, the area code captured on
        // next, and the captcha key from the response.
        logPageEvent("sms", "phone_login", "1", null, model.code, model.message);
        ToastHelper.show(getString(ResourceUtils.getStringId(context, "gsc_string_sms_tip")));
        Router.getInstance()
                .build("/gsc_phone_login_library/SmsCodeActivity")
                .withString("mobile", phoneEditText.getText().toString())
                .withString("country_code", sentAreaCode)
                .withString("captcha_key", model.captcha_key)
                .navigation(this);
    }

    @Override
    public void onSmsSendFailure(SmsResModel model) {
        // Failures log and show custom_message, not the server message that is logged on success.
        logPageEvent("sms", "phone_login", "0", null, model.code, model.custom_message);
        ToastHelper.show(model.custom_message);
    }

    @Override
    public void onLoginSuccess(UserInfoModel model) {
        // Type "1" with result "1" records a successful visitor login; all activities are finished
        // before the welcome screen opens with the user.
        trackLoginEvent("login_result", false, "1", "1");
        logPageEvent("login", "tourist_login", "1", model, model.code, model.message);
        finishAllActivities();
        Router.getInstance().build("/gsc_welcome_library/WelcomeActivity")
                .withParcelable("model", model)
                .navigation(this);
    }

    @Override
    public void onLoginFailure(UserInfoModel model) {
        trackLoginEvent("login_result", false, "1", "2");
        logPageEvent("login", "tourist_login", "0", model, model.code, model.custom_message);
        // Code 500001 opens the closed beta code screen. Code 500051 with a non-empty message
        // opens the TouristAntiActivity route with that message and type anti_ban. Code 500051
        // with an empty message, and every other code, only shows custom_message as a toast.
        // Unlike success, no activities are finished here.
        if (TextUtils.equals(String.valueOf(500001), model.code)) {
            Router.getInstance()
                    .build("/gsc_activate_library/ClosedBetaCodeActivity")
                    .withParcelable("model", model)
                    .navigation();
        } else if (TextUtils.equals(String.valueOf(500051), model.code) && !TextUtils.isEmpty(model.message)) {
            Router.getInstance()
                    .build("/gsc_tourist_anti_library/TouristAntiActivity")
                    .withString("key_from", "key_from_login")
                    .withParcelable("model", model)
                    .withString("anti_msg", model.message)
                    .withString("anti_type", "anti_ban")
                    .navigation();
        } else {
            ToastHelper.show(model.custom_message);
        }
    }

    /**
     * The visitor login result (getAccountInfo) is handled as a login result.
     */
    @Override
    public void onUserInfoSuccess(UserInfoModel model) {
        onLoginSuccess(model);
    }

    @Override
    public void onUserInfoFailure(UserInfoModel model) {
        // Visitor account failures are routed by code in the same way as auto-login failures.
        onLoginFailure(model);
    }
}
