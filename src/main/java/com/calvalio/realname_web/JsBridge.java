package com.calvalio.realname_web;

import unnamed.WebJsObject;
import unnamed.WebValueListener;

/**
 * JS bridge of the H5 real-name page: the page's JSON reply ({"type":...}) goes to the screen.
 */
public class JsBridge extends WebJsObject {

    public interface JsCallback {
        void onJsBradgeCallBack(String json);
    }

    public JsBridge(final JsCallback callback) {
        super(new WebValueListener() {
            @Override
            public void onWebValue(String value) {
                callback.onJsBradgeCallBack(value);
            }
        });
    }
}
