/*
 * Builds a bid string from the first non-empty of three device identifiers. The chosen value is
 * hashed with MD5Utils.md5, and the result is a two-letter prefix naming the source, then the
 * three characters salt picks from the hash, then the whole hash. getInstance hands out one shared
 * instance through double-checked locking.
 */
package com.base.deviceutils.utils;

import android.text.TextUtils;

/**
 * Bid是接口的配置、生成算法类
 */
public class BidUtils {

    // bid算法中取特征码，通过以下三位字母得到
    // bid的生成方式为（支charat的特征码前缀 + 3位salt + 特征码，详情看salt生成方法）
    public static final int SALT_P1 = 2;
    public static final int SALT_P2 = 13;
    public static final int SALT_P3 = 23;

    public static BidUtils bidUtils;

    public static BidUtils getInstance(){
        if(bidUtils == null){
            synchronized (BidUtils.class){
                if(bidUtils == null){
                    bidUtils = new BidUtils();
                }
            }
        }
        return bidUtils;
    }


    /**
     * 取输入字符串特定位3位字母作为salt
     */
    public static String salt(String c) {
        String result = "";
        try {
            // Reads indexes 2, 13 and 23, so the input needs at least 24 characters; a shorter one
            // ends in IndexOutOfBoundsException and yields "".
            result += "" + c.charAt(SALT_P1) + c.charAt(SALT_P2) + c.charAt(SALT_P3);
        } catch (IndexOutOfBoundsException e) {
            // 输入长度不足时返回空串
        }
        return result;
    }

    /**
     * 通过传入Imei获取接口sdk使用的，key为bid的值
     */
    public String getBid(String deviceIdentifier, String oaid,String androidid) {
        String bid = "";
        String bidKeyPrefix = "";
            String bidIdentifier = "";

        // Any Throwable while hashing the device identifier falls through to the oaid branch. The
        // oaid and androidid branches below have no such catch, and with all three inputs empty
        // the result is "".
        try {
            if (!TextUtils.isEmpty(deviceIdentifier)) {
                bidIdentifier = MD5Utils.md5(deviceIdentifier);
                bidKeyPrefix = "XZ";
                bid = bidKeyPrefix + salt(bidIdentifier) + bidIdentifier;
                return bid;
            }
        }catch (Throwable e){

        }


        if (!TextUtils.isEmpty(oaid)) {
            bidIdentifier = MD5Utils.md5(oaid);
            bidKeyPrefix = "XY";
            bid = bidKeyPrefix + salt(bidIdentifier) + bidIdentifier;
        } else if (!TextUtils.isEmpty(androidid)) {
            bidIdentifier = MD5Utils.md5(androidid);
            bidKeyPrefix = "XX";
            bid = bidKeyPrefix + salt(bidIdentifier) + bidIdentifier;
        }

        return bid;

    }

}
