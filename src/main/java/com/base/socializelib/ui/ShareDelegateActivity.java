/*
 * Runs one platform share in an activity of its own. start leaves the handler, parameters and type
 * name in statics and launches the activity. onCreate picks a platform handler from the type name
 * and starts the share with mResultListener, and onActivityResult passes the platform app's answer
 * back to the same handler. The listener lets only the first result through, records it and
 * finishes the activity, and onDestroy then releases the handler and the statics.
 */
package com.base.socializelib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.socializelib.SocializeAPI;
import com.base.socializelib.data.SocializeData;
import com.base.socializelib.handler.BaseShareHandler;
import com.base.socializelib.handler.IShareHandler;
import com.base.socializelib.handler.ShareTransitHandler;
import com.base.socializelib.handler.qq.QQChatShareHandler;
import com.base.socializelib.handler.qq.QQZoneShareHandler;
import com.base.socializelib.handler.sina.SinaShareHandler;
import com.base.socializelib.handler.wx.WxChatShareHandler;
import com.base.socializelib.handler.wx.WxMomentShareHandler;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.utils.ResourceUtil;

/**
 * An invisible activity that runs one platform share: it builds the platform handler, starts the
 * share from itself so that the platform app answers to its onActivityResult, reports the result
 * through the transit handler and closes. Its state is handed over in statics by start.
 */
public class ShareDelegateActivity extends Activity {
    /**
     * These statics carry the share from start to onCreate, so only one pending share can exist at
     * a time; a second start overwrites the first.
     */
    public static IShareHandler sTransitHandler;
    public static BaseShareParam sShareParam;
    public static String sTypeName;

    public BaseShareHandler mHandler;
    public String mTypeName;
    /**
     * Set by markSent on the first result, so the tracking record and the forwarding happen once
     * even if the handler reports again.
     */
    public boolean mResultSent;

    /**
     * Each outcome is tracked as "1" success, "2" failure or "3" cancel under mTypeName, and only
     * a ShareTransitHandler gets the result forwarded. finish runs on every call, including
     * repeated ones.
     */
    public final ShareLisener mResultListener = new ShareLisener() {
        @Override
        public void onSuccess(String media, int code) {
            if (markSent()) {
                SocializeData.trackMediaData(mTypeName, "1");
                if (sTransitHandler instanceof ShareTransitHandler) {
                    ((ShareTransitHandler) sTransitHandler).onSuccess(media, code);
                }
            }
            finish();
        }

        @Override
        public void onFailure(String media, int code, String msg) {
            if (markSent()) {
                SocializeData.trackMediaData(mTypeName, "2");
                if (sTransitHandler instanceof ShareTransitHandler) {
                    ((ShareTransitHandler) sTransitHandler).onError(media, code, msg);
                }
            }
            finish();
        }

        @Override
        public void onCancel(String media, int code) {
            if (markSent()) {
                SocializeData.trackMediaData(mTypeName, "3");
                if (sTransitHandler instanceof ShareTransitHandler) {
                    ((ShareTransitHandler) sTransitHandler).onCancel(media);
                }
            }
            finish();
        }
    };

    /**
     * The statics are set before startActivity because the new activity's onCreate reads them; the
     * type name also goes into the "share_type" extra.
     */
    public static void start(IShareHandler handler, Activity activity, BaseShareParam params, String typeName) {
        sTransitHandler = handler;
        sShareParam = params;
        sTypeName = typeName;
        Intent intent = new Intent(activity, ShareDelegateActivity.class);
        intent.putExtra("share_type", typeName);
        activity.startActivity(intent);
    }

    private boolean markSent() {
        if (mResultSent) {
            return false;
        }
        mResultSent = true;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTypeName = getIntent().getStringExtra("share_type");
        // The extra takes precedence; the static type name is the fallback when the intent has
        // none.
        if (mTypeName == null) {
            mTypeName = sTypeName;
        }
        // Only these five names get a handler. Any other name, "DYNAMIC" included, leaves mHandler
        // null and ends in the failure below.
        if ("QQ".equals(mTypeName)) {
            mHandler = new QQChatShareHandler(this, SocializeAPI.msocializeconfig);
        } else if ("QZONE".equals(mTypeName)) {
            mHandler = new QQZoneShareHandler(this, SocializeAPI.msocializeconfig);
        } else if ("WEIXIN".equals(mTypeName)) {
            mHandler = new WxChatShareHandler(this, SocializeAPI.msocializeconfig);
        } else if ("WEIXIN_CIRCL".equals(mTypeName)) {
            mHandler = new WxMomentShareHandler(this, SocializeAPI.msocializeconfig);
        } else if ("SINA".equals(mTypeName)) {
            mHandler = new SinaShareHandler(this, SocializeAPI.msocializeconfig);
        }
        // A missing handler or missing parameters are reported as failure code 202 with the
        // "share_sdk_not_install" text, and the activity finishes without sharing.
        if (mHandler == null || sShareParam == null) {
            mResultListener.onFailure(mTypeName, 202, getString(ResourceUtil.getStringId(this, "share_sdk_not_install")));
            return;
        }
        mHandler.share(sShareParam, mResultListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mHandler != null) {
            // Platform apps started by the handler answer to this activity, so their results must
            // be passed to the handler with the same listener.
            mHandler.onActivityResult(this, requestCode, resultCode, data, mResultListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.onActivityDestroy();
        }
        // The statics are cleared only after a result went out; if the activity is destroyed
        // before that, a new instance can still read them in onCreate.
        if (mResultSent) {
            sTransitHandler = null;
            sShareParam = null;
        }
    }
}
