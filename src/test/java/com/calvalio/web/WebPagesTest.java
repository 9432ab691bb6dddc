package com.calvalio.web;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.base.AppConfig;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.pre_web.PreWebActivity;

import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;

import unnamed.WebJsObject;

/**
 * J20/J21: the user agreement link of the game's login screen opens the common web page on the
 * agreement, and its close leaves it; the pre-web page (no screen opens it yet, so the router
 * does) leaves to phone login when its page reports through the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void agreementLinkOpensCommonWeb() {
        PhoneLoginActivity login = loginFromGame(UnionTestSupport.startGame(), PhoneLoginActivity.class);
        TextView terms = (TextView) view(login, "tv_gsc_phone_terms");
        Spanned text = (Spanned) terms.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);

        CommonWebActivity web = openNext(CommonWebActivity.class);
        WebView page = (WebView) view(web, "wv_gsc_web_login");
        assertEquals(AppConfig.getInstance().getLicenceUrl(), shadowOf(page).getLastLoadedUrl());
        // The page loaded; one of its images answers 404: the page stays, no error view.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, AppConfig.getInstance().getLicenceUrl());
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> false);
        client.onReceivedHttpError(page, image, new WebResourceResponse("image/png", "utf-8", 404, "Not Found", null, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, view(web, "gsc_ll_web_error").getVisibility());
        tap(web, "iv_gsc_web_close");
        assertTrue(web.isFinishing());
    }

    @Test
    public void preWebBridgeLeavesToPhoneLogin() {
        UnionTestSupport.startGame();
        Router.getInstance().build("/gsc_pre_web_library/PreWebActivity").withString("url", "https://game-web.example/sdk/pre/").navigation();
        PreWebActivity pre = openNext(PreWebActivity.class);
        WebView page = (WebView) view(pre, "wv_gsc_pre");
        assertEquals("https://game-web.example/sdk/pre/", shadowOf(page).getLastLoadedUrl());
        ((WebJsObject) shadowOf(page).getJavascriptInterface("BiliJsObject")).finishWithResult("{}");
        waitForNext(PhoneLoginActivity.class);
        assertTrue(pre.isFinishing());
    }
}
