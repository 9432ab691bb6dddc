/*
 * Receives the web captcha's result through two methods exposed to the page's JavaScript. A
 * non-empty JSON result is parsed into a CaptchaH5Model and stamped with the challenge's type and
 * token. An empty result, a parse failure or a back action reports null instead. Every path ends
 * in sendResultAndFinish, which dispatches on a key derived from captchaType and finishes the
 * hosting activity.
 */
package com.calvalio.captcha;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.captcha.model.CaptchaResModel;

import copy.google.json.JSON;

import unnamed.CallbackDispatcher;

public class CaptchaJsBridge {
    public Activity activity;
    public CaptchaResModel captchaModel;
    public String captchaType;

    public CaptchaJsBridge(Activity activity, CaptchaResModel captchaResModel, String str) {
        this.activity = activity;
        captchaModel = captchaResModel;
        captchaType = str;
    }

    @JavascriptInterface
    public void finishWithResult(String result) {
        // An empty string or "{}" counts as no answer and reports null.
        if (!TextUtils.isEmpty(result) && !TextUtils.equals("{}", result)) {
            try {
                CaptchaH5Model captchaH5Model = (CaptchaH5Model) new JSON().fromJson(result, CaptchaH5Model.class);
                // The type always comes from the challenge, not the page. The token source depends
                // on that type: geetest uses ctoken, "1" uses gt_user_id and "2" uses image_token.
                // Any other type keeps whatever ctoken the JSON carried.
                captchaH5Model.captcha_type = captchaModel.captcha_type;
                if (TextUtils.equals(captchaModel.captcha_type, "geetest")) {
                    captchaH5Model.ctoken = captchaModel.ctoken;
                } else if (TextUtils.equals(captchaModel.captcha_type, "1")) {
                    captchaH5Model.ctoken = captchaModel.gt_user_id;
                } else if (TextUtils.equals(captchaModel.captcha_type, "2")) {
                    captchaH5Model.ctoken = captchaModel.image_token;
                }
                sendResultAndFinish(activity, captchaH5Model);
            } catch (Throwable th) {
                AgreementUtils.logError("web", th);
                sendResultAndFinish(activity, null);
            }
        } else {
            sendResultAndFinish(activity, null);
        }
    }

    /**
     * The page's argument is ignored; going back always reports a cancel.
     */
    @JavascriptInterface
    public void goBackWithResult(String result) {
        sendResultAndFinish(activity, null);
    }

    /**
     * Uses the same key mapping as CaptchaActivity.onBackPressed: each initiative type has its own
     * key, and null or any other type uses "cb_captcha". The model always travels under
     * "cb_captcha".
     */
    public final void sendResultAndFinish(Activity activity, CaptchaH5Model captchaH5Model) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("cb_captcha", captchaH5Model);
        if (TextUtils.equals(captchaType, "captcha_initiative")) {
            CallbackDispatcher.getInstance().getCallback().dispatch("cb_captcha_initiative", bundle);
        } else if (TextUtils.equals(captchaType, "captcha_initiative_pub")) {
            CallbackDispatcher.getInstance().getCallback().dispatch("cb_captcha_initiative_pub", bundle);
        } else if (TextUtils.equals(captchaType, "captcha_initiative_acct")) {
            CallbackDispatcher.getInstance().getCallback().dispatch("cb_captcha_initiative_acct", bundle);
        } else {
            CallbackDispatcher.getInstance().getCallback().dispatch("cb_captcha", bundle);
        }
        activity.finish();
    }
}
