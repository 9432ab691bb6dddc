package com.base.socializelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.base.socializelib.ui.ShareDelegateActivity;
import com.base.socializelib.ui.page.ShareWindow;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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

    private Activity game;
    private Result result = new Result();

    private ShareWindow openPanel(boolean qqInstalled) {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        if (qqInstalled) {
            PackageInfo qq = new PackageInfo();
            qq.packageName = Tencent.QQ_PACKAGE;
            qq.versionName = "8.9.0";
            shadowOf(game.getPackageManager()).installPackage(qq);
        }
        SocializeAPI.isInit = false; // the config is kept per process; each test brings its own
        SocializeAPI.init(game, new SocializeConfig.Builder(game).qq("qq-app-1").build());
        SharePanel panel = new SharePanel().withPageTitleText("Share to").withPageCancleText("Close");
        panel.setQQImageAndTitle("", "QQ");
        panel.setQQZoneImageAndTitle("", "Qzone");
        panel.setPlatform(new ArrayList<>(Arrays.asList("QQ", "QZONE")));
        SocializeAPI.getInstance().share(game, panel, new ShareParamWebPage("A title", "Some text", "https://game.example/page"), result);

        Intent panelIntent = shadowOf(game).getNextStartedActivity();
        assertEquals(ShareWindow.class.getName(), panelIntent.getComponent().getClassName());
        return Robolectric.buildActivity(ShareWindow.class, panelIntent).setup().get();
    }

    private ShareDelegateActivity pick(ShareWindow window, int index) {
        window.horizontalScrollView.getChildAt(index).performClick();
        Intent delegate = shadowOf(game).getNextStartedActivity();
        assertEquals(ShareDelegateActivity.class.getName(), delegate.getComponent().getClassName());
        return Robolectric.buildActivity(ShareDelegateActivity.class, delegate).setup().get();
    }

    /** The panel shows the channels, QQ is picked, QQ answers and the game's listener hears it. */
    @Test
    public void qqShareReachesListener() {
        ShareWindow window = openPanel(true);
        assertEquals("Share to", window.share_title.getText().toString());
        LinearLayout items = window.horizontalScrollView;
        assertEquals(2, items.getChildCount());
        assertEquals("QQ", ((TextView) items.getChildAt(0).findViewById(
                window.getResources().getIdentifier("socialize_shareboard_pltform_name", "id", window.getPackageName()))).getText().toString());

        ShareDelegateActivity delegate = pick(window, 0);
        ShadowActivity.IntentForResult toQQ = shadowOf(delegate).getNextStartedActivityForResult();
        assertNotNull(toQQ);
        assertEquals(Tencent.REQUEST_QQ_SHARE, toQQ.requestCode);
        assertEquals(Tencent.QQ_PACKAGE, toQQ.intent.getPackage());
        assertEquals("qq-app-1", toQQ.intent.getStringExtra("app_id"));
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
        ShareWindow window = openPanel(false);
        ShareDelegateActivity delegate = pick(window, 1);
        for (Intent next = shadowOf(delegate).getNextStartedActivity(); next != null; next = shadowOf(delegate).getNextStartedActivity()) {
            assertTrue(!Tencent.QQ_PACKAGE.equals(next.getPackage()));
        }
        assertTrue(result.calls.toString(), result.calls.toString().startsWith("failure:QZONE:202:"));
        assertEquals(1, result.calls.toString().split(";").length);
    }

    /** Cancelling the panel reports one cancel. */
    @Test
    public void cancelPanel() {
        ShareWindow window = openPanel(true);
        window.cancle_bt.performClick();
        assertTrue(window.isFinishing());
        assertEquals("cancel::201;", result.calls.toString());
    }
}
