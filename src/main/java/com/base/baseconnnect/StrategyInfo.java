/*
 * Holds one device strategy parsed from a comma-separated key list and value list, and needInit
 * decides whether tracking may initialise on this device. Only positions 1, 3, 4 and 5 of each
 * seven-part list are used. Each key part there is a numeric rule code, and the matching value
 * part is the system API level, SDK version, brand or model it applies to. needInit passes only
 * when all four checks pass.
 */
package com.base.baseconnnect;

import android.os.Build;
import android.text.TextUtils;

public class StrategyInfo {
    public String sdkVer;
    public String brand;
    public String model;
    public int key_sysVer;
    public int key_sdkVer;
    public int key_brand;
    public int key_model;
    public int sysVer;

    public StrategyInfo(String key, String value) {
        String[] keys = key.split(",");
        String[] values = value.split(",");
        // Any length other than seven, in either list, leaves the codes at 0 and sdkVer null, so
        // every check passes. A non-numeric part throws NumberFormatException out of the
        // constructor.
        if (keys.length == 7 && values.length == 7) {
            sysVer = Integer.parseInt(values[1]);
            sdkVer = values[3];
            brand = values[4];
            model = values[5];

            key_sysVer = Integer.parseInt(keys[1]);
            key_sdkVer = Integer.parseInt(keys[3]);
            key_brand = Integer.parseInt(keys[4]);
            key_model = Integer.parseInt(keys[5]);
        }
    }

    private String getBrand() {
        return TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
    }

    private String getModel() {
        return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
    }

    private int getSysVer() {
        return Build.VERSION.SDK_INT;
    }

    private boolean matchSysVer() {
        boolean flag = true;
        // Code 1 fails on an equal level, 2 when the device is above sysVer, 3 when below, and 4
        // when not equal; other codes pass. Example: code 2 with sysVer 30 fails on API level 31.
        switch (key_sysVer) {
            case 1:
                if (sysVer == getSysVer()) flag = false;
                break;
            case 2:
                if (getSysVer() > sysVer) flag = false;
                break;
            case 3:
                if (getSysVer() < sysVer) flag = false;
                break;
            case 4:
                if (sysVer != getSysVer()) flag = false;
                break;
        }
        return flag;
    }

    private boolean matchSdkVer(String sdkVer) {
        boolean flag = true;
        // 传入的SDK版本号为空或策略版本号为"0"时不校验SDK版本号
        if (!TextUtils.isEmpty(sdkVer) && !"0".equals(this.sdkVer)) {
            // The check fails when the versions are equal, so the strategy names an SDK version to
            // exclude.
            flag = !sdkVer.equals(this.sdkVer);
        }
        return flag;
    }

    private boolean matchBrand() {
        boolean flag = true;
        // Code 1 fails on a matching brand and code 4 on any other brand; other codes pass.
        // matchModel applies the same rule to the model.
        switch (key_brand) {
            case 1:
                flag = !getBrand().equals(brand);
                break;
            case 4:
                flag = getBrand().equals(brand);
                break;
        }
        return flag;
    }

    private boolean matchModel() {
        boolean flag = true;
        switch (key_model) {
            case 1:
                flag = !getModel().equals(model);
                break;
            case 4:
                flag = getModel().equals(model);
                break;
        }
        return flag;
    }

    public boolean needInit(String sdkVersion) {
        return matchSysVer() && matchSdkVer(sdkVersion) && matchBrand() && matchModel();
    }
}
