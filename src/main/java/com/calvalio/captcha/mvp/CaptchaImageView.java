package com.calvalio.captcha.mvp;

import android.graphics.Bitmap;

import com.calvalio.base.mvp.BaseView;

/**
 * Receives the loaded captcha image; null when loading failed.
 */
public interface CaptchaImageView extends BaseView {
    void showImage(Bitmap bitmap);
}
