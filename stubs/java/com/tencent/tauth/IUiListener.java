// Stand-in for the QQ open SDK's result listener (com.tencent.tauth.IUiListener); not served by Maven Central.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
