/*
 * Shows a native image captcha for a challenge routed in from CaptchaActivity. startBusiness
 * requests the image through the presenter using the challenge's category and token, and showImage
 * displays it. Tapping the image fetches a new one with the same parameters. Submit sends the
 * typed code with the challenge's token and type. Back, close and the system back key send null,
 * and every outcome goes through sendResult, which dispatches and finishes.
 */
package com.calvalio.captcha;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.captcha.model.CaptchaResModel;
import com.calvalio.captcha.mvp.CaptchaImagePresenter;
import com.calvalio.captcha.mvp.ImageCaptchaView;

import java.util.HashMap;
import java.util.Map;

import unnamed.CallbackDispatcher;
import unnamed.ToastHelper;

@Route(path = "/gsc_captcha_library/ImageCaptchaActivity")
public class ImageCaptchaActivity extends BaseActivity<CaptchaImagePresenter> implements ImageCaptchaView {
    public TextView submitButton;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView captchaImage;
    public EditText captchaInput;
    /**
     * Filled once by requestCaptchaImage and reused on each image tap, so a refresh sends the same
     * category and token as the first request.
     */
    public Map<String, Object> params = new HashMap();
    @Autowired(name = "captcha_model")
    public CaptchaResModel captchaModel;
    @Autowired(name = "key_captcha_type")
    public String captchaType;

    /**
     * Submit with an empty field only shows a hint toast and keeps the screen open; back and close
     * cancel with a null result.
     */
    @Override
    public void onViewClick(View view) {
        if(view.getId() == ResourceUtils.getViewId(context, "iv_gsc_image_captcha")) {
            presenter.loadCaptchaImage(params);
        }  else if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_image_submit")) {
            if (TextUtils.isEmpty(captchaInput.getText())) {
                ToastHelper.show(getString(ResourceUtils.getStringId(context, "gsc_string_tip_image_captcha")));
                return;
            }
            sendResult(buildModel());
        } else if (view.getId() == ResourceUtils.getViewId(context, "iv_gs_title_back")) {
            sendResult(null);
        } else if (view.getId() == ResourceUtils.getViewId(context, "iv_gs_title_close")) {
            sendResult(null);
        }
    }

    @Override
    public void showImage(Bitmap bitmap) {
        // A null bitmap keeps whatever image is already shown.
        if(bitmap != null) {
            captchaImage.setImageBitmap(bitmap);
        }

    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        captchaImage = (ImageView)this.findViewById(ResourceUtils.getViewId(context, "iv_gsc_image_captcha"));
        submitButton = (TextView)this.findViewById(ResourceUtils.getViewId(context, "tv_gsc_image_submit"));
        backButton = (ImageView)this.findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = (ImageView)this.findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        captchaInput = (EditText)this.findViewById(ResourceUtils.getViewId(context, "et_gsc_image_captcha"));
    }

    @Override
    public void startBusiness() {
        captchaImage.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        requestCaptchaImage();
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_image_captcha");
    }

    @Override
    public void afterInitViews() {
        presenter = new CaptchaImagePresenter();
        presenter.attachView(this);
    }

    /**
     * Does not call the superclass; sendResult both dispatches the cancel and finishes.
     */
    @Override
    public void onBackPressed() {
        sendResult(null);
    }

    /**
     * The typed code is trimmed, so an input of " ab12 " gives code "ab12". The token and type are
     * copied from the routed challenge.
     */
    public final CaptchaH5Model buildModel() {
        CaptchaH5Model captchaH5Model = new CaptchaH5Model();
        captchaH5Model.ctoken = captchaModel.ctoken;
        captchaH5Model.captcha_type = captchaModel.captcha_type;
        captchaH5Model.code = captchaInput.getText().toString().trim();
        return captchaH5Model;
    }

    public final void requestCaptchaImage() {
        // Same mapping as the web screen: only "captcha_initiative" gives resetPwd, and the pub,
        // acct and any other type give acctAntiFraud.
        String category = "captcha_initiative".equals(captchaType)?"resetPwd":"acctAntiFraud";
        params.put("captcha_category", category);
        params.put("token", captchaModel.ctoken);
        presenter.loadCaptchaImage(params);
    }

    /**
     * Each initiative type (plain, pub, acct) reports on its own key, as the web captcha screen
     * does. Every other type reports on cb_captcha.
     */
    public final void sendResult(CaptchaH5Model captchaH5Model) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("cb_captcha", captchaH5Model);
        // Comparing from the literal side means a null captchaType falls through to "cb_captcha".
        if("captcha_initiative".equals(captchaType)) {
            CallbackDispatcher.getInstance().getCallback().dispatch("cb_captcha_initiative", bundle);
        } else if("captcha_initiative_pub".equals(captchaType)) {
            CallbackDispatcher.getInstance().getCallback().dispatch("cb_captcha_initiative_pub", bundle);
        } else if("captcha_initiative_acct".equals(captchaType)) {
            CallbackDispatcher.getInstance().getCallback().dispatch("cb_captcha_initiative_acct", bundle);
        } else {
            CallbackDispatcher.getInstance().getCallback().dispatch("cb_captcha", bundle);
        }

        finish();
    }
}
