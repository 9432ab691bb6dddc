package com.calvalio.captcha.mvp;

/**
 * The image captcha screen; the same role as CaptchaImageView.
 */
public interface ImageCaptchaView extends CaptchaImageView {
}
