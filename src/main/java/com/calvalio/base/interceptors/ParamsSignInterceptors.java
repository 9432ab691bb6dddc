/*
 * Adds a timestamp, the request host and a set of device and app fields to outgoing GET queries
 * and form POST bodies, then signs the result. setParams merges these fields with the request's
 * own parameters into one map, drops keys for certain paths, rebuilds the query or form from that
 * map and appends a sign field. intercept runs it on each request before passing it on.
 * buildSignature sorts the keys, joins their raw values and salts an MD5 with the app key, so the
 * server must rebuild the same map to check it. The hot-config path, other methods and non-form
 * POST bodies pass through unchanged.
 */
package com.calvalio.base.interceptors;

import android.text.TextUtils;

import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.interfaces.ApiEndpoints;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.Encryptor;
import com.calvalio.base.utils.Md5Utils;
import com.calvalio.base.utils.RsaUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ParamsSignInterceptors implements Interceptor {

    /**
     * params collects every name with its unencoded value and feeds both the outgoing fields and
     * the signature, so what is sent and what is signed come from the same map.
     */
    private Request setParams(Request request) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        Request.Builder builder = request.newBuilder();
        try {
            // The hot-config request leaves unsigned; if reading the path throws, the request is
            // handled as an ordinary one.
            String urlPathExc = request.url().url().getPath();
            if (TextUtils.equals(urlPathExc, ApiEndpoints.sdkHotConfigV2Path)) {
                return builder.build();
            }
        } catch (Throwable th) {
        }
        if ("GET".equals(request.method())) {
            HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
            // timestamp and domain are added before the query names are read, so they are signed
            // too. If the URL already has a timestamp, queryParameter below returns the first
            // value, so the caller's timestamp wins over this one.
            httpUrlBuilder.addEncodedQueryParameter("timestamp", String.valueOf(System.currentTimeMillis()));
            httpUrlBuilder.addEncodedQueryParameter("domain", request.url().host());
            HttpUrl httpUrl = httpUrlBuilder.build();
            Set<String> paramsNames = httpUrl.queryParameterNames();
            // Device and app fields come from a fresh UpDataModel; for the share path the
            // device-identifying keys below are dropped before merging.
            Map<String, Object> mBodyMap = CommonTools.params2BodyMap(new UpDataModel());
            try {
                String urlPath = request.url().url().getPath();
                if (TextUtils.equals(urlPath, "/api/client/share")) {
                    mBodyMap.remove("net");
                    mBodyMap.remove("operators");
                    mBodyMap.remove("model");
                    mBodyMap.remove("");
                    mBodyMap.remove("udid");
                    mBodyMap.remove("");
                    mBodyMap.remove("support_abis");
                    mBodyMap.remove("oaid");
                    mBodyMap.remove("cur_buvid");
                    mBodyMap.remove("old_buvid");
                    mBodyMap.remove("mac");
                    mBodyMap.remove("imei");
                    mBodyMap.remove("android_id");
                    mBodyMap.remove("brand");
                }
            } catch (Throwable th2) {
            }
            for (String str : mBodyMap.keySet()) {
                params.put(str, mBodyMap.get(str) + "");
            }
            // Query values are put after the model fields, so a query parameter with a model
            // field's name replaces it, and a repeated query name collapses to its first value.
            for (String key : paramsNames) {
                params.put(key, httpUrl.queryParameter(key));
            }
            // The heartbeat path drops a further set of keys after the merge, so they are neither
            // sent nor signed.
            if (TextUtils.equals(request.url().url().getPath(), ApiEndpoints.timeHeartbeatPath)) {
                removeExcludedParams(params);
            }
            // query(null) clears the original query so each name appears once; values are
            // URL-encoded here while the signature uses the raw values, and HashMap order does not
            // matter because the signature sorts the keys.
            HttpUrl.Builder httpUrlBuilder1 = request.url().newBuilder().query(null);
            for (String key2 : params.keySet()) {
                httpUrlBuilder1.addEncodedQueryParameter(key2, CommonTools.params2Str(URLEncoder.encode(params.get(key2), "UTF-8")));
            }
            String sign = buildSignature(params);
            // sign is added after signing, so it is never part of its own input.
            httpUrlBuilder1.addEncodedQueryParameter("sign", sign);
            builder.url(httpUrlBuilder1.build());
        } else if ("POST".equals(request.method()) && (request.body() instanceof FormBody)) {
            // Existing form fields are copied in encoded form so their encoding survives the
            // rebuild.
            FormBody.Builder formBuilder = new FormBody.Builder();
            FormBody formBody = (FormBody) request.body();
            for (int i = 0; i < formBody.size(); i++) {
                formBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
            }
            // These fields go after any existing ones, and the later put below wins, so unlike the
            // GET branch an existing timestamp is replaced: a form with timestamp=5 is signed and
            // sent with the current time.
            formBuilder.addEncoded("timestamp", String.valueOf(System.currentTimeMillis()));
            formBuilder.addEncoded("domain", request.url().host());
            try {
                String urlPathExc = request.url().url().getPath();
                // The encrypted, URL-encoded fingerprint is added only when the SDK config reports
                // this path; any failure skips it.
                if (SdkConfigManager.getInstance().containsDeviceFingerprint(urlPathExc)) {
                    String fingerprintString = CommonTools.params2Str(Encryptor.encrypt(CommonTools.getFingerprint(), ""));
                    formBuilder.addEncoded("fingerprint", URLEncoder.encode(fingerprintString, "UTF-8"));
                }
            } catch (Throwable th3) {
            }
            Map<String, Object> mBodyMap1 = CommonTools.params2BodyMap(new UpDataModel());
            try {
                String urlPath = request.url().url().getPath();
                // For the config path the same device keys are dropped as for the share path in
                // the GET branch.
                if (TextUtils.equals(urlPath, ApiEndpoints.configV3Path)) {
                    mBodyMap1.remove("net");
                    mBodyMap1.remove("operators");
                    mBodyMap1.remove("model");
                    mBodyMap1.remove("");
                    mBodyMap1.remove("udid");
                    mBodyMap1.remove("");
                    mBodyMap1.remove("support_abis");
                    mBodyMap1.remove("oaid");
                    mBodyMap1.remove("cur_buvid");
                    mBodyMap1.remove("old_buvid");
                    mBodyMap1.remove("mac");
                    mBodyMap1.remove("imei");
                    mBodyMap1.remove("android_id");
                    mBodyMap1.remove("brand");
                }
            } catch (Throwable th4) {
            }
            FormBody newFormBody = formBuilder.build();
            for (String str2 : mBodyMap1.keySet()) {
                params.put(str2, mBodyMap1.get(str2) + "");
            }
            // name and value return decoded text, so params holds raw values that are encoded once
            // when the final form is built; a repeated form name keeps its last value.
            for (int i2 = 0; i2 < newFormBody.size(); i2++) {
                params.put(newFormBody.name(i2), newFormBody.value(i2));
            }
            if (TextUtils.equals(request.url().url().getPath(), ApiEndpoints.timeHeartbeatPath)) {
                removeExcludedParams(params);
            }
            FormBody.Builder formBuilder1 = new FormBody.Builder();
            for (String str3 : params.keySet()) {
                formBuilder1.addEncoded(str3, CommonTools.params2Str(URLEncoder.encode(params.get(str3), "UTF-8")));
            }
            String sign = buildSignature(params);
            formBuilder1.addEncoded("sign", sign);
            try {
                // For the OTP login path the finished sign is RSA-encrypted and sent as
                // feign_sign, which is therefore outside the signature.
                if (TextUtils.equals(request.url().url().getPath(), ApiEndpoints.loginOtpPath)) {
                    String feignSign = CommonTools.params2Str(RsaUtils.rsaEncrypt(sign, ""));
                    formBuilder1.addEncoded("feign_sign", URLEncoder.encode(feignSign, "UTF-8"));
                }
            } catch (Throwable th5) {
            }
            builder.post(formBuilder1.build());
        }
        // For methods other than GET or form POST the builder still holds the original request.
        return builder.build();
    }

    /**
     * 生成签名。
     *
     * @param params 参数
     * @return 签名
     */
    public final String buildSignature(Map<String, String> params) {
        return signWithAppKey(params);
    }

    /**
     * The joined value string is salted with UpDataModel.appKey through Md5Utils; buildSignature
     * only forwards here.
     */
    public final String signWithAppKey(Map<String, String> params) {
        String unsign = sortedParamString(params);
        return Md5Utils.md5WithSalt(unsign, UpDataModel.appKey);
    }

    /**
     * 将参数按键排序并拼接其值（跳过 item_name 与 item_desc）。
     *
     * @param params 参数
     * @return 排序后的参数字符串
     */
    public final String sortedParamString(Map<String, String> params) {
        // Keys sort in case-sensitive String order and only values are joined, with no separator:
        // a=1, b=2, item_name=x gives "12". A null value is appended as the text null.
        List<String> arrayList = new ArrayList<String>(params.keySet());
        Collections.sort(arrayList);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arrayList.size(); i++) {
            String key = arrayList.get(i);
            if (key != null) {
                if (!key.equalsIgnoreCase("item_name") && !key.equalsIgnoreCase("item_desc")) {
                    sb.append(params.get(key));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Removes keys in place from the merged map; keys that are absent are ignored.
     */
    public final void removeExcludedParams(Map<String, String> params) {
        params.remove("operators");
        params.remove("sdk_log_type");
        params.remove("platform");
        params.remove("net");
        params.remove("model");
        params.remove("");
        params.remove("");
        params.remove("login_uuid");
        params.remove("client_count");
        params.remove("oaid");
        params.remove("old_buvid");
        params.remove("mac");
        params.remove("imei");
        params.remove("android_id");
        params.remove("brand");
        params.remove("support_abis");
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The request is rewritten before proceeding, so the rest of the chain and the network see
        // the signed version.
        Request request = chain.request();
        request = setParams(request);
        return chain.proceed(request);
    }

}
