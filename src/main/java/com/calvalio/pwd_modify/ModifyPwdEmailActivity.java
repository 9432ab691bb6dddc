/*
 * Email verification step of the password change: it shows the target address, gets a code sent
 * after a captcha, and passes the typed code on to ModifyPwdActivity. The get-code button opens
 * the captcha screen and registers a callback; when the captcha result arrives, the presenter
 * requests a code with purpose modify_pwd and channel mail. On success, a 60-second countdown
 * locks the button and the returned captcha_key goes into a static field. The Next button reads
 * that field when it routes on with verify_tkt_type "mail".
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

@Route(path = "/gsc_pwd_modify_library/ModifyPwdEmailActivity")
public class ModifyPwdEmailActivity extends BaseActivity<ModifyPwdPresenter> implements ModifyPwdView {

    public GSEditText codeInput;//验证码输入框
    public ImageView closeButton,backButton;
    public TextView titleText,nextButton,emailText;
    public TextView getCodeButton;
    public ImageView logoImage;//标题logo图标
    public LinearLayout titleLogoSmallLayout;//标题LOGO小图标布局
    @Autowired(name = "uid")
    public String uid;
    @Autowired(name = "email")
    public String email;//传递过来的uid值,邮箱地址
    /**
     * Static, so it is shared by every instance of this screen and keeps its last value after the
     * screen closes; it stays null until the first successful send.
     */
    public static String captchaKey;//验证码Key

    @Override
    public void initView() {

        logoImage.setVisibility(View.GONE);
        titleLogoSmallLayout.setVisibility(View.VISIBLE);
        // INVISIBLE hides the back arrow but keeps its space in the title bar.
        backButton.setVisibility(View.INVISIBLE);
        titleText.setText(ResourceUtils.getStringId(context,"gsc_string_authentication"));
        emailText.setText("邮箱："+email);
    }

    @Override
    public void startBusiness() {

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next routes on only when checkCodeInput passes; the code is not verified here
                // but travels as verify_code to the final submission.
                if(checkCodeInput()){
                    Router.getInstance().
                            build("/gsc_pwd_modify_library/ModifyPwdActivity")
                            .withString("uid",uid)
                            .withString("verify_tkt_type","mail")
                            .withString("captcha_key",getCaptchaKey())
                            .withString("email",email)
                            .withString("verify_code",codeInput.getText().toString())
                            .navigation(ModifyPwdEmailActivity.this);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports cancel code 6005 through the base class, as the other screens in the
                // flow do.
                callbackProtect("6005","账号保护取消操作");
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a fresh captcha round; while the countdown runs, the button is
                // unclickable, which limits repeat sends.
                requestCaptcha();
            }
        });

    }

    @Override
    public void initListener() {

        // Ids are resolved by name at runtime and must match views in the layout from
        // getLayoutResId.
        nextButton = (TextView) findViewById(ResourceUtils.getViewId(context,"tv_gs_authentication_email_next"));
        backButton = (ImageView) findViewById(ResourceUtils.getViewId(context,"iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceUtils.getViewId(context,"iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceUtils.getViewId(context,"iv_gs_title_logo"));
        titleLogoSmallLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context,"ll_gs_title_logo_small"));
        titleText = (TextView) findViewById(ResourceUtils.getViewId(context,"tv_gs_title_logo_small"));
        codeInput = (GSEditText) findViewById(ResourceUtils.getViewId(context,"et_gsc_modify_email_pwd_input"));
        getCodeButton = (TextView) findViewById(ResourceUtils.getViewId(context,"tv_gs_sms_get_code"));
        emailText = (TextView) findViewById(ResourceUtils.getViewId(context,"tv_gsc_emial"));
    }


    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context,"gsc_activity_modify_pwd_email");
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
        // The captcha screen is opened first, and the callback is then registered under
        // cb_captcha_initiative_acct to receive that screen's result.
        Router.getInstance()
                .build("/gsc_captcha_library/CaptchaActivity")
                .withString("key_captcha_type","captcha_initiative_acct")
                .navigation();
        CallbackDispatcher.getInstance().register("cb_captcha_initiative_acct", new CallbackDispatcher.Callback() {
            @Override
            public void callback(Bundle bundle) {
                try {
                    // The result is read as a CaptchaH5Model under cb_captcha. When it is absent,
                    // nothing is sent; otherwise its code, challenge, validate, seccode and ctoken
                    // go unchanged to the presenter.
                    CaptchaH5Model captchaH5Model = bundle.getParcelable("cb_captcha");
                    if(captchaH5Model != null){
                        presenter.sendSmsCode(uid,captchaH5Model.code,captchaH5Model.challenge,captchaH5Model.validate,captchaH5Model.seccode,captchaH5Model.ctoken,"modify_pwd","mail");
                    }
                }catch (Exception e){}
            }
        });
    }

    /**
     * 检测邮箱模块验证码是否有效
     * @return  true 有效 false 无效
     */
    public final boolean checkCodeInput(){
        // Only emptiness is checked; any non-empty text passes, and an empty field shows the SMS
        // input prompt.
        if(TextUtils.isEmpty(codeInput.getText().toString())){
            ToastHelper.show(getStringByName("gsc_string_tip_sms_input"));
            return false;
        }
        return true;
    }


    @Override
    public void onModifyPwdSuccess(ModifyPwdResModel resModel) {
    }

    @Override
    public void onModifyPwdError(ModifyPwdResModel resModel) {
    }

    @Override
    public void onSmsError(SmsResModel resModel) {
        // Shows the server's custom_message; the countdown is not started, so the button stays
        // usable for another try.
        ToastHelper.show(resModel.custom_message);
    }

    public final String getStringByName(String stringName){
        // Resolves a string resource id by name at runtime and returns its text.
        return getString(ResourceUtils.getStringId(this,stringName));
    }

    @Override
    public void onSmsSuccess(SmsResModel resModel) {
        // The timer starts only after a confirmed send, and the key saved here is the one Next
        // later forwards.
        countDownTimer.start();
        captchaKey = resModel.captcha_key;
        String verify_tkt = resModel.verify_tkt;
    }

    /**
     * 60000 ms in total with 1000 ms ticks. A tick with 42300 ms left shows "42s" because integer
     * division drops the fraction, and each tick keeps the button unclickable until onFinish
     * restores its label and clickability.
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
        // The countdown is cancelled before teardown so no later tick touches the button of a
        // destroyed screen.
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
