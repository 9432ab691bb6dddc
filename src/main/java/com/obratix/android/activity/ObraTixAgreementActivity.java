/*
 * Loads one agreement URL from SdkConfig into a WebView under a matching title; both buttons only
 * finish the screen, and no result is posted.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obratix.android.api.SdkConfig;
import com.obratix.android.utils.ResourceIds;

/**
 * One agreement page, picked by "type": type_bili_service (user agreement), type_privacy
 * (privacy policy) or type_service (the SDK's service terms).
 */
public class ObraTixAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.obratix_activity_web);
        String type = getIntent().getStringExtra("type");
        String url;
        String title;
        if ("type_privacy".equals(type)) {
            url = SdkConfig.privacyUrl;
            title = "隐私政策";
        } else if ("type_service".equals(type)) {
            url = SdkConfig.sdkAgreementUrl;
            title = "服务协议";
        } else {
            url = SdkConfig.userAgreementUrl;
            title = "用户协议";
        }
        ((TextView) findViewById(ResourceIds.id.obratix_title)).setText(title);
        WebView webView = (WebView) findViewById(ResourceIds.id.obratix_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // One listener is shared by the confirm and close buttons.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(ResourceIds.id.obratix_btn_confirm).setOnClickListener(close);
        findViewById(ResourceIds.id.obratix_ib_close).setOnClickListener(close);
    }
}
