/*
 * Captcha screen callbacks: one receives a successful start-captcha reply, the other a failed one.
 */
package com.calvalio.captcha.mvp;

import com.calvalio.captcha.model.CaptchaResModel;
import com.calvalio.base.mvp.BaseView;

/**
 * Captcha page: the start-captcha reply.
 */
public interface CaptchaView extends BaseView {
    void onCaptchaReceived(CaptchaResModel captchaResModel);

    void onCaptchaFailed(CaptchaResModel captchaResModel);
}
