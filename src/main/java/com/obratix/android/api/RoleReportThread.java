/*
 * Reports a newly created game role in the background, retrying after each failure. Each pass
 * sleeps for SdkConfig's activate interval and calls BiliApiClient.createRole, writing a
 * "collectApi_create_role" marker on success. It then reports the result, "0" or "1", through
 * ExpiresReporter and a custom "create_role" event. After a success, the thread ends at the start
 * of the next pass, once that sleep is over.
 */
package com.obratix.android.api;

import android.content.Context;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.core.BiliApiClient;
import com.obratix.android.utils.FileUtils;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

public class RoleReportThread extends Thread {
    public Context context;
    public String roleId;
    public String roleName;
    /**
     * Not volatile; run clears it after a success.
     */
    public boolean running = true;
    public String zoneId;

    public RoleReportThread(Context context, String roleName, String roleId, String zoneId) {
        this.context = context;
        this.roleName = roleName;
        this.roleId = roleId;
        this.zoneId = zoneId;
    }

    @Override
    public void run() {
        boolean success = false;
        while (this.running) {
            try {
                Thread.sleep(SdkConfig.getInstance().getActivateIntervalMillis());
            } catch (InterruptedException e) {
                LogUtils.printExceptionStackTrace(e);
            }
            // The success check comes after the sleep, so a success is followed by one more full
            // interval before the thread exits.
            if (success) {
                this.running = false;
            }
            if (!this.running) {
                return;
            }
            // Reset on each pass, so every failed attempt sends its own "1" report, one per
            // interval while failures continue.
            String result = "0";
            try {
                BiliApiClient.createRole(this.context, this.roleName, this.roleId);
                FileUtils.writeValue(this.context, "collectApi_create_role", "create_role");
                success = true;
            } catch (ObraTixExceptionCode e1) {
                LogUtils.printExceptionStackTrace(e1);
                result = "1";
            } catch (HttpException | IOException e2) {
                LogUtils.printExceptionStackTrace(e2);
                result = "1";
            }
            // String concatenation turns a null zoneId into the text "null".
            ExpiresReporter expiresReporter = new ExpiresReporter(this.context, "" + this.zoneId);
            expiresReporter.reportCreateRole(this.roleName, this.roleId, result);
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("result", result);
            hashMap.put("role_name", this.roleName);
            hashMap.put("role_id", this.roleId);
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "create_role", "", "1", hashMap);
        }
    }
}
