/*
 * Turns a timestamp string into a relative "time ago" label measured against the SDK's server
 * clock.
 */
package com.calvalio.base.utils;

import com.calvalio.base.SdkConfigManager;

/**
 * 时间工具类
 */
public class TimeUtils {


    /**
     * 获取一个"前..."的字符串
     */
    public static String formatTimeAgo(String timeString)
    {
        String result;

        try{
            // Both values are treated as milliseconds, since the difference is divided by 1000 to
            // get seconds.
            long now = SdkConfigManager.getInstance().getServerTime();
            long timestamp = java.lang.Long.parseLong(timeString);

            long delta = (now - timestamp) / 1000;

            // Seconds pick the unit: under 60 gives "just now", under 3600 minutes, under 86400
            // hours, otherwise days. Each count is truncated, so 5400 s gives 1 hour. A timestamp
            // in the future gives a negative delta and also lands in the first case.
            if(delta < 1 * 60)
            {
                result =  "刚刚";
            }
            else if(delta < 60 * 60)
            {
                result = (delta / 60) + "分钟前"  ;
            }
            else if(delta < 24 * 60 * 60)
            {
                result = (delta / 3600) + "小时前" ;
            }
            else
            {
                result = (delta / 86400) + "天前" ;
            }
        }catch (Throwable ignored){
            // A null or non-numeric string, or a failure reading the server time, gives the fixed
            // history label.
            result = "历史记录";
        }
        return result;
    }
}
