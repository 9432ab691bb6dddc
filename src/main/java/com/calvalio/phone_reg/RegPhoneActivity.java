/*
 * Runs the first screen of phone registration, where the user enters a phone number, picks a
 * country code and asks for an SMS code. Clicks go to onViewClick, which passes the number, the
 * chosen country code and the terms checkbox state to PhoneRegPresenter.sendSms. The presenter
 * answers through the PhoneRegView callbacks. On success the activity routes to RegSmsCodeActivity
 * with the mobile, country code and captcha key, and on failure it shows a toast. selectedIndex is
 * the state shared by the country picker, the SMS request and that navigation, and it indexes
 * CountryManager's country list.
 */
package com.calvalio.phone_reg;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.area.CountryManager;
import com.calvalio.base.area.CountryModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.ViewUtils;
import com.calvalio.base.widget.GSCheckTextView;
import com.calvalio.phone_reg.model.SmsResModel;
import com.calvalio.phone_reg.mvp.PhoneRegPresenter;
import com.calvalio.phone_reg.mvp.PhoneRegView;

import java.util.HashMap;

import unnamed.ToastHelper;

@Route(path = "/gsc_phone_reg_library/RegPhoneActivity")
public class RegPhoneActivity extends BaseActivity<PhoneRegPresenter> implements PhoneRegView {
    private EditText phoneEdit;
    private GSCheckTextView termsCheck;
    private TextView areaText, sendCodeText;
    private ImageView backIcon, closeIcon, logoIcon;
    private LinearLayout logoLayout;
    private TextView titleText;
    private RelativeLayout areaLayout;
    /**
     * Index into CountryManager's country list. It starts at 0 to match the code updateAreaText
     * shows on entry, so an untouched picker sends the first country's code.
     */
    private int selectedIndex = 0;

    @Override
    public int getLayoutResId() {
        // The layout, like every view id here, is looked up by resource name at run time rather
        // than through generated R constants.
        return ResourceUtils.getLayoutId(context,"gsc_activity_reg_phone");
    }

    @Override
    public void initView() {
        // Dereferences views assigned in initListener, so initListener must have run before this
        // method or these calls throw a NullPointerException.
        logoIcon.setVisibility(View.GONE);
        logoLayout.setVisibility(View.VISIBLE);
        titleText.setText(ResourceUtils.getStringId(context,"gsc_string_reg_phone"));
    }

    @Override
    public void initListener() {
        // Records the screen-entry event with false for ifHavePageEnd, while the back, close and
        // checkbox events pass true.
        trackRegisterEvent("register",false,"","");
        // All view fields are bound here, and startBusiness and initView depend on them being
        // non-null.
        termsCheck = findViewById(ResourceUtils.getViewId(context,"tv_gsc_reg_terms"));

        phoneEdit = findViewById(ResourceUtils.getViewId(context,"et_gsc_reg_num"));
        areaText = findViewById(ResourceUtils.getViewId(context,"tv_gsc_reg_area"));
        sendCodeText = findViewById(ResourceUtils.getViewId(context,"tv_gsc_phone_reg_code"));
        backIcon = findViewById(ResourceUtils.getViewId(context,"iv_gs_title_back"));
        closeIcon = findViewById(ResourceUtils.getViewId(context,"iv_gs_title_close"));
        logoIcon = findViewById(ResourceUtils.getViewId(context,"iv_gs_title_logo"));
        logoLayout = findViewById(ResourceUtils.getViewId(context,"ll_gs_title_logo_small"));
        titleText = findViewById(ResourceUtils.getViewId(context,"tv_gs_title_logo_small"));
        areaLayout = findViewById(ResourceUtils.getViewId(context,"rl_gsc_area_reg"));
    }

    @Override
    public void afterInitViews() {
        // The presenter is created and attached here, after the views are bound, so any callback
        // it makes can reach phoneEdit and areaText.
        presenter = new PhoneRegPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == ResourceUtils.getViewId(context,"tv_gsc_phone_reg_code")){
            // The number is sent as typed, without trimming. The country code comes from
            // selectedIndex, and the terms checkbox state is passed through for the presenter to
            // act on.
            presenter.sendSms("login",phoneEdit.getText().toString(), ((CountryModel) CountryManager.getInstance().getCountryList().get(selectedIndex)).countryCode,termsCheck.isChecked());
        }else if (view.getId() == ResourceUtils.getViewId(context,"iv_gs_title_back")){
            // The return event is tracked inside onBackPressed, so it fires for both this icon and
            // the system back key.
            onBackPressed();
        }else if (view.getId() == ResourceUtils.getViewId(context,"iv_gs_title_close")){
            // Close records its own event before callbackLoginCancel, while back relies on
            // onBackPressed to do so.
            trackRegisterEvent("close", true, "", "");
            callbackLoginCancel();
        }else if (view.getId() == ResourceUtils.getViewId(context,"rl_gsc_area_reg")){
            // Country code picker shown below the area row
            ViewUtils.getInstance().init(this.context, CountryManager.getInstance().getCountryList(), ViewUtils.DEFAULT_TYPE, 250)
                    .show(this.context, areaLayout, -17, -58,
                            ResourceUtils.getStyleId(context,"gsc_pop_anim"))
                    .setOnItemClickListener(new ViewUtils.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Stores the picked row so later sendSms calls and the navigation to
                            // the code screen use the same country.
                            selectedIndex = position;
                            // Builds the label from a prefix string plus the country code, the
                            // same format updateAreaText uses for the default entry.
                            String area = getString(ResourceUtils.getStringId(context,"gsc_string_add")) +
                                    ((CountryModel) CountryManager.getInstance().getCountryList().get(position)).countryCode;
                            areaText.setText(area);
                        }
                    });
        }
    }

    @Override
    public void startBusiness() {
        // All four clickable views share clickListener, which sends each click to onViewClick,
        // where it is matched by view id.
        sendCodeText.setOnClickListener(clickListener);
        backIcon.setOnClickListener(clickListener);
        closeIcon.setOnClickListener(clickListener);
        areaLayout.setOnClickListener(clickListener);
        termsCheck.setOnCheckedListen(new GSCheckTextView.OnCheckedListen() {
            @Override
            public void checked(int position) {
                // Maps the checkbox widget's position values to analytics events: 1 is the
                // checkbox itself, while 2, 3 and 4 send "userterms" with types "2", "1" and "3".
                // Any other value records nothing.
                switch (position){
                    case 1:
                        trackRegisterEvent("checkbox",true,"","");
                        break;
                    case 2:
                        trackRegisterEvent("userterms",true,"","2");
                        break;
                    case 3:
                        trackRegisterEvent("userterms",true,"","1");
                        break;
                    case 4:
                        trackRegisterEvent("userterms",true,"","3");
                        break;
                }
            }
        });
        // Shows the default country label once listeners are in place. It reads index 0, so the
        // country list must not be empty.
        updateAreaText();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tracked after super.onBackPressed, so the event is recorded even when the activity is
        // already finishing.
        trackRegisterEvent("return",true,"","");
    }

    private void updateAreaText(){
        // Always reads the first country, which is why selectedIndex also starts at 0.
        String area = getString(ResourceUtils.getStringId(context,"gsc_string_add")) +
                ((CountryModel) CountryManager.getInstance().getCountryList().get(0)).countryCode;
        areaText.setText(area);
    }

    @Override
    public void onRegisterSuccess(UserInfoModel model) {

    }

    @Override
    public void onSendSmsSuccess(SmsResModel model) {
        // Logs the success with the server's code and message before showing the toast and leaving
        // the screen.
        logPageEvent("reg_sms","phone_login","1",null,model.code,model.message);
        ToastHelper.show(getString(ResourceUtils.getStringId(context,"gsc_string_sms_tip")));
        // The number is read from the field again here, so an edit made while the request was in
        // flight is what the next screen receives.
        Router.getInstance().build("/gsc_phone_reg_library/RegSmsCodeActivity")
                .withString("mobile",phoneEdit.getText().toString())
                .withString("country_code",((CountryModel) CountryManager.getInstance().getCountryList().get(selectedIndex)).countryCode)
                .withString("captcha_key",model.captcha_key)
                .navigation(this);
    }

    @Override
    public void onRegisterFail(UserInfoModel model) {

    }

    @Override
    public void onSendSmsFail(SmsResModel model) {
        // Failures log and display custom_message rather than message.
        logPageEvent("reg_sms","phone_login","0",null,model.code,model.custom_message);
        ToastHelper.show(model.custom_message);
    }

    /**
     * Builds the event map for the shared trackEvent: "result" is added only for
     * "register_result", and "type" only for "userterms". For example, ("userterms", true, "",
     * "2") sends {type=2}, while ("close", true, "", "") sends an empty map.
     */
    private void trackRegisterEvent(String eventId, boolean ifHavePageEnd, String result, String type){
        HashMap<String,String> eventValues = new HashMap<>();
        if (TextUtils.equals(eventId,"register_result")){
            eventValues.put("result",result);
        }
        if (TextUtils.equals(eventId,"userterms")){
            eventValues.put("type",type);
        }
        trackEvent("gsc_phone_reg_library","register",eventId,ifHavePageEnd,eventValues);
    }
}
