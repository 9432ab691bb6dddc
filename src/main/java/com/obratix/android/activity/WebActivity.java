/*
 * Shows one of two agreement pages and answers the waiting call. Confirm posts result 1, while the
 * close button and Back share onBackPressed, so both post failure 1001.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obratix.android.ErrorMessages;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.utils.ResourceIds;

/**
 * Shows the user agreement (url_type 1) or the privacy policy (2); confirming answers result 1,
 * closing answers a cancel.
 */
public class WebActivity extends BaseActivity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callingPid = getIntent().getIntExtra("CallingPid", 0);
        setContentView(ResourceIds.layout.obratix_activity_web);
        // A missing url_type defaults to 1, and any value other than 2 also shows the user
        // agreement.
        int urlType = getIntent().getIntExtra("url_type", 1);
        ((TextView) findViewById(ResourceIds.id.obratix_title)).setText(urlType == 2 ? "隐私政策" : "用户协议");
        webView = (WebView) findViewById(ResourceIds.id.obratix_webview);
        webView.setWebViewClient(new WebViewClient());
        // Title and URL are chosen by the same test, urlType == 2, so they always match.
        webView.loadUrl(urlType == 2 ? SdkConfig.privacyUrl : SdkConfig.userAgreementUrl);
        findViewById(ResourceIds.id.obratix_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postResult("{\"result\":1}");
                finish();
            }
        });
        findViewById(ResourceIds.id.obratix_ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        postFailure(1001, ErrorMessages.getMessage(1001));
        super.onBackPressed();
    }
}
