/*
 * An OkHttp interceptor that rewrites each GET request, and each POST request with a form body,
 * before sending it. It adds a millisecond timestamp, the request host as domain, and the fields
 * from ShareUpDataModel, then appends a sign parameter. The signature joins the parameter values,
 * not the keys, in ascending key order, skips item_name and item_desc, and salts the result with
 * ShareUpDataModel.appKey through Md5Utils. Other methods, and POSTs without a form body, are
 * rebuilt without changes.
 */
package com.dorrelix.net;

import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.Md5Utils;
import com.dorrelix.common.ShareUpDataModel;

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

public class ShareParamsSignInterceptors implements Interceptor {

    public static final String SIGN = "sign";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    public static final String ITEM_NAME = "item_name";
    public static final String ITEM_DESC = "item_desc";
    public static final String TIME_STAMP = "timestamp";
    public static final String DOMAIN = "domain";
    /**
     * 为请求追加timestamp、domain和公共参数，并附加签名
     */
    public final Request signRequest(Request request) throws UnsupportedEncodingException {
        // Holds the final parameters as decoded strings. Later puts overwrite earlier ones, so
        // request parameters override common fields of the same name.
        Map<String, String> map = new HashMap<>();
        Request.Builder builder = request.newBuilder();
        if (METHOD_GET.equals(request.method())) {
            //签名时间
            HttpUrl.Builder httpBuilder = request.url().newBuilder();
            // The timestamp is added before the URL is read back, so it becomes part of the signed
            // values.
            httpBuilder.addEncodedQueryParameter(TIME_STAMP, String.valueOf(System.currentTimeMillis()));
            httpBuilder.addEncodedQueryParameter(DOMAIN, request.url().host());
            //参数存map
            HttpUrl httpUrl = httpBuilder.build();
            Set<String> set = httpUrl.queryParameterNames();
            Map<String, Object> parse = CommonTools.params2BodyMap(new ShareUpDataModel());
            // Common fields go in first. Values are concatenated with "", so a null field becomes
            // the text "null".
            for (String string2 : parse.keySet()) {
                map.put(string2 , ""+parse.get(string2));
            }
            for (String string : set) {
                // queryParameter returns the first decoded value, so a repeated query name keeps
                // only its first value.
                map.put(string, httpUrl.queryParameter(string));
            }
            //url组装，重组request
            HttpUrl.Builder httpBuilder2 = request.url().newBuilder().query(null);
            for (String string : map.keySet()) {
                httpBuilder2.addEncodedQueryParameter(string, URLEncoder.encode(map.get(string), "UTF-8"));
            }
            // The sign is computed from the decoded map values, not from the encoded strings
            // placed in the URL.
            httpBuilder2.addEncodedQueryParameter(SIGN, createSign(map));
            builder.url(httpBuilder2.build());
        } else if (METHOD_POST.equals(request.method())) {
            // A POST body that is not form-encoded is left as it was.
            if (request.body() instanceof FormBody) {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                FormBody formBody = (FormBody) request.body();
                //添加已经存在的参数
                for (int i = 0; i < formBody.size(); i++) {
                    // The existing pairs are copied in encoded form, so they can be decoded
                    // consistently below.
                    bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                }
                //签名时间和domain
                bodyBuilder.addEncoded(TIME_STAMP, String.valueOf(System.currentTimeMillis()));
                bodyBuilder.addEncoded(DOMAIN, request.url().host());
                Map<String, Object> parse = CommonTools.params2BodyMap(new ShareUpDataModel());
                //参数存map
                FormBody formBody1 = bodyBuilder.build();
                for (String string2 : parse.keySet()) {
                    map.put(string2 , ""+parse.get(string2));
                }
                for (int i = 0; i < formBody1.size(); i++) {
                    // value(i) decodes the pair. A name that repeats in the form keeps its last
                    // value in the map.
                    map.put(formBody1.name(i), formBody1.value(i));
                }
                //对params做URL编码
                FormBody.Builder bodyBuilder1 =  new FormBody.Builder();
                for (String string : map.keySet()) {
                    // Each value is re-encoded once from its decoded form, which avoids encoding
                    // it twice.
                    bodyBuilder1.addEncoded(string, URLEncoder.encode(map.get(string), "UTF-8"));
                }
                bodyBuilder1.addEncoded(SIGN, createSign(map));
                // The new body replaces the original; the original pairs survive only through the
                // map.
                builder.post(bodyBuilder1.build());
            }
        }
        return builder.build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Only the signed copy is sent on; the original request is not used after this point.
        return chain.proceed(signRequest(request));
    }

    public final String createSign(Map<String, String> map) {
        return buildSignature(map);
    }


    public final String buildSignature(Map<String, String> map) {
        String string = concatParams(map);
        // The salt is ShareUpDataModel.appKey, so changing that key changes every signature.
        String encode = Md5Utils.md5WithSalt(string, ShareUpDataModel.appKey);
        return encode;
    }

    /**
     * Example: {b:"2", a:"1", item_name:"x"} sorts to [a, b, item_name] and yields "12". Sorting
     * is case-sensitive, while the exclusion check ignores case.
     */
    public final String concatParams(Map<String, String> parameterMaps) {
        List<String> keys = new ArrayList<>(parameterMaps.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < keys.size(); i++) {
            String k = keys.get(i);
            if (k != null && !k.equalsIgnoreCase(ITEM_NAME) && !k.equalsIgnoreCase(ITEM_DESC)) {
                sb.append(parameterMaps.get(k));
            }
        }
        return sb.toString();
    }

}
