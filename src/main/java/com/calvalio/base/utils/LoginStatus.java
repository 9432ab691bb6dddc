/*
 * Decides whether a given installed package reports a logged-in user. It gates on that package's
 * versionCode against a threshold held in static state, then optionally asks the package's content
 * provider on a worker thread. checkLoginStatus must run before queryLoginStatus for the threshold
 * to match the current AppConfig mode; calling queryLoginStatus directly uses whatever value was
 * last set.
 */
package com.calvalio.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.calvalio.base.AppConfig;

public class LoginStatus {
    /**
     * Shared result written by the worker thread in queryLoginStatus and read after the join; it
     * keeps its last value between calls.
     */
    public static boolean loggedIn = false;

    /**
     * Projection for the provider query; only "logged" is read back.
     */
    public static String[] columns = {"uid", "logged"};

    /**
     * 支持远程调用的最小版本号(versionCode)
     */
    public static long minVersionCode = 512000;

    public static String[] getColumns() {
        return columns;
    }

    /**
     * 查询登录状态
     */
    public static boolean checkLoginStatus(Context context, String pkg){
        // Picks the versionCode threshold from the SSO mode before querying.
        if (AppConfig.getInstance().isNewSsoLogin()) {
            minVersionCode = 512000;
        } else {
            minVersionCode = 301000;
        }
        return queryLoginStatus(context, pkg);
    }

    /**
     * 判断版本是否支持远程调用
     * @return true版本支持，否则返回false
     */
    public static boolean isVersionSupported(Context context, String pkg){
        synchronized (LoginStatus.class){
            PackageManager pkManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = pkManager.getPackageInfo(pkg, PackageManager.GET_CONFIGURATIONS);
                // A missing package or any lookup error falls through to false.
                return packageInfo.versionCode >= minVersionCode;
            }catch (Throwable ignored){
            }
        }
        return false;
    }

    public static boolean setLoggedIn(boolean loggedIn){
        LoginStatus.loggedIn = loggedIn;
        return LoginStatus.loggedIn;
    }

    public static boolean queryLoginStatus(final Context context, String pkg){
        boolean supportRemote = isVersionSupported(context, pkg);
        // In the new SSO mode this version check alone is the answer and no provider query runs.
        boolean ans = supportRemote;
        if (!AppConfig.getInstance().isNewSsoLogin()){//检查远程登录状态
            if (supportRemote){
                try {
                    // The query runs on its own thread so the caller waits at most the join
                    // timeout below.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                            Cursor cursor = context.getContentResolver().query(
                                    Uri.parse("content://tv.danmaku.bili.providers.BiliDataProvider/status/logged"),
                                    LoginStatus.getColumns(), null, null, null);
                            // A null cursor counts as logged out. An empty cursor leaves loggedIn
                            // unchanged, and any positive "logged" value counts as logged in.
                            if (cursor == null) {
                                setLoggedIn(false);
                            } else {
                                if (cursor.moveToFirst()) {
                                    setLoggedIn(cursor.getInt(cursor.getColumnIndex("logged")) > 0);
                                }
                                cursor.close();
                            }
                            } catch (Throwable ignored) {
                            }
                        }
                    });
                    thread.start();
                    // Waits up to 2000 ms. If the worker has not finished, the join returns anyway
                    // and the stale loggedIn from an earlier call (initially false) is used.
                    thread.join(2000);

                    // Reads the shared flag, not the version check, so a supported version can
                    // still give false.
                    ans = loggedIn;
                }catch (Throwable ignored){
                    ans = false;
                }
            }
        }
        return ans;
    }
}
