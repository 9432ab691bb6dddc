/*
 * Router-registered free-flow service whose init does nothing. getFree passes its four arguments
 * unchanged to FreeConfigHelper.getFree, which starts a new thread for each call, so getFree
 * returns before any work on the request is done.
 */
package com.calvalio.free;

import android.content.Context;

import com.base.annotation.annotation.Route;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.service.IFreeService;
import com.calvalio.free.interfaces.FreeConfigHelper;

@Route(path = "/gsc_free_library/FreeInterface")
public class FreeInterface implements IFreeService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void getFree(String gameKey, String pkg, String currentTime, ResultCallback callback) {
        FreeConfigHelper.getFree(gameKey, pkg, currentTime, callback);
    }

}
