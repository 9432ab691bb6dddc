package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.common_interface.interfaces.CommonInterfaceManager;
import com.http.lib.exception.HttpException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import stubserver.StubServer;
import unnamed.CallbackDispatcher;
import unnamed.StringResponseConverter;

/** J17/J14: the SDK's HTTP engine moves past a dead login host, and a captcha code is solved and resent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpEngineTest {

    @After
    public void tearDown() {
        StubServer.start().down.clear();
    }

    @Test
    public void deadLoginHostIsSkippedAndMovedBack() {
        CoreSupport.initSdk();
        List<String> hosts = SdkConfigManager.getInstance().getPrimaryLoginHosts();
        String first = hosts.get(0);
        StubServer.start().down.put(first.substring(first.indexOf("://") + 3), true);

        AtomicReference<String> answer = new AtomicReference<>();
        CommonInterfaceManager.fetchNoticeList(answer::set);
        CoreSupport.waitFor("notice list", () -> answer.get() != null);
        assertTrue(answer.get(), answer.get().contains("\"code\":\"0\""));
        // The next call starts at a host that answered.
        assertNotEquals(first, SdkConfigManager.getInstance().getPrimaryLoginHosts().get(0));
    }

    @Test
    public void captchaCodeOpensCaptchaThenResendsWithItsAnswer() {
        CoreSupport.initSdk();
        AtomicInteger calls = new AtomicInteger();
        StubServer.start().route("/api/test/core_captcha", req -> {
            calls.incrementAndGet();
            if ("tok-1".equals(req.param("ctoken")) && "abcd".equals(req.param("img_code"))) {
                return StubServer.Resp.json("{\"code\":\"0\",\"message\":\"passed\"}");
            }
            return StubServer.Resp.json("{\"code\":\"200000\",\"message\":\"need captcha\"}");
        });
        AtomicReference<String> answer = new AtomicReference<>();
        BasePresenter presenter = new BasePresenter() {
            @Override
            public List<String> getBaseUrls() {
                return SdkConfigManager.getInstance().getLoginHosts();
            }
        };
        presenter.request(new HashMap<>(), "/api/test/core_captcha", new StringResponseConverter() {
            @Override
            public void onSuccess(Request request, String result) {
                answer.set(result);
            }

            @Override
            public void onError(Request request, HttpException e) {
                answer.set("error " + e.getErrorCode());
            }
        });
        CoreSupport.waitForScreen("com.calvalio.captcha.CaptchaActivity");
        // What the captcha screen sends back once the player solved an image captcha.
        CaptchaH5Model solved = new CaptchaH5Model();
        solved.captcha_type = "2";
        solved.captcha = "abcd";
        solved.ctoken = "tok-1";
        Bundle bundle = new Bundle();
        bundle.putParcelable("cb_captcha", solved);
        CallbackDispatcher.getInstance().getCallback().onCallback("cb_captcha", bundle);

        CoreSupport.waitFor("resent request", () -> answer.get() != null);
        assertTrue(answer.get(), answer.get().contains("passed"));
        assertEquals(2, calls.get());
    }
}
