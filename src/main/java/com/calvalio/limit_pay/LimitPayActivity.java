/*
 * Notice screen that shows the HTML text passed as the "message" extra, or a default string when
 * that is empty. Its title bar shows the small logo and hides the back and close icons. The submit
 * button ends the flow through callbackPayCancel and the system back key is ignored, so submit is
 * the only exit this screen offers. initListener binds the views that initView and startBusiness
 * then use.
 */
package com.calvalio.limit_pay;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.ResourceUtils;

@Route(path = "/gsc_limit_pay_library/LimitPayActivity")
public class LimitPayActivity extends BaseActivity {

    public TextView tvLimitPay;
    public TextView tvSubmit;
    public ImageView ivBack;
    public ImageView ivClose;
    public ImageView ivLogo;
    public LinearLayout llLogoSmall;
    public TextView tvLogoSmall;

    /**
     * Injected from the "message" extra. It may be null or empty, and updateTitle handles both.
     */
    @Autowired(name = "message")
    public String htmlText;


    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_limit_pay");
    }

    @Override
    public void initView() {
        // These fields are assigned only in initListener, so that method must have run before this
        // one.
        ivLogo.setVisibility(View.GONE);
        llLogoSmall.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.INVISIBLE);
        tvLogoSmall.setText(ResourceUtils.getStringId(context, "gsc_string_prompt"));
    }

    @Override
    public void initListener() {
        tvLimitPay = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_limit_pay"));
        tvSubmit = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_limit_pay_submit"));
        ivBack = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        ivClose = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        ivLogo = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        llLogoSmall = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        tvLogoSmall = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void startBusiness() {
        tvSubmit.setOnClickListener(clickListener);
        // Runs after the listener is set, so the message is in place when the screen starts taking
        // clicks.
        updateTitle();
    }

    // Shows the HTML message when one is set, else the default limit text.
    public final void updateTitle() {
        if (!TextUtils.isEmpty(htmlText)) {
            // Html.fromHtml renders markup such as <b> as styled text instead of showing the tags.
            tvLimitPay.setText(Html.fromHtml(htmlText));
        } else {
            tvLimitPay.setText(ResourceUtils.getStringId(context, "gsc_string_limit_pay"));
        }
    }


    @Override
    public void onViewClick(View view) {
        // The id is looked up by name on each click and compared with the clicked view's id.
        if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_limit_pay_submit")) {
            callbackPayCancel();
        }
    }

    /**
     * The body is empty and super is not called, so a back press neither closes the screen nor
     * reports a cancel.
     */
    @Override
    public void onBackPressed() {

    }
}
