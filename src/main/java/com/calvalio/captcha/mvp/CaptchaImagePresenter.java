/*
 * Loads the captcha image through CaptchaImageRequest and shows it in the attached
 * CaptchaImageView, showing null when loading fails.
 */
package com.calvalio.captcha.mvp;

import android.graphics.Bitmap;

import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.RequestCallback;

import java.util.Map;

public class CaptchaImagePresenter extends BasePresenter2<CaptchaImageView> {

    public CaptchaImageRequest imageRequest = new CaptchaImageRequest();

    public void loadCaptchaImage(Map<String, Object> maps) {
        if (isDetached()) {
            return;
        }
        // Writes into the caller's map, replacing any existing version entry with "3".
        maps.put("version", "3");
        imageRequest.loadImage(maps, new RequestCallback<Bitmap>() {
            @Override
            public void onFailure(String error_message, int code) {
                // Attachment is checked again because the view may have detached while the request
                // was in flight.
                if (isViewAttached()) getView().showImage(null);
            }

            @Override
            public void onSuccess(Bitmap result) {
                if (isViewAttached()) getView().showImage(result);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
