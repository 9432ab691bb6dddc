/*
 * Reflection helpers over bean-like objects, plus readers for manifest meta-data and asset files.
 * Fields come from getDeclaredFields, so only the object's own class is scanned and superclass
 * fields are left out. Values are read through getters named "get" plus the capitalized field
 * name, and copyParentObject pairs these with matching setters. Per-field exceptions are
 * swallowed, so a field without a matching public getter is silently skipped. The instance is a
 * lazily created singleton guarded by double-checked locking on the volatile mVtools.
 */
package com.base.gsc_data.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.gsc_data.interfaces.NeedField;
import com.base.gsc_data.interfaces.RequestParamsField;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CommonTools {

    /**
     * 单例
     *
     * @return 单例
     */
    public static CommonTools getInstance() {
        // The second null check inside the lock stops two threads from each creating an instance.
        if (mVtools == null) {
            synchronized (CommonTools.class) {
                if (mVtools == null) {
                    mVtools = new CommonTools();
                }
            }
        }
        return mVtools;
    }

    public static volatile CommonTools mVtools = null;

    /**
     * 获取请求网络的参数
     *
     * @param target 参数实体类
     * @return 请求参数 String
     */
    public String catRequestParams(Object target) {
        // Builds "name=value" pairs joined by "&", taking fields whose RequestParamsField reports
        // isParams true. Values go through the one-argument URLEncoder.encode. Example: a="x y"
        // and b=1 give "a=x+y&b=1". Pair order follows getDeclaredFields. A null getter result
        // throws inside the try, so that field is dropped.
        Field[] fields;
        StringBuilder params = new StringBuilder();
        if (target != null) {
            fields = target.getClass().getDeclaredFields();
        } else {
            throw new NullPointerException("catRequestParams target is null!");
        }
        String name;
        for (Field f : fields) {
            f.setAccessible(true);
            if (f.isAnnotationPresent(RequestParamsField.class)) {
                Annotation an = f.getAnnotation(RequestParamsField.class);
                try {
                    if ((boolean) RequestParamsField.class.getMethod("isParams").invoke(an)) {
                        name = f.getName();
                        // Example: userId becomes getUserId; getters named like isActive are not
                        // found.
                        name = "get" + name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);//生成getter方法名字
                        Method m = target.getClass().getMethod(name);
                        Object tf = m.invoke(target);//调用getter方法获取属性值
                        params.append(f.getName()).append('=').append(URLEncoder.encode(tf.toString())).append('&');
                    }
                } catch (Exception e) {

                }
            }
        }
        // Drops the trailing "&"; with no matching fields the result is an empty string.
        if (params.length() > 0) {
            params.delete(params.length() - 1, params.length());
        }
        return params.toString();
    }

    /**
     * 数据中必填字段是否有值未填写
     *
     * @param target 对象
     * @return 异常信息，"" 表示没问题
     */
    public String checkIntegrity(Object target) {
        // Returns the message for the first failing NeedField field, or "" if none fails. isNeed 1
        // requires non-null, 2 also requires a non-empty toString, and other values are not
        // checked. The value is read straight from the field, not through a getter. The message
        // has no space, for example "namecan't be null!".
        Field[] fields;
        if (target != null) {
            fields = target.getClass().getDeclaredFields();
        } else {
            throw new NullPointerException("checkIntegrity target is null!");
        }
        String exString = "";
        for (Field field : fields) {
            field.setAccessible(true);
            if (field.isAnnotationPresent(NeedField.class)) {
                Annotation an = field.getAnnotation(NeedField.class);
                try {
                    int need = (int) NeedField.class.getMethod("isNeed").invoke(an);
                    switch (need) {
                        case 1:
                            if (field.get(target) == null) {
                                exString = field.getName() + "can't be null!";
                                return exString;
                            }
                            break;
                        case 2:
                            if (field.get(target) == null) {
                                exString = field.getName() + "can't be null!";
                                return exString;
                            }
                            if (TextUtils.isEmpty(field.get(target).toString())) {
                                exString = field.getName() + "can't be \"\"!";
                                return exString;
                            }
                            break;
                        default:
                            break;

                    }
                } catch (Exception e) {

                }
            }
        }
        return exString;
    }

    /**
     * 父对象属性值赋值给子对象
     *
     * @param target 子对象
     * @param parent 父对象
     */
    public void copyParentObject(Object target, Object parent) {
        // For each non-synthetic field declared on the parent's class, reads the parent's getter
        // and calls the target's setter that takes exactly that field type. A pair with a missing
        // getter or setter is skipped. A null target or parent throws, with the same message
        // either way.
        Field[] fields;
        boolean flag;
        if (target == null || parent == null) {
            throw new NullPointerException("copyParentObject target is null!");
        } else {
            fields = parent.getClass().getDeclaredFields();
        }
        for (Field field : fields) {
            flag = field.isSynthetic();
            if (!flag) {
                try {
                    String name = field.getName();
                    String face = name.substring(0, 1).toUpperCase(Locale.getDefault());
                    name = "get" + face + name.substring(1);//生成getter方法名字
                    Method m = parent.getClass().getMethod(name);
                    Object tf = m.invoke(parent);//调用getter方法获取属性值
                    Method modifyFieldFunc = target.getClass().getMethod(
                            "set" + face + field.getName().substring(1), field.getType());
                    modifyFieldFunc.invoke(target, tf);

                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 把JavaBean  映射到 Map 有注解的 参数
     *
     * @param obj JavaBean
     * @return Map
     */
    public Map<String, Object> params2BodyMap(Object obj) {
        // Selects fields the same way as catRequestParams but keeps raw values, null included, in
        // a HashMap with no fixed order.
        Field[] fields;
        Map<String, Object> map = new HashMap<>();
        if (obj != null) {
            fields = obj.getClass().getDeclaredFields();
        } else {
            throw new NullPointerException("params2BodyMap target is null!");
        }
        String name;
        for (Field f : fields) {
            f.setAccessible(true);
            if (f.isAnnotationPresent(RequestParamsField.class)) {
                Annotation an = f.getAnnotation(RequestParamsField.class);
                try {
                    if ((boolean) RequestParamsField.class.getMethod("isParams").invoke(an)) {
                        name = f.getName();
                        name = "get" + name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);//生成getter方法名字
                        Method m = obj.getClass().getMethod(name);
                        Object object = m.invoke(obj);//调用getter方法获取属性值
                        map.put(f.getName(), object);
                    }
                } catch (Exception e) {

                }
            }
        }
        return map;
    }

    /**
     * 读取Application meta 数据
     *
     * @param context 上下文
     * @param key     metaKey
     * @return metaValue
     * @throws PackageManager.NameNotFoundException PackageManager.NameNotFoundException
     */
    public Object readApplicationMeta(Context context, String key)
            throws PackageManager.NameNotFoundException {
        // NameNotFoundException is passed to the caller rather than caught.
        ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // metaData is null when the manifest declares no meta-data; null is returned then.
        // An absent key returns null.
        Bundle metaData = appInfo.metaData;
        return metaData == null ? null : metaData.get(key);
    }

    /**
     * 读assets 文件
     */
    public String readAssets(Context context, String fileName) {
        // Returns only the first line of the asset, read in the default charset; a missing asset,
        // an empty file or a read error gives "". Closing isr also closes is, and the close in
        // finally covers failures before that point.
        String s = "";
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            InputStreamReader isr = new InputStreamReader(is, Charset.defaultCharset());
            BufferedReader br = new BufferedReader(isr);
            String line = br.readLine();
            if (line != null) {
                s = line;
            }
            isr.close();
        } catch (Throwable e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return s;
    }
}
