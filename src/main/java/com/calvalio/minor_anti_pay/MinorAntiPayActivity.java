/*
 * Runs a payment restriction check on an order before the cashier opens, then forwards to the
 * cashier, shows a limit message or calls callbackPayCancel. startBusiness wires the submit button
 * and asks AntiPayPresenter to check orderReq, and the presenter answers through onAntiPayPassed
 * or onAntiPayResult. Those callbacks pick the route, and proceedToCashier records whether a later
 * tap on submit opens the cashier or cancels. orderReq and userInfo are injected under the keys
 * key_req and model and passed on to the cashier under the same keys.
 */
package com.calvalio.minor_anti_pay;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.minor_anti_pay.model.AntiPayResModel;
import com.calvalio.minor_anti_pay.mvp.AntiPayPresenter;
import com.calvalio.minor_anti_pay.mvp.AntiPayView;

/**
 * 未成年人支付限制检查
 */
@Route(path = "/gsc_minor_anti_pay_library/MinorAntiPayActivity")
public class MinorAntiPayActivity extends BaseActivity<AntiPayPresenter>implements AntiPayView {

    public TextView submitButton;
    public LinearLayout limitLayout;
    public TextView limitText;

    public LinearLayout smallLogoLayout;
    public TextView smallLogoText;
    public ImageView logoImage;
    public ImageView backButton;
    public ImageView closeButton;


    /**
     * Starts true, so a tap goes to the cashier; only the limit branch of onAntiPayResult sets it
     * false, after which the submit button cancels instead.
     */
    public boolean proceedToCashier = true;
    @Autowired(name = "key_req")
    public OrderReqModel orderReq;
    @Autowired(name = "model")
    public UserInfoModel userInfo;

    @Override
    public void startBusiness() {
        // Uses submitButton and presenter, so initListener and afterInitViews must already have
        // run.
        submitButton.setOnClickListener(this.clickListener);
        checkAntiPay();
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_minor_anti_pay");
    }

    @Override
    public void initView() {
        // These views are assigned only in initListener, so that method must run before this one
        // or these calls dereference null.
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        smallLogoText.setText(ResourceUtils.getStringId(context,"gsc_string_prompt"));
    }

    @Override
    public void initListener() {
        logoImage = (ImageView)findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        limitLayout = (LinearLayout)findViewById(ResourceUtils.getViewId(context, "ll_gsc_anti_pay_root"));
        limitText = (TextView)findViewById(ResourceUtils.getViewId(context,"tv_gsc_health_pay"));
        submitButton = (TextView)findViewById(ResourceUtils.getViewId(context, "tv_gsc_health_pay_submit"));
        backButton = (ImageView)findViewById(ResourceUtils.getViewId(context,"iv_gs_title_back"));
        closeButton = (ImageView)findViewById(ResourceUtils.getViewId(context,"iv_gs_title_close"));
        smallLogoLayout = (LinearLayout)findViewById(ResourceUtils.getViewId(context,"ll_gs_title_logo_small"));
        smallLogoText = (TextView)findViewById(ResourceUtils.getViewId(context,"tv_gs_title_logo_small"));
    }

    @Override
    public void afterInitViews() {
        this.presenter = new AntiPayPresenter();
        this.presenter.attachView(this);
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context,"tv_gsc_health_pay_submit")) {
            if (proceedToCashier){
                goToCashier();
            }else {
                callbackPayCancel();
            }
        }
    }

    public final void checkAntiPay(){
        presenter.checkAntiPay(this.orderReq);
    }


    /** 进入收银台**/
    public final void goToCashier() {
        // Every open activity is closed before routing, so this screen is gone once the cashier
        // opens.
        finishAllActivities();
        Router.getInstance().build("/gsc_cashier_h5_library/CashierH5Activity").withParcelable("key_req", orderReq).withParcelable("model",userInfo).navigation();
    }

    @Override
    public void onAntiPayPassed(AntiPayResModel antiPayResModel) {
        // Logs the check as event check_anti with the server code and message before leaving.
        logPayEvent("check_anti", "1", this.userInfo, "0", "", antiPayResModel.code + "", antiPayResModel.message,"","", "", "",orderReq, "");
        goToCashier();
    }

    @Override
    public void onAntiPayResult(AntiPayResModel antiPayResModel) {
        // A null model, or one with an empty limit_message, goes straight to the cashier, so only
        // a reply carrying a limit_message can hold the order here.
        if (antiPayResModel != null) {
            if (!TextUtils.isEmpty(antiPayResModel.limit_message)){
                logPayEvent("check_anti", "1", this.userInfo, "0", "", antiPayResModel.code + "",antiPayResModel.custom_message,"", "", "", "",orderReq, "");
                // For example, code 500027 or 500030 with a limit_message keeps the user here: the
                // message is turned into HTML and shown in limitLayout, and the next tap on submit
                // cancels; 720002 cancels at once, and any other code goes to the cashier.
                if (TextUtils.equals(antiPayResModel.code, String.valueOf(500027)) || TextUtils.equals(antiPayResModel.code, String.valueOf(500030))){
                    proceedToCashier = false;
                    limitLayout.setVisibility(View.VISIBLE);
                    limitText.setText(Html.fromHtml(CommonTools.str2Html(antiPayResModel.limit_message)));
                }else if (TextUtils.equals(antiPayResModel.code, String.valueOf(720002))){
                    callbackPayCancel();
                }else {
                    goToCashier();
                }
            }else {
                goToCashier();
            }
        }else {
            goToCashier();
        }
    }
}
