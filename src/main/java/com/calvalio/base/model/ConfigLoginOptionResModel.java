/*
 * Describes one login option entry. The three-argument constructor leaves icon null; the empty one
 * suits reflective deserialisation.
 */
package com.calvalio.base.model;

/**
 * 登录方式配置
 */
public class ConfigLoginOptionResModel {
    public String name;
    public String level;
    public String loginType;
    public String icon;

    public ConfigLoginOptionResModel() {
    }

    public ConfigLoginOptionResModel(String name, String level, String loginType) {
        this.name = name;
        this.level = level;
        this.loginType = loginType;
    }
}
