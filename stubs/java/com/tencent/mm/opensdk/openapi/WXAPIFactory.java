// Stand-in for the WeChat open SDK's factory (billing is not rebuilt here). There is no WeChat app on
// this device: isWXAppInstalled answers false and no request reaches a pay sheet, so nothing is ever
// paid. A test may say the app is there; a request is then only recorded (the app's reply comes back
// to the host app, as a real one would, through its own pay-entry screen).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    /** Whether the device has the WeChat app; false here. */
    public static volatile boolean appInstalled = false;
    /** The last request sent to the app. */
    public static volatile PayReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StubApi(appId);
    }

    static final class StubApi implements IWXAPI {
        private String appId;

        StubApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || appId.length() == 0) {
                return false;
            }
            this.appId = appId;
            return appInstalled;
        }

        @Override
        public boolean isWXAppInstalled() {
            return appInstalled;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return appInstalled;
        }

        @Override
        public boolean sendReq(PayReq req) {
            if (!appInstalled || req == null || !req.checkArgs() || !req.appId.equals(appId)) {
                return false;
            }
            lastReq = req;
            return true;
        }
    }
}
