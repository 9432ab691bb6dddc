/*
 * Runs the screen that upgrades a guest account to a full account. It arranges the title bar and
 * buttons by the entry route in fromKey, then shows the guest account name and a default dialling
 * code. From there the user can pick a country, request an SMS code, switch account or skip. SMS
 * requests go through TouristUpgradePresenter, which answers through onSmsSuccess or onSmsFailure.
 * On success, the phone, the chosen country code, the captcha key, the route, the user and the
 * order are passed on to the bind screen. countryIndex ties the area picker to both the request
 * and the data passed on.
 */
package com.calvalio.tourist;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.area.AreaManager;
import com.calvalio.base.area.CountryModel;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.ViewUtils;
import com.calvalio.base.widget.GSCheckTextView;
import com.calvalio.tourist.model.SmsResModel;
import com.calvalio.tourist.mvp.TouristBindView;
import com.calvalio.tourist.mvp.TouristUpgradePresenter;

import copy.google.json.JSON;

import java.util.HashMap;

import unnamed.ToastHelper;

/**
 * 游客账号升级为正式账号
 */
@Route(path = "/gsc_tourist_library/TouristAccountUpgradeActivity")
public class TouristAccountUpgradeActivity extends BaseActivity<TouristUpgradePresenter> implements TouristBindView {

    /**
     * These view fields are assigned only in initListener. initView and startBusiness dereference
     * them, so they rely on initListener having run first.
     */
    public TextView passText, accountText, areaText, codeText, otherText, smallLogoText, accountTipText;
    public EditText phoneEdit;
    public RelativeLayout areaLayout;
    public GSCheckTextView termsCheck;
    public ImageView backIcon, closeIcon, logoIcon;
    public LinearLayout smallLogoLayout;

    @Autowired(name = "model")
    public UserInfoModel userInfo;
    @Autowired(name = "order")
    public OrderReqModel orderModel;
    /**
     * Index into AreaManager's country list. It starts at 0 to match the entry that
     * refreshAccountName shows by default, and the area picker changes it.
     */
    public int countryIndex = 0;
    /**
     * The checked values are "key_from_anti", "key_from_pay" and "key_from_login". Any other
     * value, or null, keeps only the defaults set at the top of initView.
     */
    @Autowired(name = "key_from")
    public String fromKey;//页面跳转来源

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context,"gsc_activity_account_upgrade");
    }

    @Override
    public void initView() {
        // Default title state: the small logo with the upgrade title, and both navigation icons
        // hidden.
        logoIcon.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.INVISIBLE);
        closeIcon.setVisibility(View.INVISIBLE);
        smallLogoText.setText(ResourceUtils.getStringId(context,"gsc_string_account_upgrade"));
        // Anti route: the back icon is shown and wired, and the switch and skip texts are hidden
        // and unwired.
        if (TextUtils.equals(fromKey, "key_from_anti")) {
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(clickListener);
            otherText.setVisibility(View.INVISIBLE);
            otherText.setOnClickListener(null);
            passText.setVisibility(View.INVISIBLE);
            passText.setOnClickListener(null);
        }
        // Pay route: the close icon cancels the payment, and the tip text is replaced with the
        // payment wording.
        if (TextUtils.equals(fromKey, "key_from_pay")) {
            closeIcon.setVisibility(View.VISIBLE);
            closeIcon.setOnClickListener(clickListener);
            otherText.setVisibility(View.INVISIBLE);
            otherText.setOnClickListener(null);
            passText.setVisibility(View.INVISIBLE);
            passText.setOnClickListener(null);
            accountTipText.setText(getString(ResourceUtils.getStringId(context,"gsc_string_upgrade_tip_pay")));
        }
        // Login route: there is no back or close, the switch text is shown, and skip is removed
        // from the layout entirely.
        if (TextUtils.equals(fromKey, "key_from_login")) {
            closeIcon.setVisibility(View.INVISIBLE);
            closeIcon.setOnClickListener(null);
            backIcon.setVisibility(View.INVISIBLE);
            backIcon.setOnClickListener(null);
            otherText.setVisibility(View.VISIBLE);
            otherText.setOnClickListener(clickListener);
            passText.setVisibility(View.GONE);
            passText.setOnClickListener(null);
            // Copies the existing layout params and adds a centring rule, so the switch text sits
            // alone in the middle once skip is GONE.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(otherText.getLayoutParams());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            otherText.setLayoutParams(params);
        }
    }

    @Override
    public void initListener() {
        // Each view is resolved by resource name through ResourceUtils rather than by a generated
        // id.
        passText = findViewById(ResourceUtils.getViewId(context,"tv_gsc_upgrade_pass"));
        accountText = findViewById(ResourceUtils.getViewId(context,"tv_gsc_upgrade_account"));
        phoneEdit = findViewById(ResourceUtils.getViewId(context,"et_gsc_upgrade_phone"));
        areaLayout = findViewById(ResourceUtils.getViewId(context,"rl_gsc_upgrade_area"));
        areaText = findViewById(ResourceUtils.getViewId(context,"tv_gsc_upgrade_area"));
        codeText = findViewById(ResourceUtils.getViewId(context,"tv_gsc_upgrade_code"));
        termsCheck = findViewById(ResourceUtils.getViewId(context,"tv_gsc_upgrade_terms"));
        otherText = findViewById(ResourceUtils.getViewId(context,"tv_gsc_upgrade_other"));
        backIcon = findViewById(ResourceUtils.getViewId(context,"iv_gs_title_back"));
        closeIcon = findViewById(ResourceUtils.getViewId(context,"iv_gs_title_close"));
        logoIcon = findViewById(ResourceUtils.getViewId(context,"iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceUtils.getViewId(context,"ll_gs_title_logo_small"));
        smallLogoText = findViewById(ResourceUtils.getViewId(context,"tv_gs_title_logo_small"));
        accountTipText = findViewById(ResourceUtils.getViewId(context,"tv_gsc_upgrade_account_tip"));
    }

    @Override
    public void afterInitViews() {
        // The presenter is created and attached here. Its sendSmsCode calls getView() directly, so
        // the code button must not work before this runs.
        presenter = new TouristUpgradePresenter();
        presenter.attachView(this);
    }

    @Override
    public void startBusiness() {
        // Records the screen view as "guest_upgrade" with the event-name flag off.
        trackGuestEvent("guest_upgrade", false, "");
        //监听
        passText.setOnClickListener(clickListener);
        areaLayout.setOnClickListener(clickListener);
        codeText.setOnClickListener(clickListener);
        otherText.setOnClickListener(clickListener);
        //数据
        refreshAccountName();
    }

    @Override
    public void onBackPressed() {
        // System back only closes the screen on the anti route. super is not called, so on the
        // other routes back does nothing.
        if (TextUtils.equals(fromKey, "key_from_anti")) {
            finish();
        }
    }

    /**
     * 刷新账号信息
     */
    public final void refreshAccountName() {
        // When no model was routed in, the account falls back to the last logged-in user from the
        // local database.
        if (userInfo == null) {
            userInfo = UserDao.getInstance(context).getLastLoginUser();
        }
        // Shows the tourist prefix followed by uname, or by uid when uname is empty.
        accountText.setText(String.format("%s%s", getString(ResourceUtils.getStringId(context,"gsc_string_tourist")), !TextUtils.isEmpty(userInfo.uname) ? userInfo.uname : userInfo.uid));
        // The default area label is the gsc_string_add text followed by the first country's code,
        // matching countryIndex 0.
        String area = getString(ResourceUtils.getStringId(context,"gsc_string_add")) + ((CountryModel) AreaManager.getInstance().getCountryList().get(0)).countryCode;
        areaText.setText(area);
    }

    @Override
    public void onSmsSuccess(SmsResModel sms) {
        // Logs a successful send as "1" with the server code and message.
        logPageEvent("sms", "tourist_upgrade", "1", null, sms.code, sms.message);
        // Reads the country code at countryIndex at reply time. If the user changed country while
        // the request was pending, this can differ from the code that was sent.
        Router.getInstance().build("/gsc_tourist_library/TouristAccountBindActivity")
                .withString("mobile", phoneEdit.getText().toString())
                .withString("country_code", ((CountryModel) AreaManager.getInstance().getCountryList().get(countryIndex)).countryCode)
                .withString("captcha_key", sms.captcha_key)
                .withString("key_from", fromKey)
                .withParcelable("model", userInfo)
                .withParcelable("order", orderModel)
                .navigation(this);
    }

    @Override
    public void onSmsFailure(SmsResModel sms) {
        // Logs a failure as "0". The presenter fills custom_message on each of its failure paths,
        // so the toast below has text to show.
        logPageEvent("sms", "tourist_upgrade", "0", null, sms.code, sms.custom_message);
        ToastHelper.show(sms.custom_message);
    }

    @Override
    public void onUpgradeSuccess(UserInfoModel userInfoModel) {

    }

    @Override
    public void onUpgradeFailure(UserInfoModel userInfoModel) {

    }

    @Override
    public void onViewClick(View v) {
        // Dispatches by comparing the clicked id with ids resolved by name, one branch per
        // clickable view.
        if (v.getId() == ResourceUtils.getViewId(context,"rl_gsc_upgrade_area")) {
            //国家区域
            ViewUtils.getInstance().createPopup(context, AreaManager.getInstance().getCountryList(), ViewUtils.POPUP_TYPE_AREA, 200)
                    .showPopup(context, areaLayout, -17, -58, ResourceUtils.getStyleId(context,"gsc_pop_anim"))
                    .setOnItemClickListener(new ViewUtils.ItemClickListener() {
                        @Override
                        public void onItemClick(int index) {
                            // Stores the picked index so later SMS requests and the data passed on
                            // use this country.
                            countryIndex = index;
                            String area = getString(ResourceUtils.getStringId(context,"gsc_string_add")) + ((CountryModel) AreaManager.getInstance().getCountryList().get(index)).countryCode;
                            areaText.setText(area);
                        }
                    });

        } else if (v.getId() == ResourceUtils.getViewId(context,"tv_gsc_upgrade_code")) {
            //发送验证码
            presenter.sendSmsCode("tourist_bind",
                    phoneEdit.getText().toString(),
                    ((CountryModel) AreaManager.getInstance().getCountryList().get(countryIndex)).countryCode,
                    termsCheck.isChecked());
        } else if (v.getId() == ResourceUtils.getViewId(context,"tv_gsc_upgrade_other")) {
            //更换账号
            trackGuestEvent("switch", true, "");
            // Switching account records "switch" with the event-name flag set, then finishes
            // activities and opens the phone login screen.
            finishAllActivities();
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation();
        } else if (v.getId() == ResourceUtils.getViewId(context,"tv_gsc_upgrade_pass")) {
            //放弃升级
            trackGuestEvent("skip", true, "");
            // Skip: when the user carries a friendly_reminder, this screen closes and the reminder
            // screen opens in "anti_remind" mode. Otherwise the user is serialised to JSON and
            // reported as a successful login.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.friendly_reminder)) {
                //展示提醒弹窗
                finish();
                Router.getInstance().build("/gsc_tourist_anti_library/TouristAntiActivity")
                        .withString("key_from", "key_from_login")
                        .withParcelable("model", userInfo)
                        .withString("anti_msg", userInfo.friendly_reminder)
                        .withString("anti_type", "anti_remind")
                        .navigation();
            } else {
                //直接登录成功
                callbackLoginSuccess(new JSON().toJson(userInfo));
            }
        } else if (v.getId() == ResourceUtils.getViewId(context,"iv_gs_title_close")) {
            // The close icon is wired only on the pay route, where it reports the payment as
            // cancelled.
            callbackPayCancel();
        } else if (v.getId() == ResourceUtils.getViewId(context,"iv_gs_title_back")) {
            // The back icon follows the same rule as system back, so it closes only on the anti
            // route, the one route where it is wired.
            onBackPressed();
        }
    }

    /**
     * 游客事件统计
     */
    public final void trackGuestEvent(String guestEvent, boolean trackEventName, String guestResult) {
        // "result" is added only for "guest_upgrade_result". The calls in this class pass other
        // events with an empty result, so their map stays empty.
        HashMap<String, String> eventParams = new HashMap<>();
        if (TextUtils.equals(guestEvent, "guest_upgrade_result")) {
            eventParams.put("result", guestResult);
        }
        // The map is sent under the "gsc_tourist_library" module and the "guest" category.
        trackEvent("gsc_tourist_library", "guest", guestEvent, trackEventName, eventParams);
    }

}
