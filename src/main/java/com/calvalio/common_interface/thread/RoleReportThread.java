/*
 * Reports the role and role id given at construction by calling submitRoleSync once per activate
 * interval, until it returns true or running is cleared. The loop sleeps before every attempt.
 */
package com.calvalio.common_interface.thread;

import com.calvalio.base.AppConfig;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.common_interface.interfaces.CommonInterfaceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报角色信息定时线程
 *
 */

public class RoleReportThread extends Thread {
    
    public boolean running = true;
    
    public String role;
    public String roleId;
    
    public RoleReportThread(String role, String roleId) {
        this.role = role;
        this.roleId = roleId;
    }
    
    @Override
    public void run() {
        boolean runExit = false;
        while (running) {
            try {
                Thread.sleep(AppConfig.getInstance().getActivateInterval());
            } catch (Throwable e) {
            }
            if (runExit) {
                running = false;
            }
            
            if (!running) {
                break;
            }
            // The map is rebuilt on each pass from the current role and roleId fields, with each
            // value first passed through params2Str.
            Map<String, Object> bizObject = new HashMap<>();
            bizObject.put("role", CommonTools.params2Str(role));
            bizObject.put("role_id", CommonTools.params2Str(roleId));
            
            // A true result ends the loop, but only after one more sleep and the running check at
            // the top.
            runExit = CommonInterfaceManager.submitRoleSync(bizObject);
        }
    }
}
