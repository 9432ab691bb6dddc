/*
 * Reflection helpers for request beans and app resources, shared through one lazily created
 * instance. Three methods walk a bean's declared fields, read annotation flags and call the
 * matching public "get"/"set" methods to build a URL query string, a body map, check required
 * values or copy values between objects. Two more read a manifest meta-data entry and the first
 * line of an asset file. Failures inside each field step are logged and that field is skipped, so
 * callers get partial results rather than exceptions.
 */
package com.android.data.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.data.sdk.domain.interfaces.NeedField;
import com.android.data.sdk.domain.interfaces.RequestParamsField;

import java.io.BufferedReader;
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
     * Volatile so the double-checked lock in getInstance publishes a fully built object to other
     * threads.
     */
    public static volatile CommonTools instance;

    /**
     * The outer null check avoids locking once the instance exists; the inner check stops two
     * threads that both passed the first check from each creating one.
     */
    public static CommonTools getInstance() {
        if (instance == null) {
            synchronized (CommonTools.class) {
                if (instance == null) {
                    instance = new CommonTools();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a query string from fields marked with RequestParamsField whose isParams is true,
     * reading each value through its getter rather than the field itself.
     */
    public String catRequestParams(Object bean) {
        StringBuilder params = new StringBuilder();
        if (bean == null)
            throw new NullPointerException("catRequestParams target is null!");
        // Declared fields only, so inherited fields are never included, and their order is
        // whatever reflection returns.
        Field[] fields = bean.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            if (field.isAnnotationPresent(RequestParamsField.class)) {
                Annotation annotation = field.getAnnotation(RequestParamsField.class);
                try {
                    Method paramsMethod = RequestParamsField.class.getMethod("isParams");
                    boolean isParams = (boolean) paramsMethod.invoke(annotation);
                    if (isParams) {
                        String fieldName = field.getName();
                        // A field "userId" gives "UserId" and then "getUserId"; the getter must be
                        // public because getMethod only finds public methods.
                        String methodEnd = fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + fieldName.substring(1);
                        String getterMethodName = "get" + methodEnd;
                        Method getterMethod = bean.getClass().getMethod(getterMethodName);
                        Object value = getterMethod.invoke(bean);
                        // A null value throws here, which the catch below logs, so that field is
                        // left out. Values are URL-encoded, so a=1 and b="x y" give "a=1&b=x+y&".
                        params.append(fieldName).append('=').append(URLEncoder.encode(value.toString())).append('&');
                    }
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }
        // Drops the final '&' from the example above; an empty builder is left as is and "" is
        // returned.
        if (params.length() > 0)
            params.delete(params.length() - 1, params.length());
        return params.toString();
    }

    // Returns a message for the first required field that is missing, or "" if all are present.
    public String checkIntegrity(Object bean) {
        if (bean == null)
            throw new NullPointerException("checkIntegrity target is null!");
        // Stays "" when every required field passes, which is how callers tell success from
        // failure.
        String error = "";
        Field[] fields = bean.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            if (field.isAnnotationPresent(NeedField.class)) {
                Annotation annotation = field.getAnnotation(NeedField.class);
                try {
                    Method needMethod = NeedField.class.getMethod("isNeed");
                    // isNeed 1 only requires non-null; 2 also rejects values whose toString is
                    // empty; any other value is not checked.
                    int isNeed = (int) needMethod.invoke(annotation);
                    if (isNeed == 1) {
                        if (field.get(bean) == null) {
                            error = field.getName() + "can't be null!";
                            // Stops at the first failing field, so only one message is ever
                            // reported.
                            break;
                        }
                    } else if (isNeed == 2) {
                        if (field.get(bean) == null) {
                            error = field.getName() + "can't be null!";
                            break;
                        }
                        if (TextUtils.isEmpty(field.get(bean).toString())) {
                            error = field.getName() + "can't be \"\"!";
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }
        return error;
    }

    /**
     * Copies every non-synthetic field declared on the parent's class by calling its public getter
     * on parent and the matching setter on child; no annotation is needed.
     */
    public void copyParentObject(Object child, Object parent) {
        if (child == null || parent == null)
            throw new NullPointerException("copyParentObject target is null!");
        Field[] parentFields = parent.getClass().getDeclaredFields();
        for (Field parentField : parentFields) {
            if (parentField.isSynthetic())
                continue;
            String fieldName = parentField.getName();
            String methodEnd = fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + fieldName.substring(1);
            String getterMethodName = "get" + methodEnd;
            String setterMethodName = "set" + methodEnd;
            try {
                Method getterMethod = parent.getClass().getMethod(getterMethodName);
                Object value = getterMethod.invoke(parent);
                // The setter must take exactly the parent field's declared type, otherwise
                // getMethod throws and that field is skipped.
                Method setterMethod = child.getClass().getMethod(setterMethodName, parentField.getType());
                setterMethod.invoke(child, value);
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }

    /**
     * Same field selection and getter lookup as catRequestParams, but values are stored raw and
     * unencoded, and null values are kept as map entries.
     */
    public Map<String, Object> params2BodyMap(Object bean) {
        if (bean == null)
            throw new NullPointerException("params2BodyMap target is null!");
        Map<String, Object> params = new HashMap<>();
        Field[] fields = bean.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            if (field.isAnnotationPresent(RequestParamsField.class)) {
                Annotation annotation = field.getAnnotation(RequestParamsField.class);
                try {
                    Method paramsMethod = RequestParamsField.class.getMethod("isParams");
                    boolean isParams = (boolean) paramsMethod.invoke(annotation);
                    if (isParams) {
                        String fieldName = field.getName();
                        String methodEnd = fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + fieldName.substring(1);
                        String getterMethodName = "get" + methodEnd;
                        Method getterMethod = bean.getClass().getMethod(getterMethodName);
                        Object value = getterMethod.invoke(bean);
                        params.put(fieldName, value);
                    }
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }
        return params;
    }

    /**
     * Reads one entry from the application's manifest meta-data; the lookup exception is passed to
     * the caller instead of being logged.
     */
    public Object readApplicationMeta(Context context, String metaName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle metaData = applicationInfo.metaData;
        if (metaData == null)
            return null;
        return metaData.get(metaName);
    }

    /**
     * Returns only the first line of the asset, decoded with the platform default charset, or ""
     * if the file is empty or cannot be opened or read.
     */
    public String readAssets(Context context, String fileName) {
        String line = "";
        try (InputStream is = context.getAssets().open(fileName)) {
            InputStreamReader isr = new InputStreamReader(is, Charset.defaultCharset());
            BufferedReader bufferedReader = new BufferedReader(isr);
            String temp = bufferedReader.readLine();
            if (temp != null)
                line = temp;
            // Closing the reader wrapper also closes the underlying asset stream.
            isr.close();
        } catch (Throwable tr) {
            LogUtils.printThrowable(tr);
        }
        return line;
    }
}
