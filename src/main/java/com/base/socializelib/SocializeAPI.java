/*
 * Entry point for showing a share panel, reached through the lazily created getInstance singleton.
 * init stores the platform configuration once in static state. share validates its arguments,
 * records the calling activity, and builds ShareItems from the panel's platform codes. It then
 * passes those items, the stored configuration and the listener to ShareWindow through a static
 * setter before starting ShareWindow as an activity. If init never ran, the configuration handed
 * over is null.
 */
package com.base.socializelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.base.socializelib.Bean.ShareItem;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.interfcace.ISocialize;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.ui.page.ShareWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享API
 */

public class SocializeAPI implements ISocialize {
    /**
     * Replaced with a new list on each share that passes validation; ShareWindow is given this
     * same reference.
     */
    public List<ShareItem> shareItemList;
    public static Context mContext;
    private static WeakReference<Context> sShareContext;

    /**
     * The check is repeated inside the class lock so that concurrent first calls create only one
     * instance.
     */
    public static SocializeAPI getInstance() {
        if (socializeAPI == null) {
            synchronized (SocializeAPI.class) {
                if (socializeAPI == null) {
                    socializeAPI = new SocializeAPI();
                }
            }
        }
        return socializeAPI;
    }

    public static boolean isInit;

    /**
     * 初始化分享配置，只在第一次调用时生效
     *
     * @param ctx context
     * @param cfg SocializeConfig.cfg 存储分享平台的参数信息
     */
    public static void init(Context ctx, SocializeConfig cfg) {
        // Only the first call stores cfg; later calls are ignored even with a different config,
        // and ctx is not stored.
        if (!isInit) {
            isInit = true;
            msocializeconfig = cfg;
        }
    }

    public static SocializeAPI socializeAPI;
    public static SocializeConfig msocializeconfig;
    /**
     * Prefers the last sharing activity while it is still reachable, falling back to its
     * application context once the weak reference is cleared.
     */
    public static Context getContext() {
        Context shareContext = sShareContext != null ? sShareContext.get() : null;
        return shareContext != null ? shareContext : mContext;
    }

    @Override
    public void share(Activity activity, SharePanel sharePanel, BaseShareParam baseShareParam, ShareLisener shareLisener) {
        showShareWindow(activity, sharePanel, baseShareParam, shareLisener);
    }

    private void showShareWindow(Activity context, SharePanel sharePanel, BaseShareParam baseShareParam, final ShareLisener shareLisener) {
        // Invalid arguments return silently: no window opens and the listener is not called.
        if (!checkParam(context, sharePanel, baseShareParam, shareLisener)) {
            return;
        }
        // Holds the last sharing activity weakly and its application context statically.
        // getContext returns null until the first share.
        sShareContext = new WeakReference<Context>(context);
        mContext = context.getApplicationContext();
        // Must run before setShareWindow, because it rebuilds the shareItemList passed on the next
        // line.
        setSharePlatform(sharePanel);
        ShareWindow.setShareWindow(msocializeconfig, shareItemList,sharePanel,baseShareParam,shareLisener);
        // Launched from the activity itself, so Android needs no new-task flag.
        Intent intent = new Intent(context, ShareWindow.class);
        context.startActivity(intent);
    }

    /**
     * Evaluates every condition rather than stopping at the first failure. A non-null but empty
     * platform list fails, while a null platform list passes and later yields an empty
     * shareItemList.
     */
    private boolean checkParam(Context context, SharePanel sharePanel, BaseShareParam baseShareParam, ShareLisener shareListener) {
        boolean isTrue = true;
        if (context == null) {
            isTrue = false;
        }
        if (baseShareParam == null) {
            isTrue = false;
        }
        if (sharePanel == null) {
            isTrue = false;
        } else {
            if (sharePanel.getmPlatform() != null && sharePanel.getmPlatform().isEmpty()) {
                isTrue = false;
            }
        }
        if (shareListener == null) {
            isTrue = false;
        }
        return isTrue;
    }

    /**
     * 设置分享平台
     */
    private void setSharePlatform(SharePanel sharePanel) {
        // Each recognised platform code becomes one item carrying that platform's bitmap and
        // title, in the panel's order. Unrecognised codes are skipped, and repeated codes produce
        // repeated items.
        if(sharePanel !=null) {
            shareItemList = new ArrayList<>();
            if (sharePanel.getmPlatform() != null && !sharePanel.getmPlatform().isEmpty()) {
                for (int i = 0; i < sharePanel.getmPlatform().size(); i++) {
                    ShareItem item;
                    // The element is cast to String so it can be matched against the fixed codes;
                    // "WEIXIN_CIRCL" must match exactly as spelled.
                    switch ((String) sharePanel.getmPlatform().get(i)) {
                        case "DYNAMIC":
                            item = new ShareItem();
                            item.setBitmap(sharePanel.getDtBt());
                            item.setTextContent(sharePanel.getDtTitle());
                            item.setType("DYNAMIC");
                            shareItemList.add(item);
                            break;
                        case "QQ":
                            item = new ShareItem();
                            item.setBitmap(sharePanel.getQqBt());
                            item.setTextContent(sharePanel.getQqTitle());
                            item.setType("QQ");
                            shareItemList.add(item);
                            break;
                        case "QZONE":
                            item = new ShareItem();
                            item.setBitmap(sharePanel.getQqZoneBt());
                            item.setTextContent(sharePanel.getQqZoneTitle());
                            item.setType("QZONE");
                            shareItemList.add(item);
                            break;
                        case "SINA":
                            item = new ShareItem();
                            item.setBitmap(sharePanel.getSinaBt());
                            item.setTextContent(sharePanel.getSinaTitle());
                            item.setType("SINA");
                            shareItemList.add(item);
                            break;
                        case "WEIXIN":
                            item = new ShareItem();
                            item.setBitmap(sharePanel.getWxBt());
                            item.setTextContent(sharePanel.getWxTitle());
                            item.setType("WEIXIN");
                            shareItemList.add(item);
                            break;
                        case "WEIXIN_CIRCL":
                            item = new ShareItem();
                            item.setBitmap(sharePanel.getWxcBt());
                            item.setTextContent(sharePanel.getWxcTitle());
                            item.setType("WEIXIN_CIRCL");
                            shareItemList.add(item);
                            break;
                    }
                }
            }
        }
    }
}
