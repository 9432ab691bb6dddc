/*
 * Response envelope extended with a single key string.
 */
package com.calvalio.base.model;

/**
 * 水印key模型
 */
public class WaterModel extends BaseResModel {
    public String key;
}
