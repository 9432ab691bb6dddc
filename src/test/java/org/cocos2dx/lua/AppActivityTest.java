/*
 * Tests the version check run when the game starts through the release channel. The server's store
 * is given a newer version and its download URL for game 520016. The game activity is then
 * started, and the test waits for the update dialog. It checks that one check request was sent
 * with game id 520016 and channel id 1004, and that choosing update starts a view intent for that
 * URL.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.UnionTestSupport.clickInDialog;
import static org.cocos2dx.lua.UnionTestSupport.dialogWith;
import static org.cocos2dx.lua.UnionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/** The game's start through the release channel: SDK init and the version check. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // resetUnion(false), unlike the report test's resetUnion(true), sets up the union layer
        // for this class's start.
        UnionTestSupport.resetUnion(false);
    }

    @Test
    public void versionCheckOffersTheUpdateWhenTheServerHasANewerVersion() {
        Store.misc.put("union.version.520016", "1.0.10");
        Store.misc.put("union.url.520016", "https://static.sdk.example/game/520016/1.0.10.apk");
        // Counted before the start, so exactly one new checkVersion request is expected from this
        // launch.
        int before = server.requests("service=Main.checkVersion").size();
        Robolectric.buildActivity(AppActivity.class).setup();
        waitFor("update dialog", () -> dialogWith("发现新版本") != null);
        List<StubServer.Req> checks = server.requests("service=Main.checkVersion");
        assertEquals(before + 1, checks.size());
        assertEquals("520016", checks.get(before).param("gameid"));
        assertEquals("1004", checks.get(before).param("channelid"));

        clickInDialog("更新");
        // Choosing update must start an ACTION_VIEW intent whose data is the stored URL.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://static.sdk.example/game/520016/1.0.10.apk", open.getDataString());
        // Removing the newer version keeps later game starts in this process from getting the
        // update offer.
        Store.misc.remove("union.version.520016");
    }
}
