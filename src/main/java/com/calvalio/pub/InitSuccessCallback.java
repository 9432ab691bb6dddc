/*
 * Starts whichever SDK isnew selects once fetchConfig calls onSuccess, using the startup arguments
 * it holds; the result string is ignored. The new SDK is initialised with an ExitForwarder and the
 * init listener is told of success right here, while the legacy SDK gets the init listener itself,
 * an ExitCallbackForwarder and the account listener stored on GSCPubCommon. Share support is set
 * up last in both cases.
 */
package com.calvalio.pub;

import android.app.Activity;

import com.obratix.android.ObraTixImpl;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.calvalio.base.interfaces.ResultCallback;

public class InitSuccessCallback implements ResultCallback {
    public final Activity activity;
    public final String appKey;
    public final String gameId;
    public final String serverId;
    public final String signKey;
    public final ExitListener exitListener;
    public final InitCallbackListener initListener;

    /**
     * The GSCPubCommon argument is not stored, and exitListener comes before the init listener.
     */
    public InitSuccessCallback(GSCPubCommon common, Activity activity, String appKey, String gameId, String serverId, String signKey, ExitListener exitListener, InitCallbackListener initCallbackListener) {
        this.activity = activity;
        this.appKey = appKey;
        this.gameId = gameId;
        this.serverId = serverId;
        this.signKey = signKey;
        this.exitListener = exitListener;
        this.initListener = initCallbackListener;
    }

    @Override
    public void onSuccess(String result) {
        if (GSCPubCommon.isNewSdkEnabled()) {
            GscSdkManager.getInstance().initSdk(this.activity, this.appKey, this.gameId, this.serverId, this.signKey, new ExitForwarder(this));
            InitCallbackListener listener = this.initListener;
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            ObraTixImpl.create(false, this.activity, this.appKey, this.gameId, this.serverId, this.signKey, this.initListener, new ExitCallbackForwarder(this));
            ObraTixImpl.getInstance().setAccountListener(GSCPubCommon.getInstance().accountListener);
        }
        GscSdkManager.getInstance().initShareSdk(GSCPubCommon.isNewSdkEnabled(), this.activity, this.appKey, this.gameId, this.serverId, this.signKey);
    }
}
