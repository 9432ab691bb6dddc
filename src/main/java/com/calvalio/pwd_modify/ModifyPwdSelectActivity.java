/*
 * First screen of the password change: the user picks phone or email verification, and the screen
 * routes to the matching step with the uid and that contact value. Each button is hidden when its
 * contact value is null or empty, so only channels with a value are offered. INVISIBLE keeps the
 * hidden button's space, so the layout does not shift. Close reports cancel code 6005 like the
 * later steps.
 */
package com.calvalio.pwd_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.pwd_modify.mvp.ModifyPwdPresenter;

@Route(path = "/gsc_pwd_modify_library/ModifyPwdSelectActivity")
public class ModifyPwdSelectActivity extends BaseActivity {

    public TextView titleText,phoneButton,emailButton;
    public ImageView logoImage;//标题logo图标
    public LinearLayout titleLogoSmallLayout;//标题LOGO小图标布局
    public ImageView closeButton,backButton;
    @Autowired(name = "mobile")
    public String phone;
    @Autowired(name = "email")
    public String email;
    @Autowired(name = "uid")
    public String uid;//手机，邮箱，UID

    @Override
    public void initView() {

        logoImage.setVisibility(View.GONE);
        titleLogoSmallLayout.setVisibility(View.VISIBLE);
        // The back arrow is hidden but keeps its space in the title bar.
        backButton.setVisibility(View.INVISIBLE);
        titleText.setText(ResourceUtils.getStringId(context,"gsc_string_update_pwd"));
        // TextUtils.isEmpty treats null and "" alike, so a missing extra also hides the button.
        if(TextUtils.isEmpty(email)){
            emailButton.setVisibility(View.INVISIBLE);
        }
        if(TextUtils.isEmpty(phone)){
            phoneButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void startBusiness() {

        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone step reads its number from the "mobile" extra, and uid travels along
                // for the code request and final submission.
                Router.getInstance().
                        build("/gsc_pwd_modify_library/ModifyPwdPhoneActivity")
                        .withString("mobile",phone)
                        .withString("uid",uid)
                        .navigation(ModifyPwdSelectActivity.this);
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email step receives the address under "email" together with the uid.
                Router.getInstance().
                        build("/gsc_pwd_modify_library/ModifyPwdEmailActivity")
                        .withString("email",email)
                        .withString("uid",uid)
                        .navigation(ModifyPwdSelectActivity.this);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports cancel code 6005 through the base class, the shared exit for the whole
                // flow.
                callbackProtect("6005","账号保护取消操作");
            }
        });
    }

    @Override
    public void initListener() {

        // Ids are resolved by name at runtime and must match views in the layout from
        // getLayoutResId.
        phoneButton = (TextView) findViewById(ResourceUtils.getViewId(context,"tv_gs_through_safe_phone"));
        emailButton = (TextView) findViewById(ResourceUtils.getViewId(context,"tv_gs_through_safe_email"));
        backButton = (ImageView) findViewById(ResourceUtils.getViewId(context,"iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceUtils.getViewId(context,"iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceUtils.getViewId(context,"iv_gs_title_logo"));
        titleLogoSmallLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context,"ll_gs_title_logo_small"));
        titleText = (TextView) findViewById(ResourceUtils.getViewId(context,"tv_gs_title_logo_small"));
    }


    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context,"gsc_activity_modify_pwd_select");
    }

    @Override
    public void afterInitViews() {
        presenter = new ModifyPwdPresenter();
        presenter.attachView(this);
    }
}
