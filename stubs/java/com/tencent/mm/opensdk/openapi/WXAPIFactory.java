// Stand-in for the WeChat open SDK's factory (billing is not rebuilt here). There is no WeChat app on
// this device: isWXAppInstalled answers false and no request reaches a pay sheet, so nothing is ever
// paid. A test may say the app is there; a pay request is then recorded and answered as the app
// answers a pay the user leaves unpaid: its response (cancelled) comes back to the host app through
// the host's own pay-entry screen, <app package>.wxapi.WXPayEntryActivity, started with the
// response in its extras; the screen hands its intent to handleIntent.
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    /** Whether the device has the WeChat app; false here. */
    public static volatile boolean appInstalled = false;
    /** The last request sent to the app. */
    public static volatile PayReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StubApi(context, appId);
    }

    static final class StubApi implements IWXAPI {
        private final Context context;
        private String appId;

        StubApi(Context context, String appId) {
            this.context = context;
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
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            resp.errStr = "用户取消";
            resp.prepayId = req.prepayId;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            String host = context.getPackageName();
            Intent entry = new Intent().setComponent(new ComponentName(host, host + ".wxapi.WXPayEntryActivity"))
                    .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(entry);
            } catch (ActivityNotFoundException e) {
                // a host without the entry screen never hears the result
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
                return false;
            }
            if (extras.getInt(BaseResp.KEY_TYPE) != new PayResp().getType()) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
