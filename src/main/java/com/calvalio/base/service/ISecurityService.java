/*
 * Router provider contract that encrypts a JSON string for different flows, each returning its
 * output as a string-keyed HashMap.
 */
package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;

import java.util.HashMap;

/**
 * 安全加密服务
 */
public interface ISecurityService extends IProvider {

    HashMap<String, String> rsaRegEncrypt(String dataJson);

    HashMap<String, String> rsaLoginEncrypt(String dataJson);

    HashMap<String, String> rsaForgotPwdEncrypt(String dataJson);

    HashMap<String, String> rsaGameEncrypt(String dataJson);
}
