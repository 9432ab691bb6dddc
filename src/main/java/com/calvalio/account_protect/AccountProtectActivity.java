/*
 * Shows the account protection screen for the logged-in user and lets them set or change a
 * password or switch account. Once the views are found and the presenter is attached, the stored
 * user fills in the name and avatar, and the presenter fetches the account details. The reply
 * comes back through showAccountInfo or hideAccountInfo, which decide which bind and password rows
 * are visible. The phone, email and password kept from that reply gate the password button. The
 * close and switch-account actions report result codes through callbackProtect.
 */
package com.calvalio.account_protect;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Route;
import com.base.imageloader.ImageLoader;
import com.base.router.launcher.Router;
import com.calvalio.account_protect.mvp.AccountProtectPresenter;
import com.calvalio.account_protect.mvp.AccountProtectView;
import com.calvalio.account_protect.mvp.modle.AccountProtectResModle;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.CommonDialog;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.widget.GSRoundImageView;

@Route(path = "/gsc_account_protect_library/AccountProtectActivity")
public class AccountProtectActivity extends BaseActivity<AccountProtectPresenter> implements AccountProtectView {

    public LinearLayout smallLogoLayout, bindEmailLayout, bindPhoneLayout, setPwdLayout;
    public TextView smallTitleText,changeAccountText,
            userNameText, userMobileText, userEmailText, updatePwdText, updatePwdLabel;
    public GSRoundImageView userImageView;

    public ImageView backIcon, logoImage, closeButton;

    public UserInfoModel userInfo;

    /**
     * Filled only by showAccountInfo, so they stay null until a successful reply arrives, and the
     * password button does nothing until then.
     */
    public String mobile, email, accountPwd;

    /**
     * Overridden with an empty body and no super call, so pressing back does nothing on this
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void startBusiness() {
        updatePwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates only when a user with a uid is loaded and the account reply supplied a
                // phone or an email. Before the reply, or when only hideAccountInfo ran, mobile
                // and email are null and the tap is ignored.
                if (userInfo != null
                        && !TextUtils.isEmpty(userInfo.uid)
                        && (!TextUtils.isEmpty(mobile)
                        || !TextUtils.isEmpty(email))
                        ) {
                    Router.getInstance()
                            .build("/gsc_pwd_modify_library/ModifyPwdSelectActivity")
                            .withString("uid", userInfo.uid)
                            .withString("mobile", mobile)
                            .withString("email", email)
                            .navigation(AccountProtectActivity.this);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports code 6005 through callbackProtect straight away, with no confirmation
                // step or local state change.
                reportAccountAction(AccountProtectActivity.this, "6005", "账号保护取消操作");
            }
        });
        changeAccountText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Built non-cancelable, so it closes only through the two button ids registered
                // below, and both of them cancel the dialog.
                CommonDialog.create(AccountProtectActivity.this,
                        ResourceUtils.getLayoutId(AccountProtectActivity.this, "gsc_login_out"))
                        .cancelable(false)
                        .setClickListener(new CommonDialog.OnViewClickListener() {
                            @Override
                            public void onViewClick(Dialog dialog, int viewId) {
                                if (viewId == ResourceUtils.getViewId(AccountProtectActivity.this, "tv_gs_dialog_login_out_submit")) {
                                    // Clears the stored last login before reporting code 6003
                                    // through callbackProtect.
                                    UserDao.getInstance(AccountProtectActivity.this).clearLastLogin();

                                    reportLogoutAction(AccountProtectActivity.this, "6003", "需要重新登录");
                                    dialog.cancel();
                                } else if (viewId == ResourceUtils.getViewId(AccountProtectActivity.this, "tv_gs_dialog_login_out_cancel")) {
                                    dialog.cancel();
                                }
                            }
                        }, ResourceUtils.getViewId(AccountProtectActivity.this, "tv_gs_dialog_login_out_submit")
                                , ResourceUtils.getViewId(AccountProtectActivity.this, "tv_gs_dialog_login_out_cancel"));
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_account_protection");
    }

    @Override
    public void initView() {
        // Relies on initListener having already run, because these views are only assigned there.
        // It swaps the large logo for the small titled one and hides the back arrow, in line with
        // the inert back key.
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.INVISIBLE);
        smallTitleText.setText(ResourceUtils.getStringId(context, "gsc_string_account_protection"));
    }

    @Override
    public void initListener() {
        // Despite its name, this method only looks up views by resource name. Any view that
        // initView, afterInitViews, startBusiness or the presenter callbacks use must be found
        // here, or it stays null.
        updatePwdText = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gs_account_pro_update_pwd"));
        backIcon = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleText = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
        changeAccountText = (TextView)findViewById(ResourceUtils.getViewId(context,"tv_gsc_account_change"));
        userNameText = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_userName"));
        userImageView = (GSRoundImageView) findViewById(ResourceUtils.getViewId(context, "gv_userImage"));
        userMobileText = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_userMobile"));
        userEmailText = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_userEmail"));
        updatePwdLabel = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gs_account_pro_update_pwd_text"));

        bindEmailLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "ll_gsc_bandEmail"));
        bindPhoneLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "ll_gsc_bandPhone"));
        setPwdLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "ll_gsc_setPwd"));
    }

    @Override
    public void afterInitViews() {
        presenter = new AccountProtectPresenter();
        presenter.attachView(this);
        // A null user or an empty uid skips the whole block: the default name and image stay, no
        // request is sent, and neither presenter callback is reached.
        userInfo = AgreementUtils.getLoggedInUser(this);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.uid)) {
            // Falls back to the uid when the user name is empty.
            userNameText.setText(TextUtils.isEmpty(userInfo.uname) ? userInfo.uid : userInfo.uname);
            ImageLoader.with(context).load(userInfo.face).placeholder(ResourceUtils.getDrawableId(context, "gsc_default_head")).into(userImageView);
            presenter.loadAccountInfo(userInfo.uid);
            // For a visitor login the three bind and password rows are hidden here, but
            // showAccountInfo later sets their visibility from the reply alone.
            if (!AgreementUtils.isNotVisitor(userInfo.login_type)) {
                bindEmailLayout.setVisibility(View.INVISIBLE);
                bindPhoneLayout.setVisibility(View.INVISIBLE);
                setPwdLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Both report helpers only forward the code and message to callbackProtect on the given
     * activity, and they differ only in name.
     */
    public static void reportAccountAction(AccountProtectActivity activity, String code, String msg) {
        activity.callbackProtect(code, msg);
    }

    public static void reportLogoutAction(AccountProtectActivity activity, String code, String msg) {
        activity.callbackProtect(code, msg);
    }

    @Override
    public void showAccountInfo(AccountProtectResModle model) {
        // Kept for the password button's click check and for its navigation extras.
        mobile = model.acct_tel;
        email = model.acct_email;
        accountPwd = model.acct_pwd;

        // All rows are made visible first and then hidden per empty field. A phone with an empty
        // email leaves the phone and password rows shown and hides the email row; if both are
        // empty, all three are hidden.
        bindEmailLayout.setVisibility(View.VISIBLE);
        bindPhoneLayout.setVisibility(View.VISIBLE);
        setPwdLayout.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(model.acct_tel)) {
            bindPhoneLayout.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(model.acct_email)) {
            bindEmailLayout.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(model.acct_email) && TextUtils.isEmpty(model.acct_tel)) {
            bindEmailLayout.setVisibility(View.INVISIBLE);
            bindPhoneLayout.setVisibility(View.INVISIBLE);
            setPwdLayout.setVisibility(View.INVISIBLE);
        }

        // An empty password selects the setup label and the set action text, while a stored
        // password selects the set-on label and the modify text.
        updatePwdLabel.setText(TextUtils.isEmpty(accountPwd)
                ? getString(ResourceUtils.getStringId(this, "gsc_string_account_pwd_setup"))
                : getString(ResourceUtils.getStringId(this, "gsc_string_account_pwd_seton")));
        updatePwdText.setText(TextUtils.isEmpty(accountPwd)
                ? getString(ResourceUtils.getStringId(this, "gsc_string_account_pwd_set"))
                : getString(ResourceUtils.getStringId(this, "gsc_string_account_pwd_modify")));


        userMobileText.setText(TextUtils.isEmpty(model.acct_tel) ? "" : model.acct_tel);
        // An empty email shows a placeholder string, while an empty phone is shown as blank.
        userEmailText.setText(TextUtils.isEmpty(model.acct_email) ? getString(ResourceUtils.getStringId(this, "gsc_string_account_pwd_band_band")) : model.acct_email);
    }

    @Override
    public void hideAccountInfo(AccountProtectResModle model) {
        bindEmailLayout.setVisibility(View.INVISIBLE);
        bindPhoneLayout.setVisibility(View.INVISIBLE);
        setPwdLayout.setVisibility(View.INVISIBLE);
    }
}
