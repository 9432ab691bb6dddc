package com.base.socializelib.handler;

import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;

public interface IShareHandler {
    /**
     * handler is the handler that the platform result is reported through (usually this one).
     */
    void share(IShareHandler handler, BaseShareParam params, ShareLisener lisener);
}
