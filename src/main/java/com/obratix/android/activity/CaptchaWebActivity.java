/*
 * Loads a captcha page into a WebView, passing the challenge fields as query parameters. The
 * challenge comes from the "captchResult" extra or, when absent, from
 * OrderService.getStartCaptcha. The page calls android.onCaptchaResult, which is moved to the UI
 * thread before the answer is built. publicMode chooses the route back: postResult to a blocked
 * caller, or setResult to the starting activity. The answer, a failure, the close button and back
 * each finish the screen, and in public mode each posts a reply.
 */
package com.obratix.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obratix.android.ErrorMessages;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.core.OrderService;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchResultModel;
import com.obratix.android.utils.ResourceIds;

import org.json.JSONObject;

/**
 * The captcha page. Opened by the game's captcha call (intent CAPTCHA_PUBLIC) it starts a captcha
 * itself and posts the answer to the waiting call; opened by the payment screen (goWebActivity)
 * it shows the given challenge and returns result code 3002 with the answer ("capthc_model",
 * "type_js", "type_json"). The page reports through the JS bridge "android".
 */
public class CaptchaWebActivity extends BaseActivity {

    /**
     * Compared with the intent's "intent" extra; goWebActivity never sets that extra, so screens
     * it opens are never in public mode.
     */
    public static final String CAPTCHA_PUBLIC = "captcha_public";
    /**
     * Distinct from RESULT_CANCELED, which fail returns in non-public mode, so the caller can tell
     * an answer from a cancel.
     */
    public static final int RESULT_CAPTCHA = 3002;

    public WebView webView;
    public boolean publicMode;
    /**
     * Kept so the answer can fall back on image_token, challenge and gt_user_id when the page
     * omits them.
     */
    public CaptchResultModel challenge;

    public static void goWebActivity(Activity activity, CaptchResultModel model, boolean retry, int webType, int requestCode) {
        Intent intent = new Intent(activity, CaptchaWebActivity.class);
        intent.putExtra("captchResult", model);
        intent.putExtra("retry", retry);
        intent.putExtra("web_type", webType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 when the extra is missing; only postResult in public mode uses it.
        callingPid = getIntent().getIntExtra("CallingPid", 0);
        publicMode = CAPTCHA_PUBLIC.equals(getIntent().getStringExtra("intent"));
        setContentView(ResourceIds.layout.obratix_activity_web);
        ((TextView) findViewById(ResourceIds.id.obratix_title)).setText("安全验证");
        // The page reports its own answer, so the confirm button is hidden.
        findViewById(ResourceIds.id.obratix_btn_confirm).setVisibility(View.GONE);
        findViewById(ResourceIds.id.obratix_ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so closing counts as a user cancel, code 1001.
                onBackPressed();
            }
        });
        webView = (WebView) findViewById(ResourceIds.id.obratix_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // JavascriptInterface methods run on a WebView background thread, so the call is posted to
        // the UI thread before it touches the activity's state.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onCaptchaResult(final String json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CaptchaWebActivity.this.onCaptchaResult(json);
                    }
                });
            }
        }, "android");
        // A supplied challenge is shown directly; otherwise one is requested, with web_type
        // defaulting to 1.
        CaptchResultModel model = getIntent().getParcelableExtra("captchResult");
        if (model != null) {
            showChallenge(model);
        } else {
            OrderService.getStartCaptcha(getIntent().getIntExtra("web_type", 1), new SimpleTaskCallBackListener(this) {
                @Override
                public void onSuccess(Bundle bundle) {
                    showChallenge((CaptchResultModel) bundle.getParcelable("captchResult"));
                }

                @Override
                public void onFailed(Bundle bundle) {
                    // A null message becomes "" in fail before it is posted.
                    fail(bundle.getInt("e_code"), bundle.getString("message"));
                }
            });
        }
    }

    public void showChallenge(CaptchResultModel model) {
        challenge = model;
        // A missing challenge, for example one absent from the service's bundle, fails with 2001.
        if (model == null) {
            fail(2001, ErrorMessages.getMessage(2001));
            return;
        }
        // str turns null fields into empty parameters rather than the text "null";
        // appendQueryParameter encodes each value.
        Uri.Builder url = Uri.parse(SdkConfig.geetestUrl).buildUpon()
                .appendQueryParameter("captcha_type", str(model.captchaType))
                .appendQueryParameter("image_token", str(model.imageToken))
                .appendQueryParameter("challenge", str(model.challenge))
                .appendQueryParameter("gt", str(model.gt))
                .appendQueryParameter("gs", str(model.gs))
                .appendQueryParameter("gt_user_id", str(model.gtUserId))
                .appendQueryParameter("ctoken", str(model.ctoken));
        webView.loadUrl(url.build().toString());
    }

    /** The page's answer: captcha_type, image_token, captcha_code, challenge, validate, seccode. */
    public void onCaptchaResult(String json) {
        JSONObject answer;
        try {
            // A non-JSON answer fails with 2001 instead of returning partial data.
            answer = new JSONObject(json);
        } catch (Exception e) {
            fail(2001, ErrorMessages.getMessage(2001));
            return;
        }
        CaptchModel model = new CaptchModel();
        model.captcha_type = answer.optString("captcha_type");
        // The fallback applies only when the key is missing; an empty value from the page is kept.
        model.image_token = answer.optString("image_token", challenge == null ? "" : str(challenge.imageToken));
        model.captcha_code = answer.optString("captcha_code");
        model.challenge = answer.optString("challenge", challenge == null ? "" : str(challenge.challenge));
        model.validate = answer.optString("validate");
        model.seccode = answer.optString("seccode");
        model.gt_user_id = answer.optString("gt_user_id", challenge == null ? "" : str(challenge.gtUserId));
        model.captcha_json = json;
        if (publicMode) {
            JSONObject result = new JSONObject();
            try {
                result.put("result", 1);
                result.put("captcha_type", model.captcha_type);
                result.put("image_token", model.image_token);
                result.put("captcha_code", model.captcha_code);
                result.put("challenge", model.challenge);
                result.put("validate", model.validate);
                result.put("seccode", model.seccode);
                result.put("gt_user_id", model.gt_user_id);
                result.put("captcha_json", json);
            } catch (Exception ignored) {
            }
            // postResult ignores any repeat through resultPosted, so a later back press cannot
            // replace this answer.
            postResult(result.toString());
        } else {
            Intent data = new Intent();
            // These extra names are the keys the payment screen reads the answer from.
            data.putExtra("capthc_model", model);
            data.putExtra("type_js", model.captcha_type);
            data.putExtra("type_json", json);
            // Set before finish so the result reaches the starting activity.
            setResult(RESULT_CAPTCHA, data);
        }
        finish();
    }

    public void fail(int code, String message) {
        if (publicMode) {
            postFailure(code, message == null ? "" : message);
        } else {
            // The payment screen gets only RESULT_CANCELED, with no code or message.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called; fail both reports the cancel and finishes the screen.
        fail(1001, ErrorMessages.getMessage(1001));
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }
}
