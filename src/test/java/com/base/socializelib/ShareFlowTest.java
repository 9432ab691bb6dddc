package com.base.socializelib;

import static org.cocos2dx.lua.UnionTestSupport.loginByPhone;
import static org.cocos2dx.lua.UnionTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.base.socializelib.ui.ShareDelegateActivity;
import com.base.socializelib.ui.page.ShareWindow;
import com.calvalio.pub.GSCPubCommon;
import com.tencent.tauth.Tencent;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** The game's share call after login: the panel built from the share config, a channel picked, the result. */
@RunWith(RobolectricTestRunner.class)
public class ShareFlowTest {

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
    private Result result = new Result();

    /** The game starts, the player logs in, and the game asks the SDK to share a page. */
    private ShareWindow openPanel(String phone, boolean qqInstalled) {
        game = startGame();
        loginByPhone(game, phone);
        if (qqInstalled) {
            PackageInfo qq = new PackageInfo();
            qq.packageName = Tencent.QQ_PACKAGE;
            qq.versionName = "8.9.0";
            shadowOf(game.getPackageManager()).installPackage(qq);
        }
        GSCPubCommon.getInstance().share(game, new ShareParamWebPage("A title", "Some text", "https://game.example/page"), result);

        Intent panelIntent = shadowOf(game).getNextStartedActivity();
        assertNotNull(result.calls.toString(), panelIntent);
        assertEquals(ShareWindow.class.getName(), panelIntent.getComponent().getClassName());
        return Robolectric.buildActivity(ShareWindow.class, panelIntent).setup().get();
    }

    private ShareDelegateActivity pick(ShareWindow window, String channel) {
        View item = (View) UnionTestSupport.findExact(window.horizontalScrollView, channel).getParent();
        while (item.getParent() != window.horizontalScrollView) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent delegate = shadowOf(game).getNextStartedActivity();
        assertEquals(ShareDelegateActivity.class.getName(), delegate.getComponent().getClassName());
        return Robolectric.buildActivity(ShareDelegateActivity.class, delegate).setup().get();
    }

    /** The panel shows the configured channels, QQ is picked, QQ answers and the game's listener hears it. */
    @Test
    public void qqShareReachesListener() {
        ShareWindow window = openPanel("13900139301", true);
        assertEquals("分享到", window.share_title.getText().toString());
        assertEquals("动态", UnionTestSupport.find(window.dynmicLayout, "动态").getText().toString());
        LinearLayout items = window.horizontalScrollView;
        assertEquals(5, items.getChildCount());

        ShareDelegateActivity delegate = pick(window, "QQ");
        ShadowActivity.IntentForResult toQQ = shadowOf(delegate).getNextStartedActivityForResult();
        assertNotNull(toQQ);
        assertEquals(Tencent.REQUEST_QQ_SHARE, toQQ.requestCode);
        assertEquals(Tencent.QQ_PACKAGE, toQQ.intent.getPackage());
        java.util.List<StubServer.Req> asked = StubServer.start().requests("/api/client/share");
        String appId = asked.get(asked.size() - 1).param("app_id");
        assertEquals("qq-" + appId, toQQ.intent.getStringExtra("app_id"));
        assertEquals("A title", toQQ.intent.getStringExtra("title"));
        assertEquals("https://game.example/page", toQQ.intent.getStringExtra("targetUrl"));
        assertEquals(1, toQQ.intent.getIntExtra("req_type", 0));

        shadowOf(delegate).receiveResult(toQQ.intent, Activity.RESULT_OK, new Intent());
        assertEquals("success:QQ:200;", result.calls.toString());
        assertTrue(delegate.isFinishing());
    }

    /** Without QQ the share fails once (no second call from the SDK), and nothing is sent to QQ. */
    @Test
    public void qqMissingFailsOnce() {
        ShareWindow window = openPanel("13900139302", false);
        ShareDelegateActivity delegate = pick(window, "QQ空间");
        for (Intent next = shadowOf(delegate).getNextStartedActivity(); next != null; next = shadowOf(delegate).getNextStartedActivity()) {
            assertTrue(!Tencent.QQ_PACKAGE.equals(next.getPackage()));
        }
        assertTrue(result.calls.toString(), result.calls.toString().startsWith("failure:QZONE:202:"));
        assertEquals(1, result.calls.toString().split(";").length);
    }

    /** Cancelling the panel reports one cancel. */
    @Test
    public void cancelPanel() {
        ShareWindow window = openPanel("13900139303", true);
        window.cancle_bt.performClick();
        assertTrue(window.isFinishing());
        assertEquals("cancel::201;", result.calls.toString());
    }
}
