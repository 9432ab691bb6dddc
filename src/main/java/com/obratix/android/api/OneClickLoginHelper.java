/*
 * Decides whether one-click login through another installed app is possible. isVersionSupported
 * reads that app's version code and compares it with a threshold chosen by SdkConfig's new-SSO
 * flag. Under the new flow, checkOneClickLogin returns that result directly. Under the old flow,
 * it also queries the app's content provider on a helper thread for a logged-in flag and uid, and
 * reports the outcome through the given ExpiresReporter.
 */
package com.obratix.android.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

public class OneClickLoginHelper {
    /**
     * Written by the query thread and read by the caller after join. It keeps its previous value
     * if the provider returns no row or the query does not finish within two seconds.
     */
    public boolean loggedIn = false;
    public String uid;
    /**
     * Column names requested from the provider; the cursor handling looks each one up by name.
     */
    public String[] projection = {"uid", "logged"};

    public OneClickLoginHelper() {
        String[] tokenProjection = {"uid", "access_key"};
    }

    /**
     * Any failure, such as the package not being installed, is swallowed and yields false. With
     * the new flow, version 512000 passes and 511999 fails; with the old flow, 301000 fails and
     * 301001 passes. The class-level lock serializes calls across all instances.
     */
    public final boolean isVersionSupported(final Context context, String packageName) {
        boolean z = false;
        synchronized (OneClickLoginHelper.class) {
            try {
                int lastVersionCode = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionCode;
                if (SdkConfig.getInstance().isUseNewSsoLogin()) {
                    if (lastVersionCode >= 512000) {
                        z = true;
                    }
                } else if (lastVersionCode > 301000) {
                    z = true;
                }
            } catch (Throwable th) {
            }
        }
        return z;
    }

    public boolean checkOneClickLogin(final Context context, ExpiresReporter reporter) {
        boolean res = isVersionSupported(context, "tv.danmaku.bili");
        // Only the old flow with a supported version queries the provider; every other case
        // returns the version check result.
        if (!SdkConfig.getInstance().isUseNewSsoLogin() && res) {
            try {
                // Reads the login state from the Bilibili app's provider, waiting at most two seconds
                Thread queryThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cursor cursor = context.getContentResolver().query(Uri.parse("content://tv.danmaku.bili.providers.BiliDataProvider/status/logged"), OneClickLoginHelper.this.projection, null, null, null);
                            if (cursor == null) {
                                OneClickLoginHelper.this.loggedIn = false;
                                return;
                            }
                            if (cursor.moveToFirst()) {
                                OneClickLoginHelper.this.uid = cursor.getString(cursor.getColumnIndex("uid"));
                                OneClickLoginHelper.this.loggedIn = cursor.getInt(cursor.getColumnIndex("logged")) > 0;
                            }
                            cursor.close();
                        } catch (Throwable th) {
                            OneClickLoginHelper.this.loggedIn = false;
                        }
                    }
                });
                queryThread.start();
                // join returns after two seconds even if the query is still running, and loggedIn
                // then holds whatever value it had before.
                queryThread.join(2000L);
            } catch (Throwable th) {
                try {
                    reporter.reportEvent(1, "", 2001, th.getMessage() + "=oneClickLogin");
                } catch (Throwable th2) {
                }
                return false;
            }
            try {
                // Reporting errors are ignored so that the login check still returns its result.
                reporter.reportEvent(0, "", 2001, "isOneClickLogin=" + this.loggedIn);
            } catch (Throwable th) {
            }
            return this.loggedIn;
        }
        return res;
    }
}
