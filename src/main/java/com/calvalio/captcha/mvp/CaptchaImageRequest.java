/*
 * Downloads a captcha bitmap from the configured image URL and forwards it to a RequestCallback,
 * always following onSuccess or onFailure with onComplete. Unlike the captcha string requests, it
 * has no switchLines override and does no body check.
 */
package com.calvalio.captcha.mvp;

import android.graphics.Bitmap;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.RequestCallback;
import com.http.lib.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.BitmapCallback;

public class CaptchaImageRequest extends BasePresenter {

    public void loadImage(Map<String, Object> map, final RequestCallback<Bitmap> callback) {

        loadBitmap(map, new BitmapCallback() {
            @Override
            public void onSuccess(Request request, Bitmap bitmap) {
                callback.onSuccess(bitmap);
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                // Both the message and the code come from the HttpException.
                callback.onFailure(ErrorCodes.networkErrorMessage(e), e.getErrorCode());
                callback.onComplete();
            }
        });
    }

    @Override
    public List<String> getBaseUrls() {
        // Builds a new single-element list on every call, holding the image URL as the only base
        // host.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(SdkConfigManager.getInstance().getImgUrl());
        return arrayList;
    }
}
