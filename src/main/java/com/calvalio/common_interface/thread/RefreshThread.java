/*
 * Calls syncActivation once per activate interval until it returns true or running is cleared. The
 * loop sleeps before every call, the first one included.
 */
package com.calvalio.common_interface.thread;

import com.calvalio.base.AppConfig;
import com.calvalio.common_interface.interfaces.CommonInterfaceManager;

/**
 * 定时请求接口，返回成功后停止
 */

public class RefreshThread extends Thread {
    
    /**
     * Clearing this stops the loop at the next check after the sleep.
     */
    public boolean running = true;
    
    @Override
    public void run() {
        boolean runExit = false;
        while (running) {
            try {
                Thread.sleep(AppConfig.getInstance().getActivateInterval());
            } catch (Throwable e) {
            }
            // A true result does not stop the loop at once: one more sleep passes before the loop
            // ends.
            if (runExit) {
                running = false;
            }
            
            if (!running) {
                break;
            }
            
            runExit = CommonInterfaceManager.syncActivation();
        }
        
    }
}
