/*
 * Provides the config service by handing each call to a static ConfigLoader method. The variants
 * with no arguments pass no callbacks, and init does nothing.
 */
package com.calvalio.config;

import android.content.Context;

import com.base.annotation.annotation.Route;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.service.IConfigService;
import com.calvalio.config.interfaces.ConfigLoader;

@Route(path = "/jallevan_library/ConfigInterface")
public class ConfigInterface implements IConfigService {
    
    @Override
    public void doGetCDN() {
        ConfigLoader.loadCdn();
    }
    
    @Override
    public void doGetConfig() {
        // With a null callback, no completion signal is sent once loading finishes.
        ConfigLoader.loadConfig(null);
    }
    
    @Override
    public void init(Context context) {
    
    }
    
    @Override
    public void doGetCDN(ResultCallback callback, ResultCallback completion) {
        ConfigLoader.loadCdnWithCallbacks(callback, completion);
    }
    
    @Override
    public void doGetConfig(ResultCallback callback) {
        ConfigLoader.loadConfig(callback);
    }
}
