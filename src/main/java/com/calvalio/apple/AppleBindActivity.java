/*
 * Lets a user enter a phone number and pick a country so an SMS code can be sent for binding, then
 * opens the SMS code screen. View lookups happen in initListener and initView then uses those
 * views, so initListener must run first. afterInitViews creates and attaches the presenter that
 * click handling uses. countryIndex is shared by the area popup, the send request and the
 * navigation on success, so all three use the same country. Login results are not handled on this
 * screen.
 */
package com.calvalio.apple;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.apple.model.SmsResModel;
import com.calvalio.apple.mvp.ApplePhoneLoginPresenter;
import com.calvalio.apple.mvp.AppleSmsView;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.area.AreaManager;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.ViewUtils;
import com.calvalio.base.widget.GSCheckTextView;

import unnamed.ToastHelper;

@Route(path = "/gsc_apple_library/AppleBindActivity")
public class AppleBindActivity extends BaseActivity<ApplePhoneLoginPresenter> implements AppleSmsView {

    public RelativeLayout areaLayout;
    public EditText phoneEdit;
    public TextView areaText, sendCodeText;
    public ImageView closeButton, backButton;
    /**
     * Index into AreaManager's country list; it starts at 0 to match the entry updateAreaText
     * shows before any pick.
     */
    public int countryIndex = 0;
    public GSCheckTextView termsCheck;
    /**
     * Filled by the router from the "model" extra and passed on unchanged to the SMS code screen.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;
    public ImageView logoImage;
    public LinearLayout smallTitleLayout;
    public TextView smallTitleText;

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_apple_bind");
    }

    @Override
    public void initView() {
        logoImage.setVisibility(View.GONE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        // setText receives a string resource id here, not text, so the title is resolved from
        // resources.
        smallTitleText.setText(ResourceUtils.getStringId(context, "gsc_string_apple_phone"));
    }

    @Override
    public void initListener() {
        phoneEdit = findViewById(ResourceUtils.getViewId(context, "et_gsc_apple_phone"));
        areaLayout = findViewById(ResourceUtils.getViewId(context, "rl_gsc_apple_area"));
        areaText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_apple_area"));
        sendCodeText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_apple_code"));
        termsCheck = findViewById(ResourceUtils.getViewId(context, "tv_gsc_apple_terms"));
        backButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        smallTitleLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void startBusiness() {
        areaLayout.setOnClickListener(clickListener);
        sendCodeText.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        updateAreaText();
    }

    @Override
    public void afterInitViews() {
        presenter = new ApplePhoneLoginPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSmsSuccess(SmsResModel data) {
        // Status "1" marks a successful send in the page event, together with the server's code
        // and message.
        logPageEvent("sms", "apple_bind", "1", null, data.code, data.message);
        ToastHelper.show(getString(ResourceUtils.getStringId(context, "gsc_string_sms_tip")));
        // The next screen gets the typed number, the country code at countryIndex, the reply's
        // captcha_key and the user model.
        Router.getInstance().build("/gsc_apple_library/AppleSMSCodeActivity")
                .withString("mobile", phoneEdit.getText().toString())
                .withString("country_code", AreaManager.getInstance().getCountryList().get(countryIndex).countryCode)
                .withString("captcha_key", data.captcha_key)
                .withParcelable("model", userInfo)
                .navigation(this);
    }

    @Override
    public void onSmsError(SmsResModel data) {
        // Failures log status "0" and toast custom_message instead of the raw message that the
        // success path logs.
        logPageEvent("sms", "apple_bind", "0", null, data.code, data.custom_message);
        ToastHelper.show(data.custom_message);
    }

    @Override
    public void onLoginSuccess(UserInfoModel data) {
    }

    @Override
    public void onLoginError(UserInfoModel data) {
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == ResourceUtils.getViewId(context, "rl_gsc_apple_area")) {
            // The popup lists the same country list that countryIndex indexes, so a picked
            // position stays valid for the send and navigation steps.
            ViewUtils.getInstance().createPopup(context, AreaManager.getInstance().getCountryList(), 311, 204)
                    .showPopup(context, areaLayout, -17, -58, ResourceUtils.getStyleId(context, "gsc_pop_anim"))
                    .setOnItemClickListener(new ViewUtils.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            countryIndex = position;
                            // The label is the prefix string resource followed by the chosen
                            // countryCode, the same format updateAreaText builds.
                            String areaStr = getString(ResourceUtils.getStringId(context, "gsc_string_add")) + AreaManager.getInstance().getCountryList().get(position).countryCode;
                            areaText.setText(areaStr);
                        }
                    });
        } else if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_apple_code")) {
            // The presenter gets the raw phone text, the selected country code and whether the
            // terms box is checked; this screen does no input checks of its own.
            presenter.sendSmsCode("login", phoneEdit.getText().toString(), AreaManager.getInstance().getCountryList().get(countryIndex).countryCode, termsCheck.isChecked());
        } else if (view.getId() == ResourceUtils.getViewId(context, "iv_gs_title_close")) {
            // Close goes through callbackLoginCancel, while back goes through onBackPressed, which
            // here only calls the default behaviour.
            callbackLoginCancel();
        } else if (view.getId() == ResourceUtils.getViewId(context, "iv_gs_title_back")) {
            onBackPressed();
        }
    }

    public final void updateAreaText() {
        // Always shows the first country so the label matches countryIndex's starting value of 0.
        String areaStr = getString(ResourceUtils.getStringId(context, "gsc_string_add")) + AreaManager.getInstance().getCountryList().get(0).countryCode;
        areaText.setText(areaStr);
    }

}
