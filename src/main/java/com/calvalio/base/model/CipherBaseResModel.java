/*
 * Response envelope extended with a hash and a cipher key string.
 */
package com.calvalio.base.model;

/**
 * 加密key响应模型
 */
public class CipherBaseResModel extends BaseResModel {
    public String hash;
    public String cipher_key;
}
