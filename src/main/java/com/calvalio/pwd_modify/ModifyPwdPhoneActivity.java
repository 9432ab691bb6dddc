/*
 * Phone verification step of the password change, built the same way as the email step but for the
 * mobile number. The get-code button opens the captcha screen and registers a callback. When the
 * captcha result arrives, the presenter requests a code with purpose modify_pwd and channel "tel".
 * A successful send starts a 60-second lock on the button and stores the returned captcha_key in a
 * static field. Next forwards that key and the typed code to ModifyPwdActivity with
 * verify_tkt_type "sms".
 */
package com.calvalio.pwd_modify;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.widget.GSEditText;
import com.calvalio.pwd_modify.mvp.ModifyPwdPresenter;
import com.calvalio.pwd_modify.mvp.ModifyPwdView;
import com.calvalio.pwd_modify.mvp.model.ModifyPwdResModel;
import com.calvalio.pwd_modify.mvp.model.SmsResModel;

import unnamed.CallbackDispatcher;
import unnamed.ToastHelper;

@Route(path = "/gsc_pwd_modify_library/ModifyPwdPhoneActivity")
public class ModifyPwdPhoneActivity extends BaseActivity<ModifyPwdPresenter> implements ModifyPwdView {

    public GSEditText codeInput;//验证码输入框
    public ImageView closeButton,backButton;
    public TextView titleText,nextButton,phoneText;
    public TextView getCodeButton;
    public ImageView logoImage;//标题logo图标
    public LinearLayout titleLogoSmallLayout;//标题LOGO小图标布局
    @Autowired(name = "uid")
    public String uid;
    @Autowired(name = "mobile")
    public String mobile;//传递过来的uid值,手机号
    /**
     * Static and separate from the email screen's key; it is shared by every instance, keeps its
     * last value after the screen closes, and is null until a send succeeds.
     */
    public static String captchaKey;

    @Override
    public void initView() {

        logoImage.setVisibility(View.GONE);
        titleLogoSmallLayout.setVisibility(View.VISIBLE);
        // INVISIBLE hides the back arrow while keeping its space in the title bar.
        backButton.setVisibility(View.INVISIBLE);
        titleText.setText(ResourceUtils.getStringId(context,"gsc_string_authentication"));
        phoneText.setText("手机："+mobile);
    }

    @Override
    public void startBusiness() {

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The emptiness check is done inline here rather than in a helper; any non-empty
                // text is routed on, and an empty field shows the gsc_string_code_image_input
                // prompt.
                if(!TextUtils.isEmpty(codeInput.getText().toString())){
                    Router.getInstance().
                            build("/gsc_pwd_modify_library/ModifyPwdActivity")
                            .withString("uid",uid)
                            .withString("verify_tkt_type","sms")
                            .withString("captcha_key",getCaptchaKey())
                            .withString("mobile",mobile)
                            .withString("verify_code",codeInput.getText().toString())
                            .navigation(ModifyPwdPhoneActivity.this);
                }else {
                    ToastHelper.show(getContext().getString(ResourceUtils.getStringId(getContext(),"gsc_string_code_image_input")));
                }

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports cancel code 6005 through the base class, as the rest of the flow does.
                callbackProtect("6005","账号保护取消操作");
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new captcha round; the running countdown makes the button
                // unclickable, which prevents repeat taps.
                requestCaptcha();
            }
        });

    }

    @Override
    public void initListener() {

        // Ids are resolved by name at runtime and must match views in the layout from
        // getLayoutResId.
        nextButton = (TextView) findViewById(ResourceUtils.getViewId(context,"tv_gs_authentication_phone_next"));
        backButton = (ImageView) findViewById(ResourceUtils.getViewId(context,"iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceUtils.getViewId(context,"iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceUtils.getViewId(context,"iv_gs_title_logo"));
        titleLogoSmallLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context,"ll_gs_title_logo_small"));
        titleText = (TextView) findViewById(ResourceUtils.getViewId(context,"tv_gs_title_logo_small"));
        getCodeButton = (TextView) findViewById(ResourceUtils.getViewId(context,"tv_gsc_sms_get_code"));
        codeInput = (GSEditText) findViewById(ResourceUtils.getViewId(context,"tv_gsc_phone_sms_input"));
        phoneText = (TextView) findViewById(ResourceUtils.getViewId(context,"tv_gsc_moible"));
    }


    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context,"gsc_activity_modify_pwd_phone");
    }

    @Override
    public void afterInitViews() {
        presenter = new ModifyPwdPresenter();
        presenter.attachView(this);
    }

    /**
     * 实现验证码
     */
    public final void requestCaptcha(){
        // The captcha screen opens first, then the callback is registered under
        // cb_captcha_initiative_acct to receive its result.
        Router.getInstance()
                .build("/gsc_captcha_library/CaptchaActivity")
                .withString("key_captcha_type","captcha_initiative_acct")
                .navigation();
        CallbackDispatcher.getInstance().register("cb_captcha_initiative_acct", new CallbackDispatcher.Callback() {
            @Override
            public void callback(Bundle bundle) {
                try {
                    // A missing CaptchaH5Model sends nothing. Otherwise its fields go unchanged to
                    // sendSmsCode with channel "tel", while the route onward uses verify_tkt_type
                    // "sms".
                    CaptchaH5Model captchaH5Model = bundle.getParcelable("cb_captcha");
                    if(captchaH5Model != null){
                        presenter.sendSmsCode(uid,captchaH5Model.code,captchaH5Model.challenge,captchaH5Model.validate,captchaH5Model.seccode,captchaH5Model.ctoken,"modify_pwd","tel");
                    }
                }catch (Exception e){}
            }
        });
    }

    @Override
    public void onModifyPwdSuccess(ModifyPwdResModel resModel) {
    }

    @Override
    public void onModifyPwdError(ModifyPwdResModel resModel) {
    }

    @Override
    public void onSmsError(SmsResModel resModel) {
        // Shows the server's custom_message without starting the countdown, so the user can
        // request again at once.
        ToastHelper.show(resModel.custom_message);
    }

    @Override
    public void onSmsSuccess(SmsResModel resModel) {
        // The key saved here after a confirmed send is the one Next later forwards as captcha_key.
        countDownTimer.start();
        captchaKey = resModel.captcha_key;
        String verify_tkt = resModel.verify_tkt;
    }


    /**
     * A 60000 ms countdown ticking every 1000 ms. With 7900 ms left, the label reads "7s" because
     * of integer division. onFinish restores the label and makes the button clickable again.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
            getCodeButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            getCodeButton.setClickable(true);
            getCodeButton.setText(getString(ResourceUtils.getStringId(context,"gsc_string_get_code")));
        }
    };

    @Override
    public void onDestroy() {
        // Cancelling before teardown stops ticks from reaching the button of a destroyed screen.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 获取验证码Key
     * @return 验证码Key
     */
    public static String getCaptchaKey(){
        return captchaKey;
    }
}
