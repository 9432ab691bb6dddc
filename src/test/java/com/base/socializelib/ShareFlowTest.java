/*
 * Drives the SDK's share path end to end. The game starts and logs in, the chosen apps are
 * registered as installed, and GSCPubCommon.share opens ShareWindow. A click on a channel item
 * starts ShareDelegateActivity, which starts the target app for a result, and the result fed back
 * reaches the Result listener. Each screen is built from the intent the shadows captured, so it
 * runs only when the test builds it. StubServer answers the share config request; one test
 * rewrites that answer and then puts the original back.
 */
package com.base.socializelib;

import static org.cocos2dx.lua.UnionTestSupport.loginByPhone;
import static org.cocos2dx.lua.UnionTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.base.socializelib.ui.ShareDelegateActivity;
import com.base.socializelib.ui.page.ShareWindow;
import com.bilibili.bplus.followingshare.BiliDynamicShare;
import com.calvalio.pub.GSCPubCommon;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** The game's share call after login: the panel built from the share config, a channel picked, the result. */
@RunWith(RobolectricTestRunner.class)
public class ShareFlowTest {

    /**
     * Records each listener call as kind:media:code, plus the message on failure, ending in ';'.
     * Several calls then read back in order; a QQ success, for example, gives "success:QQ:200;".
     */
    static class Result implements ShareLisener {
        final StringBuilder calls = new StringBuilder();

        @Override
        public void onSuccess(String media, int code) {
            calls.append("success:").append(media).append(':').append(code).append(';');
        }

        @Override
        public void onFailure(String media, int code, String msg) {
            calls.append("failure:").append(media).append(':').append(code).append(':').append(msg).append(';');
        }

        @Override
        public void onCancel(String media, int code) {
            calls.append("cancel:").append(media).append(':').append(code).append(';');
        }
    }

    private AppActivity game;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty record.
     */
    private Result result = new Result();
    /**
     * The assertions compare this title, text and URL with the extras sent to each app; the feed
     * test also adds a thumb to it.
     */
    private final ShareParamWebPage page = new ShareParamWebPage("A title", "Some text", "https://game.example/page");

    /** The game starts, the player logs in with the given apps on the device, and the game asks the SDK to share a page. */
    private ShareWindow openPanel(String phone, String... installed) {
        game = startGame();
        loginByPhone(game, phone);
        // Each package is added to the shadow package manager so the SDK sees that app as
        // installed; with no packages given, no channel app is installed.
        for (String packageName : installed) {
            PackageInfo app = new PackageInfo();
            app.packageName = packageName;
            app.versionName = "8.9.0";
            shadowOf(game.getPackageManager()).installPackage(app);
        }
        // share only starts the panel; its intent is read from the shadow and the activity is
        // built below.
        GSCPubCommon.getInstance().share(game, page, result);

        Intent panelIntent = shadowOf(game).getNextStartedActivity();
        // The message is the listener record, so a share that ended before the panel opened shows
        // how it ended.
        assertNotNull(result.calls.toString(), panelIntent);
        assertEquals(ShareWindow.class.getName(), panelIntent.getComponent().getClassName());
        // setup runs create, start and resume, so the panel's views are filled before the test
        // reads them.
        return Robolectric.buildActivity(ShareWindow.class, panelIntent).setup().get();
    }

    private ShareDelegateActivity pick(ShareWindow window, String channel) {
        // findExact finds the label; climbing from its parent to the direct child of
        // horizontalScrollView gives the whole item that is clicked.
        View item = (View) UnionTestSupport.findExact(window.horizontalScrollView, channel).getParent();
        while (item.getParent() != window.horizontalScrollView) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent delegate = shadowOf(game).getNextStartedActivity();
        assertEquals(ShareDelegateActivity.class.getName(), delegate.getComponent().getClassName());
        return Robolectric.buildActivity(ShareDelegateActivity.class, delegate).setup().get();
    }

    /** The app id the game sent for its share config; the stand-in names each channel's app id after it. */
    private static String shareAppId() {
        // The newest request to the share config path holds the app_id the game sent.
        java.util.List<StubServer.Req> asked = StubServer.start().requests("/api/client/share");
        return asked.get(asked.size() - 1).param("app_id");
    }

    /** The panel shows the configured channels, QQ is picked, QQ answers and the game's listener hears it. */
    @Test
    public void qqShareReachesListener() {
        ShareWindow window = openPanel("13900139301", Tencent.QQ_PACKAGE);
        assertEquals("分享到", window.share_title.getText().toString());
        assertEquals("动态", UnionTestSupport.find(window.dynmicLayout, "动态").getText().toString());
        LinearLayout items = window.horizontalScrollView;
        // Five items with the default config; the test that drops weibo_content expects four.
        assertEquals(5, items.getChildCount());

        ShareDelegateActivity delegate = pick(window, "QQ");
        // The delegate starts the QQ app for a result; the request code and the package tie that
        // intent to QQ.
        ShadowActivity.IntentForResult toQQ = shadowOf(delegate).getNextStartedActivityForResult();
        assertNotNull(toQQ);
        assertEquals(Tencent.REQUEST_QQ_SHARE, toQQ.requestCode);
        assertEquals(Tencent.QQ_PACKAGE, toQQ.intent.getPackage());
        assertEquals("qq-" + shareAppId(), toQQ.intent.getStringExtra("app_id"));
        assertEquals("A title", toQQ.intent.getStringExtra("title"));
        assertEquals("https://game.example/page", toQQ.intent.getStringExtra("targetUrl"));
        assertEquals(1, toQQ.intent.getIntExtra("req_type", 0));

        // Feeding RESULT_OK back through the shadow runs the delegate's result handling, which
        // reports success with code 200 and finishes the delegate.
        shadowOf(delegate).receiveResult(toQQ.intent, Activity.RESULT_OK, new Intent());
        assertEquals("success:QQ:200;", result.calls.toString());
        assertTrue(delegate.isFinishing());
    }

    /** A share config that leaves out one channel's content still opens the panel, with the others. */
    @Test
    public void channelWithoutContentLeavesTheOthers() throws Exception {
        // The handler normally registered for the share config is kept so the new route can wrap
        // it and be put back afterwards.
        StubServer server = StubServer.start();
        StubServer.Handler config = server.handler("/api/client/share");
        server.route("/api/client/share", req -> {
            // The usual answer is built first; then weibo_content is removed and channel_seq names
            // five channels, and the panel must still open.
            JSONObject json = new JSONObject(new String(config.handle(req).body, "UTF-8"));
            json.remove("weibo_content");
            json.put("channel_seq", "bili,wechat,friendcircle,qq,qqzone");
            return StubServer.Resp.json(json.toString());
        });
        try {
            ShareWindow window = openPanel("13900139308");
            assertEquals(4, window.horizontalScrollView.getChildCount());
            assertNotNull(UnionTestSupport.find(window.horizontalScrollView, "QQ空间"));
        } finally {
            // Restoring the handler in finally keeps the rewritten answer from outliving this
            // test, even when an assertion fails.
            server.route("/api/client/share", config);
        }
    }

    /** Without QQ the share fails once (no second call from the SDK), and nothing is sent to QQ. */
    @Test
    public void qqMissingFailsOnce() {
        // No package is installed, so QQ is absent.
        ShareWindow window = openPanel("13900139302");
        ShareDelegateActivity delegate = pick(window, "QQ空间");
        // Drains every intent the delegate started and checks that none of them targets QQ's
        // package.
        for (Intent next = shadowOf(delegate).getNextStartedActivity(); next != null; next = shadowOf(delegate).getNextStartedActivity()) {
            assertTrue(!Tencent.QQ_PACKAGE.equals(next.getPackage()));
        }
        // Media QZONE with code 202 marks the failure; the message after it is not checked.
        assertTrue(result.calls.toString(), result.calls.toString().startsWith("failure:QZONE:202:"));
        // split drops the trailing empty string, so "failure:QZONE:202:msg;" gives 1, proving
        // there was a single callback.
        assertEquals(1, result.calls.toString().split(";").length);
    }

    /** Cancelling the panel reports one cancel. */
    @Test
    public void cancelPanel() {
        ShareWindow window = openPanel("13900139303");
        // The cancel button closes the panel and reports a cancel with an empty media name and
        // code 201, hence "cancel::201;".
        window.cancle_bt.performClick();
        assertTrue(window.isFinishing());
        assertEquals("cancel::201;", result.calls.toString());
    }

    /** WeChat gets the page with the WeChat app id of the share config, and WeChat's answer reaches the game's listener. */
    @Test
    public void weixinShareReachesListener() {
        ShareWindow window = openPanel("13900139304", WXAPIFactory.WECHAT_PACKAGE);
        ShareDelegateActivity delegate = pick(window, "微信");
        ShadowActivity.IntentForResult toWx = shadowOf(delegate).getNextStartedActivityForResult();
        assertNotNull(result.calls.toString(), toWx);
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, toWx.intent.getPackage());
        assertEquals("wx-" + shareAppId(), toWx.intent.getStringExtra("app_id"));
        // WXSceneSession is WeChat's scene for sending to a chat.
        assertEquals(SendMessageToWX.Req.WXSceneSession, toWx.intent.getIntExtra("scene", -1));
        assertEquals("A title", toWx.intent.getStringExtra("title"));
        assertEquals("https://game.example/page", toWx.intent.getStringExtra("webpage_url"));

        // The result carries ERR_OK under WeChat's error code key; together with RESULT_OK it is
        // reported as success.
        shadowOf(delegate).receiveResult(toWx.intent, Activity.RESULT_OK, new Intent().putExtra(BaseResp.KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK));
        assertEquals("success:WEIXIN:200;", result.calls.toString());
        assertTrue(delegate.isFinishing());
    }

    /** Weibo gets the page with the Weibo app key of the share config; the user cancels in Weibo and the game hears the cancel. */
    @Test
    public void weiboCancelReachesListener() {
        ShareWindow window = openPanel("13900139305", WeiboShareSDK.WEIBO_PACKAGE);
        ShareDelegateActivity delegate = pick(window, "微博");
        ShadowActivity.IntentForResult toWeibo = shadowOf(delegate).getNextStartedActivityForResult();
        assertNotNull(result.calls.toString(), toWeibo);
        assertEquals(WeiboShareSDK.WEIBO_PACKAGE, toWeibo.intent.getPackage());
        assertEquals("wb-" + shareAppId(), toWeibo.intent.getStringExtra("app_key"));
        assertEquals("https://game.example/page", toWeibo.intent.getStringExtra("action_url"));

        // RESULT_OK together with Weibo's ERR_CANCEL is still reported as a cancel, so the error
        // code decides the outcome here.
        shadowOf(delegate).receiveResult(toWeibo.intent, Activity.RESULT_OK, new Intent().putExtra(BaseResponse.KEY_ERR_CODE, WBConstants.ErrorCode.ERR_CANCEL));
        assertEquals("cancel:SINA:201;", result.calls.toString());
    }

    /** The player backs out of WeChat or Weibo, which answer nothing: the game hears a cancel and the share screen closes. */
    @Test
    public void backingOutOfTheAppIsACancel() {
        // Both apps are installed so each channel opens its app; both picks are made from the same
        // panel.
        ShareWindow window = openPanel("13900139307", WXAPIFactory.WECHAT_PACKAGE, WeiboShareSDK.WEIBO_PACKAGE);
        for (String channel : new String[]{"朋友圈", "微博"}) {
            ShareDelegateActivity delegate = pick(window, channel);
            // RESULT_CANCELED with null data is the back-out case: a missing answer must be
            // treated as a cancel.
            shadowOf(delegate).receiveResult(shadowOf(delegate).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            assertTrue(channel, delegate.isFinishing());
        }
        // Moments is reported as WEIXIN_CIRCL and Weibo as SINA, both with code 201, in the order
        // they were picked.
        assertEquals("cancel:WEIXIN_CIRCL:201;cancel:SINA:201;", result.calls.toString());
    }

    /** The feed app gets the text and link, posts it, and its answer reaches the game's listener. */
    @Test
    public void dynamicShareReportsBack() throws Exception {
        // A thumb is set so the feed share carries one image.
        page.setThumb(new ShareImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        ShareWindow window = openPanel("13900139306");
        // The feed app exists only as an activity with an intent filter for ACTION_SHARE in the
        // default category, which is what the SDK's intent resolves to.
        ComponentName feed = new ComponentName("tv.danmaku.bili", "tv.danmaku.bili.FeedShareActivity");
        IntentFilter filter = new IntentFilter(BiliDynamicShare.ACTION_SHARE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(feed);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(feed, filter);
        window.dynmicLayout.performClick();
        Intent toFeed = shadowOf(game).getNextStartedActivity();
        assertNotNull(result.calls.toString(), toFeed);
        assertEquals(BiliDynamicShare.ACTION_SHARE, toFeed.getAction());
        // The content is the page text followed directly by its URL, with no separator.
        assertEquals("Some texthttps://game.example/page", toFeed.getStringExtra("content"));
        assertEquals(1, toFeed.getStringArrayExtra("images").length);

        // The feed answers with a broadcast to the package named in the caller extra; idling the
        // main looper delivers it before the check.
        game.sendBroadcast(new Intent(BiliDynamicShare.ACTION_RESULT).setPackage(toFeed.getStringExtra("caller")).putExtra("code", BiliDynamicShare.RESULT_OK));
        shadowMainLooper().idle();
        assertEquals("success:DYNAMIC:200;", result.calls.toString());
    }
}
