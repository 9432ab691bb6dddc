/*
 * Collects a country dialing code and phone number for binding a phone to the account in userInfo,
 * and requests an SMS code for it. Views are looked up in initListener, then startBusiness wires
 * clicks and shows the default country. Clicks are branched on view id in onViewClick: one opens a
 * country popup, and another asks the AccountBindPresenter for a code once the terms box is
 * checked. The presenter answers through onSmsSent or onSmsError. On success, the number, country
 * code, captcha key and userInfo go on to AppleThreeNoSMSCodeActivity.
 */
package com.calvalio.three_no_account.apple;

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
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.ViewUtils;
import com.calvalio.base.widget.GSCheckTextView;
import com.calvalio.three_no_account.model.SmsResModel;
import com.calvalio.three_no_account.mvp.AccountBindPresenter;
import com.calvalio.three_no_account.mvp.AccountBindView;

import unnamed.ToastHelper;

@Route(path = "/gsc_three_no_account_library/AppleThreeNoBindActivity")
public class AppleThreeNoBindActivity extends BaseActivity<AccountBindPresenter> implements AccountBindView {

    public RelativeLayout areaLayout;
    public TextView areaText;
    /**
     * Position in AreaManager's country list of the chosen country. It starts at 0 to match the
     * entry updateAreaText shows, so the shown code and the code sent to the presenter agree until
     * the user picks another.
     */
    public int countryIndex = 0;
    public TextView codeText;
    public EditText phoneEdit;
    public GSCheckTextView termsCheck;

    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout logoSmallLayout;
    public TextView logoSmallText;

    /**
     * Account passed in under the "model" extra; this screen only forwards it to the SMS screen.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;

    @Override
    public void startBusiness() {
        // The views are assigned in initListener, so that method must have run before this one or
        // these calls hit null fields.
        areaLayout.setOnClickListener(clickListener);
        codeText.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        updateAreaText();
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_apple_no_three");
    }

    @Override
    public void initView() {
        logoImage.setVisibility(View.GONE);
        logoSmallLayout.setVisibility(View.VISIBLE);
        logoSmallText.setText(ResourceUtils.getStringId(context, "gsc_string_apple_phone"));
    }

    @Override
    public void initListener() {
        // Views are found by resource name through ResourceUtils; each name must exist in the
        // layout from getLayoutResId, or findViewById leaves the field null.
        phoneEdit = findViewById(ResourceUtils.getViewId(context, "et_gsc_apple_phone"));
        areaLayout = findViewById(ResourceUtils.getViewId(context, "rl_gsc_apple_area"));
        areaText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_apple_area"));
        codeText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_apple_code"));
        termsCheck = findViewById(ResourceUtils.getViewId(context, "tv_gsc_apple_terms"));

        backButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        logoSmallLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        logoSmallText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));

    }

    @Override
    public void afterInitViews() {
        // The presenter is created and attached here, and the requestSmsCode call in onViewClick
        // depends on it.
        presenter = new AccountBindPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Shows the first country's dialing code by default.
    public final void updateAreaText() {
        // The label is the string resource prefix followed by the code of list entry 0. An empty
        // country list makes get(0) throw here.
        String coutryCode = getString(ResourceUtils.getStringId(context, "gsc_string_add"))
                + AreaManager.getInstance().getCountryList().get(0).code;
        areaText.setText(coutryCode);
    }

    @Override
    public void onBindSuccess(UserInfoModel model) {

    }

    @Override
    public void onBindError(UserInfoModel model) {

    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context, "rl_gsc_apple_area")) {

            // Country picker popup anchored below the area field.
            ViewUtils.getInstance().init(context, AreaManager.getInstance().getCountryList(), 311, 204).showPopup(context,
                    areaLayout, -17, -58,
                    ResourceUtils.getStyleId(context, "gsc_pop_anim")
            ).setOnItemClickListener(new ViewUtils.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Storing the position keeps the later SMS request and the forwarded country
                    // code in step with the label set just below.
                    countryIndex = position;
                    String coutryCode = getString(ResourceUtils.getStringId(context, "gsc_string_add"))
                            + AreaManager.getInstance().getCountryList().get(position).code;
                    areaText.setText(coutryCode);
                }
            });

        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_apple_code")) {

            // The SMS request is only made with the terms box checked; otherwise a tip toast is
            // shown and nothing is sent.
            if (!termsCheck.isChecked()) {
                ToastHelper.show(getString(ResourceUtils.getStringId(context, "gsc_string_tip_terms")));
            } else {
                // Sends the raw phone text and the code at countryIndex under the "bind_tel" type.
                // The reply arrives in onSmsSent or onSmsError.
                presenter.requestSmsCode("bind_tel",
                        phoneEdit.getText().toString(),
                        AreaManager.getInstance().getCountryList().get(countryIndex).code
                );
            }

        } else if (v.getId() == ResourceUtils.getViewId(context, "iv_gs_title_close")) {
            callbackLoginCancel();
        } else if (v.getId() == ResourceUtils.getViewId(context, "iv_gs_title_back")) {
            onBackPressed();
        }
    }

    @Override
    public void onSmsError(SmsResModel model) {
        // Logs a failed SMS event, marked "0", with the server's code and custom message, then
        // shows that message.
        logPageEvent("sms", "phone_bind", "0",
                null, model.code, model.custom_message);
        ToastHelper.show(model.custom_message);
    }

    @Override
    public void onSmsSent(SmsResModel model) {
        // Logs the sent code as a success, marked "1", with the server's plain message rather than
        // the custom one.
        logPageEvent("sms", "phone_bind", "1",
                null, model.code, model.message);
        ToastHelper.show(getString(ResourceUtils.getStringId(context, "gsc_string_sms_tip")));
        // The extra keys mobile, country_code, captcha_key and model match the @Autowired names in
        // AppleThreeNoSMSCodeActivity, so renaming either side breaks the handoff.
        Router.getInstance().build("/gsc_three_no_account_library/AppleThreeNoSMSCodeActivity")
                .withString("mobile", phoneEdit.getText().toString())
                .withString("country_code", AreaManager.getInstance().getCountryList().get(countryIndex).code)
                .withString("captcha_key", model.captcha_key)
                .withParcelable("model", userInfo)
                .navigation(this);
    }
}
