/*
 * Static helpers for the free-flow service. loadConfig posts an empty parameter map through
 * VerifyChannelPresenter and blocks until that request's onComplete fires; on success it parses
 * the body into a ConfigFreeResModel and applies it to SdkConfigManager. getFree hands each
 * request to FreeRequestTask on a fresh thread, and buildEncodedParams assembles the request map.
 * The initialized flag is state shared across threads.
 */
package com.calvalio.free.interfaces;

import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.ConfigFreeResModel;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.DeviceIds;

import copy.google.json.JSON;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class FreeConfigHelper {
    
    /**
     * Marked volatile so that a value written by setInitialized on one thread is seen by readers
     * on any other thread.
     */
    public static volatile boolean _initialized = false;
    
    public static boolean isInitialized() {
        return _initialized;
    }

    // Blocks the calling thread until the free-flow config request completes.
    public static void loadConfig() {
        // The latch has a single count and is released only in onComplete, which the presenter
        // calls after both onSuccess and onFailure, so await returns after either outcome. If
        // await is interrupted, the exception is swallowed and loadConfig returns early.
        final CountDownLatch freeFlowLatch = new CountDownLatch(1);
        Map<String, Object> params = new HashMap<>();
        VerifyChannelPresenter freePresenter = new VerifyChannelPresenter();
        freePresenter.verifyChannel(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ConfigFreeResModel model = new JSON().fromJson(result, ConfigFreeResModel.class);
                SdkConfigManager.getInstance().applyFreeFlow(model);
            }

            // Failures are ignored, so the free-flow settings already held in SdkConfigManager
            // stay as they were.
            @Override
            public void onFailure(String msg, int errorCode) {
            }

            @Override
            public void onComplete() {
                freeFlowLatch.countDown();
            }
        });
        try {
            freeFlowLatch.await();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Returns the value it stores, so a caller can set the flag and test it in one expression.
     */
    public static boolean setInitialized(boolean value){
        _initialized = value;
        return value;
    }
    
    public static Map buildParams(String gameKey, String pkg) {
        return buildEncodedParams(gameKey, pkg);
    }

    public static void getFree(String gameKey, String pkg, String currentTime, ResultCallback callback) {
        // A new thread is started on every call, so getFree returns at once and does no work on
        // the calling thread.
        Thread thread = new Thread(new FreeRequestTask(gameKey, pkg, currentTime, callback));
        thread.start();
    }

    public static Map<String, Object> buildEncodedParams(String gameKey, String pkg) {
        try {
            // URL-encodes gameKey as UTF-8, so "a b&c" becomes "a+b%26c". If encoding throws, the
            // raw value is kept; pkg is never encoded.
            gameKey = URLEncoder.encode(gameKey, "utf-8");
        } catch (Throwable ignore) {
        }
        Map<String, Object> params = new HashMap<>();
        params.put("source_url", gameKey);
        params.put("game_id", pkg);
        params.put("pip", DeviceIds.getLocalIp());
        return params;
    }

}
