/*
 * Exposes the security service under a route path, with every RSA method passing the caller's JSON
 * straight to RsaEncryptHelper.encrypt. Each method differs only in the key name it passes and a
 * boolean flag: true for login and game, false for registration and password reset. init keeps
 * nothing, so the encrypt methods do not depend on it.
 */
package com.calvalio.security;

import android.content.Context;

import com.base.annotation.annotation.Route;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.security.interfaces.RsaEncryptHelper;

import java.util.HashMap;

/**
 * 安全加密模块对外实现暴露接口
 *
 */
@Route(path = "/gsc_security_library/SecurityInterface")
public class SecurityInterface implements ISecurityService {

    @Override
    public void init(Context context) {
    }

    @Override
    public HashMap<String, String> rsaRegEncrypt(String dataJson) {
        return RsaEncryptHelper.encrypt("bili_reg_rsa", dataJson, false);
    }

    @Override
    public HashMap<String, String> rsaLoginEncrypt(String dataJson) {
        return RsaEncryptHelper.encrypt("bili_login_rsa", dataJson, true);
    }

    @Override
    public HashMap<String, String> rsaForgotPwdEncrypt(String dataJson) {
        return RsaEncryptHelper.encrypt("bili_reset_rsa", dataJson, false);
    }

    @Override
    public HashMap<String, String> rsaGameEncrypt(String dataJson) {
        return RsaEncryptHelper.encrypt("game_rsa", dataJson, true);
    }
}
