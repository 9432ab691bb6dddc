/*
 * Final step of the password change. It takes the uid, verification type, captcha key and typed
 * code passed in by route, collects the new password twice, and submits everything through
 * ModifyPwdPresenter, which answers through the ModifyPwdView callbacks. initListener binds every
 * view and both visibility toggles, so it has to run before initView and startBusiness, which use
 * those views. A successful change removes the local user record and reports code 6003; a failure
 * only shows the server's message.
 */
package com.calvalio.pwd_modify;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.widget.GSEditText;
import com.calvalio.pwd_modify.mvp.ModifyPwdPresenter;
import com.calvalio.pwd_modify.mvp.ModifyPwdView;
import com.calvalio.pwd_modify.mvp.model.ModifyPwdResModel;
import com.calvalio.pwd_modify.mvp.model.SmsResModel;

import unnamed.ToastHelper;

@Route(path = "/gsc_pwd_modify_library/ModifyPwdActivity")
public class ModifyPwdActivity  extends BaseActivity<ModifyPwdPresenter> implements ModifyPwdView {

    public GSEditText pwdInput,rePwdInput;//密码输入框，重复密码输入框
    public CheckBox pwdToggle,rePwdToggle;
    public ImageView closeButton,backButton;
    public TextView titleText,submitButton;
    public ImageView logoImage;//标题logo图标
    public LinearLayout titleLogoSmallLayout;//标题LOGO小图标布局
    //传递过来的uid值、校验方式、验证码Key、旧密码（可能为空）、验证码
    @Autowired(name = "uid")
    public String uid;
    /**
     * Filled from the route extra verify_tkt_type: the email screen sends "mail" and the phone
     * screen sends "sms".
     */
    @Autowired(name = "verify_tkt_type")
    public String verifyTktType;
    /**
     * Route extra captcha_key, which the previous screen takes from its own static key saved when
     * a code was sent successfully.
     */
    @Autowired(name = "captcha_key")
    public String captchaKey;
    public String oldPassword;
    /**
     * The code the user typed on the previous screen; it is forwarded unchanged in the submission.
     */
    @Autowired(name = "verify_code")
    public String verifyCode;
    public ISecurityService securityService;


    @Override
    public void initView() {

        // Swaps the large title logo for the small logo row that carries the screen title.
        logoImage.setVisibility(View.GONE);
        titleLogoSmallLayout.setVisibility(View.VISIBLE);
        titleText.setText(ResourceUtils.getStringId(context,"gsc_string_modify_pwd"));
    }

    @Override
    public void startBusiness() {

        // Nothing is sent unless checkInput passes, and checkInput has already shown a toast when
        // it fails.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkInput()){
                    // The typed code (verify_code) goes as otp with its captcha_key. Both
                    // entries are sent even though checkInput has already confirmed they match.
                    presenter.submitModifyPwd(uid,verifyTktType,captchaKey,pwdInput.getText().toString(),rePwdInput.getText().toString(),verifyCode,securityService,null,0,ModifyPwdActivity.this);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only closes this screen and reports no result code, unlike the close
                // button.
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close reports code 6005 with a cancel message through the base class, the same
                // exit used by the other screens in this flow.
                callbackProtect("6005","账号保护取消操作");
            }
        });

    }

    @Override
    public void initListener() {

        // Ids are looked up by name at runtime, so each name must match a view in the layout
        // returned by getLayoutResId.
        submitButton = (TextView) findViewById(ResourceUtils.getViewId(context,"tv_gs_update_pwd_submit"));
        backButton = (ImageView) findViewById(ResourceUtils.getViewId(context,"iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceUtils.getViewId(context,"iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceUtils.getViewId(context,"iv_gs_title_logo"));
        titleLogoSmallLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context,"ll_gs_title_logo_small"));
        titleText = (TextView) findViewById(ResourceUtils.getViewId(context,"tv_gs_title_logo_small"));
        rePwdInput = (GSEditText) findViewById(ResourceUtils.getViewId(context,"et_gsc_modify_re_pwd_input"));
        pwdInput = (GSEditText) findViewById(ResourceUtils.getViewId(context,"et_gsc_modify_pwd_input"));
        pwdToggle = (CheckBox) findViewById(ResourceUtils.getViewId(context,"cb_modify_pwd"));
        rePwdToggle = (CheckBox) findViewById(ResourceUtils.getViewId(context,"cb_modify_re_pwd"));

        // A checked box masks the repeat field and an unchecked one shows plain text;
        // TYPE_CLASS_TEXT stays, so only the password variation changes.
        rePwdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //隐藏
                if(b){
                    rePwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else { //显示
                    rePwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

        // Same masking rule, applied to the first password field.
        pwdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else {
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context,"gsc_activity_modify_pwd");
    }

    @Override
    public void afterInitViews() {
        // The presenter is attached to this view so its results come back through the onModifyPwd
        // callbacks below.
        presenter = new ModifyPwdPresenter();
        presenter.attachView(this);
    }

    /**
     * 检测相关的输入字符串是否有效
     * @return  true ：字符串有效    false：对应的测试字符串无效
     */
    public final boolean checkInput(){
        // Checks stop at the first failure: empty first entry, then empty second entry, then a
        // mismatch. Both empty cases show the same new-password prompt. For example, "abc1" and
        // "abc2" pass both emptiness checks and fail only the equality check, which shows the
        // twice-input message.
        if(TextUtils.isEmpty(pwdInput.getText().toString())){
            ToastHelper.show(getContext().getString(ResourceUtils.getStringId(getContext(),"gsc_string_new_pwd_input")));
            return false;
        }
        if(TextUtils.isEmpty(rePwdInput.getText().toString())){
            ToastHelper.show(getContext().getString(ResourceUtils.getStringId(getContext(),"gsc_string_new_pwd_input")));
            return false;
        }
        if(!TextUtils.equals(pwdInput.getText().toString(),rePwdInput.getText().toString())){ //密码一致性验证
            ToastHelper.show(getContext().getString(ResourceUtils.getStringId(getContext(),"gsc_string_pwd_twice_input")));
            return false;
        }
        return true;
    }


    /**
     * This screen requests no codes, so both SMS callbacks are left empty.
     */
    @Override
    public void onSmsSuccess(SmsResModel resModel) {
    }

    @Override
    public void onSmsError(SmsResModel resModel) {
    }

    @Override
    public void onModifyPwdSuccess(ModifyPwdResModel resModel) {
        // The toast comes first, then the saved record for this uid is deleted, and only then is
        // 6003 reported with a message asking the user to log in again.
        ToastHelper.show(getString(ResourceUtils.getStringId(context,"gsc_string_account_modify_pwd")));
        //删除用户记录
        UserDao.getInstance(context).deleteUserByUid(uid);
        callbackProtect("6003","需要重新登录");
    }

    @Override
    public void onModifyPwdError(ModifyPwdResModel resModel) {
        // Shows the failed response's custom_message; nothing clears the fields, so the user can
        // retry.
        ToastHelper.show(resModel.custom_message);
    }
}
