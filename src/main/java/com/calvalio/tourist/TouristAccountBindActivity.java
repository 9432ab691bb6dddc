/*
 * Lets a guest confirm a phone number passed in by the router, enter the SMS code and upgrade the
 * guest account through TouristUpgradePresenter. Route extras supply the user, number, country
 * code, first captcha key, source and order. Opening the page shows the number and starts a
 * 60-second resend lock. A successful resend swaps in the new captcha key and restarts the lock,
 * and submit always sends the current key. On upgrade success all activities are finished and the
 * success page opens with the source, returned user, number and order.
 */
package com.calvalio.tourist;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.tourist.model.SmsResModel;
import com.calvalio.tourist.mvp.TouristBindView;
import com.calvalio.tourist.mvp.TouristUpgradePresenter;

import java.util.HashMap;

import unnamed.ToastHelper;

@Route(path = "/gsc_tourist_library/TouristAccountBindActivity")
public class TouristAccountBindActivity extends BaseActivity<TouristUpgradePresenter> implements TouristBindView {
    public TextView phoneText;
    public EditText smsCodeInput;
    public TextView codeButton;
    public TextView submitButton;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout smallTitleLayout;
    public TextView smallTitleText;

    /**
     * Filled from the route extra of the same name; it must be non-null because submit reads its
     * access_key.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;
    @Autowired(name = "mobile")
    public String mobile;
    @Autowired(name = "country_code")
    public String countryCode;
    /**
     * Starts as the key from the route and is replaced after each successful resend.
     */
    @Autowired(name = "captcha_key")
    public String captchaKey;
    @Autowired(name = "key_from")
    public String sourceKey;
    @Autowired(name = "order")
    public OrderReqModel order;

    /**
     * A 60 s lock with 1 s ticks. onTick shows whole seconds by integer division, so 45200 ms
     * reads "45s", and keeps the button unclickable until onFinish restores its label and
     * clickability.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onFinish() {
            codeButton.setClickable(true);
            codeButton.setText(getString(ResourceUtils.getStringId(context, "gsc_string_get_code")));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String content = millisUntilFinished / 1000 + "s";
            codeButton.setText(content);
            codeButton.setClickable(false);
        }
    };

    @Override
    public void startBusiness() {
        codeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        // The lock starts as soon as the page opens, so the get-code button is disabled for the
        // first minute.
        showBindTip();
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_account_bind");
    }

    @Override
    public void initView() {
        logoImage.setVisibility(View.GONE);
        closeButton.setVisibility(View.INVISIBLE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        smallTitleText.setText(ResourceUtils.getStringId(context, "gsc_string_account_bind"));
    }

    /**
     * Looks up every view field; initView, startBusiness and the timer all use them, so this must
     * run before them.
     */
    @Override
    public void initListener() {
        phoneText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_bind_sms_phone"));
        smsCodeInput = findViewById(ResourceUtils.getViewId(context, "et_gsc_bind_sms_code"));

        codeButton = findViewById(ResourceUtils.getViewId(context, "tv_gsc_bind_sms_get_code"));
        submitButton = findViewById(ResourceUtils.getViewId(context, "tv_gsc_bind_submit"));

        backButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        smallTitleLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void afterInitViews() {
        // The presenter is created and attached here so its results reach the TouristBindView
        // methods below.
        presenter = new TouristUpgradePresenter();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating codeButton after the activity
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public final void showBindTip() {
        // Tip text, then the country code, a space and the number, e.g. tip + "86 5551234".
        String phone = getString(ResourceUtils.getStringId(context, "gsc_string_sms_phone_tip"))
                + countryCode + " " + mobile;
        phoneText.setText(phone);
        countDownTimer.start();
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_bind_submit")) {
            String smsCode = smsCodeInput.getText().toString().trim();
            // Sends the trimmed code with the current captchaKey, the injected user's access_key
            // and the user itself. An empty code is passed on as is.
            presenter.upgradeAccount(userInfo.access_key, mobile, countryCode, captchaKey, smsCode, userInfo, 0);
        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_bind_sms_get_code")) {
            presenter.sendSmsCode("tourist_bind", mobile, countryCode, true);
        } else if (v.getId() == ResourceUtils.getViewId(context, "iv_gs_title_back")) {
            finish();
        }
    }

    @Override
    public void onSmsFailure(SmsResModel model) {
        logPageEvent("sms", "tourist_upgrade", "0", null, model.code, model.custom_message);
        ToastHelper.show(model.custom_message);
    }

    @Override
    public void onSmsSuccess(SmsResModel model) {
        logPageEvent("sms", "tourist_upgrade", "1", null, model.code, model.message);
        ToastHelper.show(getString(ResourceUtils.getStringId(context, "gsc_string_sms_tip")));
        // Later submits use this key, which belongs to the code just sent.
        captchaKey = model.captcha_key;
        countDownTimer.start();
    }

    @Override
    public void onUpgradeSuccess(UserInfoModel model) {
        // The result is tracked as "1" and logged with the returned model before all activities
        // are finished and the success page is routed to with the same source, order and number.
        MessageStore.clearAntiMessage(context);
        trackEvent("guest_upgrade_result", false, "1");
        logPageEvent("upgrade", "tourist_upgrade", "1", model, model.code, model.message);
        finishAllActivities();

        Router.getInstance().build("/gsc_tourist_library/TouristAccountBindSuccessActivity")
                .withString("key_from", sourceKey)
                .withParcelable("model", model)
                .withString("mobile", mobile)
                .withParcelable("order", order)
                .navigation(this);
    }

    @Override
    public void onUpgradeFailure(UserInfoModel model) {
        trackEvent("guest_upgrade_result", false, "2");
        // The log records the injected userInfo, while code and custom_message come from the
        // failure model.
        logPageEvent("upgrade", "tourist_upgrade", "0", userInfo, model.code, model.custom_message);
        ToastHelper.show(model.custom_message);
    }

    /**
     * Only guest_upgrade_result adds a result entry; other actions send an empty ext map. Every
     * event is sent under gsc_tourist_library and guest.
     */
    public final void trackEvent(String action, boolean forceUpload, String result) {
        HashMap<String, String> ext = new HashMap<>();
        if (TextUtils.equals(action, "guest_upgrade_result")) {
            ext.put("result", result);
        }
        trackEvent("gsc_tourist_library", "guest", action, forceUpload, ext);
    }
}
