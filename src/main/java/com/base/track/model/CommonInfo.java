/*
 * Holds device, app and user details as strings, filled and read either through its public fields
 * or through the matching getters and setters, which do nothing else. The oaid member alone is a
 * boolean switch: getOaid reads BaseDevice.oaid when it is on and returns an empty string when it
 * is off.
 */
package com.base.track.model;

import com.base.deviceutils.BaseDevice;

public class CommonInfo {
    /**
     * Every field is public, so code can bypass the setters. All values, including numeric ones,
     * are stored as strings.
     */
    public String ip;
    public String net;//网络环境
    public String app_ver_code;
    public String app_ver;
    public String brand;
    public String sdk_ver;
    public String os; //系统
    public String sys_ver;//系统版本号
    public String imei;//硬件设备的imei
    public String model; //硬件设备的型号
    public String user_id; //用户id
    public String bid;//项目名
    public String dp;//宽高比
    public String mac; //获取手机的MAC地址
    public String android_id; //手机的ANDROID_ID
    public String is_root; //手机是否Root
    public String buvid;
    public String appStart;               //启动时间(毫秒)
    public String appMemory;          //内存使用(兆)
    public String cpuRate;                 //cpu使用(百分比)

    // when set, getOaid() returns the device OAID
    public boolean oaid = false;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getApp_ver_code() {
        return app_ver_code;
    }

    public void setApp_ver_code(String app_ver_code) {
        this.app_ver_code = app_ver_code;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSdk_ver() {
        return sdk_ver;
    }

    public void setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getSys_ver() {
        return sys_ver;
    }

    public void setSys_ver(String sys_ver) {
        this.sys_ver = sys_ver;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getDp() {
        return dp;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public String getIs_root() {
        return is_root;
    }

    public void setIs_root(String is_root) {
        this.is_root = is_root;
    }

    public String getBuvid() {
        return buvid;
    }

    public void setBuvid(String buvid) {
        this.buvid = buvid;
    }

    public String getAppStart() {
        return appStart;
    }

    public void setAppStart(String appStart) {
        this.appStart = appStart;
    }

    public String getAppMemory() {
        return appMemory;
    }

    public void setAppMemory(String appMemory) {
        this.appMemory = appMemory;
    }

    public String getCpuRate() {
        return cpuRate;
    }

    public void setCpuRate(String cpuRate) {
        this.cpuRate = cpuRate;
    }

    /**
     * BaseDevice.oaid is read on each call and not stored here, so a change to it after the switch
     * is set still shows up. With the switch off, the result is "" rather than null.
     */
    public String getOaid() {
        return oaid ? BaseDevice.oaid : "";
    }

    /**
     * Sets only the switch, not an identifier value.
     */
    public void setOaid(boolean oaid) {
        this.oaid = oaid;
    }

}
