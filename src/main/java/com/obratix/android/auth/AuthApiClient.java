/*
 * Signs in with an outside id token in two requests. The login response fills a fresh auth object,
 * then myInfo adds the account details to that same object. A failure in either step is thrown to
 * the caller.
 */
package com.obratix.android.auth;

import android.content.Context;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.core.BiliApiClient;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * Sign-in with an id token from an outside identity provider (login with id_token), then the
 * account info.
 */
public class AuthApiClient {

    public static ObraTixAuth authenticate(final Context context, String idToken)
            throws ObraTixExceptionCode, HttpException, IOException {
        final ObraTixAuth auth = new ObraTixAuth();
        Map<String, String> params = BiliApiClient.baseParams();
        // A null token is sent as an empty field rather than left out.
        params.put("id_token", idToken == null ? "" : idToken);
        new BiliApiClient.ApiCall<>("login", BiliApiClient.sign(params), new BiliApiClient.Parser<Void>() {
            @Override
            public Void parse(String body) throws ObraTixExceptionCode {
                auth.parseLoginResponse(body, context);
                return null;
            }
        }).call();
        return BiliApiClient.myInfo(auth);
    }
}
