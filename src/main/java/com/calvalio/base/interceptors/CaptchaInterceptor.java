/*
 * Watches HTTP responses for a JSON body whose code is one of five captcha codes. On a match it
 * opens a captcha screen through the router and blocks the network thread until a result arrives
 * through CallbackDispatcher under "cb_captcha". The result becomes a copy of the original request
 * with captcha fields added to the query for GET or to the form body for POST, and the loop sends
 * it again. A missing result or an error cancels the call. The loop stops at the first response
 * with no body or no captcha code, and that response is returned.
 */
package com.calvalio.base.interceptors;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.model.CodeModel;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.ThreadUtils;

import copy.google.json.JSON;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import unnamed.CallbackDispatcher;

public class CaptchaInterceptor implements Interceptor {

    /**
     * Holds the response last returned by proceedWithCaptcha; with calls running at once it
     * reflects whichever finished last.
     */
    public Response response = null;
    public Request request = null;
    public CountDownLatch latch;

    @Override
    public Response intercept(Chain chain) throws IOException {
        return proceedWithCaptcha(chain);
    }

    public final Response proceedWithCaptcha(final Chain chain) throws IOException {
        // One instance serves every call, so each call keeps its request, response and latch
        // here rather than in the fields.
        final Request[] current = {chain.request()};
        Response response;
        while (true) {
            // Each round sends the latest request: the original first, then the captcha-filled
            // copy.
            response = chain.proceed(current[0]);
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                break;
            }
            // readBody reads a clone of the buffer, so the body returned downstream can still be
            // read.
            String temp = readBody(responseBody);
            if (!TextUtils.isEmpty(temp) && isCaptchaCode(temp)) {
                // The screen gets the URL of the request that drew the captcha.
                String captchaUrl = current[0].url().url().toString();
                // A fresh latch per round, so an earlier round's count-down can't release a later
                // wait.
                final CountDownLatch roundLatch = new CountDownLatch(1);
                // The callback swaps in a request built from the original chain.request(). Captcha
                // parameters therefore never pile up across rounds. It is registered before the
                // screen opens, so no result can arrive unheard.
                CallbackDispatcher.getInstance().register("cb_captcha", new CallbackDispatcher.Callback() {
                    @Override
                    public void callback(final Bundle bundle) {
                        ThreadUtils.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A null bundle or a missing "cb_captcha" entry is treated as
                                    // a cancelled captcha.
                                    CaptchaH5Model model = bundle == null ? null : (CaptchaH5Model) bundle.getParcelable("cb_captcha");
                                    if (model == null) {
                                        chain.call().cancel();
                                    } else {
                                        current[0] = buildCaptchaRequest(chain, model);
                                    }
                                } catch (Throwable throwable) {
                                    chain.call().cancel();
                                }
                                // Counted down on every path, so the waiting thread is released
                                // once the callback has run.
                                roundLatch.countDown();
                            }
                        });
                    }
                });
                // The screen gets the code parsed from the body and the URL of the request.
                Router.getInstance().build("/gsc_captcha_library/CaptchaActivity")
                        .withString("captcha_code", parseCode(temp))
                        .withString("captcha_url", captchaUrl)
                        .navigation();
                try {
                    // Blocks this network thread until the callback has finished; an interrupt
                    // cancels the call instead.
                    roundLatch.await();
                } catch (Throwable ignored) {
                    chain.call().cancel();
                }
                // The answer was read; the connection is freed before the request is sent again.
                response.close();
            } else {
                break;
            }
        }
        // The final response is stored in the shared field as well as returned.
        this.response = response;
        return response;
    }

    /**
     * Gives "" when the body can't be parsed; a model with no code gives null.
     */
    public final String parseCode(String msg) {
        String toCode = "";
        try {
            CodeModel codeModel = new JSON().fromJson(msg, CodeModel.class);
            toCode = codeModel.code;
        } catch (Throwable ignored) {
        }
        return toCode;
    }

    public final boolean isCaptchaCode(String msg) {
        boolean isCaptcha = false;
        try {
            // Only text that starts with "{" and ends with "}" is parsed. The code must equal one
            // of the five listed values as text; anything else, or a parse failure, gives false.
            if (msg.startsWith("{") && msg.endsWith("}")) {
                CodeModel codeModel = new JSON().fromJson(msg, CodeModel.class);
                String toCode = codeModel.code;
                isCaptcha = TextUtils.equals(String.valueOf(200006), toCode)
                        || TextUtils.equals(String.valueOf(200005), toCode)
                        || TextUtils.equals(String.valueOf(200007), toCode)
                        || TextUtils.equals(String.valueOf(200000), toCode)
                        || TextUtils.equals(String.valueOf(200001), toCode);
            }
        } catch (Throwable ignored) {
        }
        return isCaptcha;
    }

    public final Request buildCaptchaRequest(Chain chain, CaptchaH5Model model) {
        // Always starts from chain.request(), never from an earlier captcha copy, so each round
        // adds the fields exactly once.
        Request req = chain.request();
        Request.Builder request = req.newBuilder();
        HttpUrl.Builder httpUrl = req.url().newBuilder();

        // Other methods, and POST bodies that are not forms, come back as an unchanged copy.
        if ("GET".equals(req.method())) {
            // add captcha parameters to the url
            httpUrl.addEncodedQueryParameter("captcha_type", CommonTools.params2Str(model.captcha_type));
            httpUrl.addEncodedQueryParameter("ctoken", CommonTools.params2Str(model.ctoken));
            httpUrl.addEncodedQueryParameter("challenge", CommonTools.params2Str(model.challenge));
            httpUrl.addEncodedQueryParameter("validate", CommonTools.params2Str(model.validate));
            httpUrl.addEncodedQueryParameter("seccode", CommonTools.params2Str(model.seccode));
            // img_code is the captcha value when captcha_type is "2", otherwise model.code.
            String ot = TextUtils.equals(model.captcha_type, "2") ? CommonTools.params2Str(model.captcha) : model.code;
            httpUrl.addEncodedQueryParameter("img_code", CommonTools.params2Str(ot));
            httpUrl.addEncodedQueryParameter("gt_user_id", CommonTools.params2Str(model.userid));
            httpUrl.addEncodedQueryParameter("captcha_code", CommonTools.params2Str(model.captcha));
            httpUrl.addEncodedQueryParameter("image_token", CommonTools.params2Str(model.token));

            request.url(httpUrl.build());
        } else if ("POST".equals(req.method())) {
            if (req.body() instanceof FormBody) {
                // The old pairs are copied first with their encoding kept, so the original fields
                // stay ahead of the captcha fields.
                FormBody.Builder newFormBody = new FormBody.Builder();
                FormBody oldFormBody = (FormBody) req.body();
                for (int i = 0; i < oldFormBody.size(); i++) {
                    newFormBody.addEncoded(oldFormBody.encodedName(i), oldFormBody.encodedValue(i));
                }

                // add captcha parameters to the body
                newFormBody.addEncoded("captcha_type", CommonTools.params2Str(model.captcha_type));
                newFormBody.addEncoded("ctoken", CommonTools.params2Str(model.ctoken));
                newFormBody.addEncoded("challenge", CommonTools.params2Str(model.challenge));
                newFormBody.addEncoded("validate", CommonTools.params2Str(model.validate));
                newFormBody.addEncoded("seccode", CommonTools.params2Str(model.seccode));
                String ot = TextUtils.equals(model.captcha_type, "2") ? CommonTools.params2Str(model.captcha) : model.code;
                newFormBody.addEncoded("img_code", CommonTools.params2Str(ot));
                newFormBody.addEncoded("gt_user_id", CommonTools.params2Str(model.userid));
                newFormBody.addEncoded("captcha_code", CommonTools.params2Str(model.captcha));
                newFormBody.addEncoded("image_token", CommonTools.params2Str(model.token));

                // Replaces the original body with the rebuilt form.
                request.post(newFormBody.build());
            }
        }
        return request.build();
    }

    /**
     * Loads the whole body and reads a copy of the buffer as UTF-8, whatever the response
     * declares. The original buffer is left unread.
     */
    public final String readBody(ResponseBody responseBody) throws IOException {
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        return buffer.clone().readString(Charset.forName("UTF-8"));
    }
}
