/*
 * Shows an agreement page from the routed url and reports how the user leaves it. A value sent
 * back by the page or a tap on close both finish the activity, clear the stored agreement message
 * and send the "cb_web" callback, with the value or with an empty string. The back key is ignored.
 */
package com.base.gsc_agreement_library;

import android.content.res.Configuration;
import android.os.Bundle;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.gsc_agreement_library.base.BaseWebViewActivity;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.base.utils.ResourceUtils;

import unnamed.CallbackDispatcher;

@Route(path = "/gsc_agreement_library/AgreementWebActivity")
public class AgreementWebActivity extends BaseWebViewActivity {

    @Autowired
    public String url;

    @Override
    public void onWebValue(String value) {
        // finish() runs before the message is cleared, so reportEnabled is already false and
        // onDestroy will not save a message that this method then has to clear.
        super.onWebValue(value);
        finish();

        MessageStore.clearAgreementMessage(AgreementWebActivity.this);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_web_value", value);
        CallbackDispatcher.getInstance().getCallback().onCallback("cb_web", bundle);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(this, "activity_base_webview_layout");
    }

    @Override
    public void onBackPressed() {
        // Leaving out super.onBackPressed() keeps the activity open on back presses.
        return;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustLayoutSize();
    }

    @Override
    public void startBusiness() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void bindCloseListener() {
        super.bindCloseListener();

        // Runs inside onCreate after the views are found, so webView is set here; setupWebView and
        // adjustLayoutSize run after this returns.
        loadUrl(url);

    }
}
