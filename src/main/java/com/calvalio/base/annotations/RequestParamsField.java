/*
 * The annotation is retained at runtime and allowed only on fields, so request-building code can
 * find it by reflection. Its isParams flag defaults to true.
 */
package com.calvalio.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记参与请求的公共参数字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RequestParamsField {
    boolean isParams() default true;
}
