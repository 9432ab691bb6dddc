/*
 * Contract for a logging component, covering setup, page lifecycle, promotion reports and
 * permission results. Interface fields are implicitly public, static and final, so the string
 * constants below can be used without an instance.
 */
package com.bh.sdk;

import android.app.Application;
import android.content.Context;

public interface IXMLog {

    /**
     * TYPE_ constants name actions (show, click, close), while the ENTRY_TYPE_ constants name
     * entry kinds (page, entry, share).
     */
    static final String TYPE_SHOW = "show";
    static final String TYPE_CLICK = "click";
    static final String TYPE_CLOSE = "close";
    static final String ENTRY_TYPE_PAGE = "page";
    static final String ENTRY_TYPE_ENTRY = "entry";
    static final String ENTRY_TYPE_SHARE = "share";

    //注册获取日志的回调接口（可在子类中实现，可以在应用入口处初始化）
    public void initEntry(Context context);

    //应用入口处第一个初始化组件，用于初始化日志组件
    public void preInit(Application application);

    //初始化第二个初始化组件，用于初始化日志组件
    public void init();

    /*启动页面 onResume*/
    public void onResume(String pageName);

    /*启动页面 onPause*/
    public void onPause(String pageName);

    //推广上报
    //buttonId  按钮id
    //actionType  action类型
    //entryName 渠道名称
    //externalInfo  额外参数
    public void reportActivityLog(String buttonId, String actionType, String entryName, String externalInfo);

    /**
     * Takes the same parameters as Activity.onRequestPermissionsResult: the request code, the
     * permissions asked for, and one grant result per permission.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /*页面进入 pageStart*/
    public void onPageStart(String pageName);

    /*页面退出 pageEnd*/
    public void onPageEnd(String pageName);

}
