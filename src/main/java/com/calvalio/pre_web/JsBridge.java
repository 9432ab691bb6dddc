package com.calvalio.pre_web;

import unnamed.WebJsObject;
import unnamed.WebValueListener;

/**
 * JS bridge of the pre-web page: when the page reports its result the screen leaves to login.
 */
public class JsBridge extends WebJsObject {

    public interface Callback {
        void onJsBradgeCallBack();
    }

    public JsBridge(final Callback callback) {
        super(new WebValueListener() {
            @Override
            public void onWebValue(String value) {
                callback.onJsBradgeCallBack();
            }
        });
    }
}
