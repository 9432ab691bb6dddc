/*
 * Fixed identity facts the SDK reports through IConstant: the name "obratix", the version from
 * SdkConfig.sdkVersion, isBiliSDK false, and an empty getVersion.
 */
package com.obratix.android;

import com.obratix.android.api.SdkConfig;
import com.obratix.android.dynamic.IConstant;

public class SdkConstant implements IConstant {

    public static final String SDK_NAME = "obratix";

    @Override
    public String getSDK_NAME() {
        return SDK_NAME;
    }

    @Override
    public String getSDK_Version() {
        return SdkConfig.sdkVersion;
    }

    @Override
    public boolean isBiliSDK() {
        return false;
    }

    @Override
    public String getVersion() {
        return "";
    }
}
