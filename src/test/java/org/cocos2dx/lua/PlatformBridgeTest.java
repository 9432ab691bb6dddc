/*
 * Checks the static Platform bridge against a live AppActivity. Each test starts StubServer,
 * resets the union with beta off and builds the activity. It then sets device state through
 * Robolectric shadows and compares what Platform reports. The second test follows a QQ share out
 * as a started-for-result intent, then back through receiveResult to JNICallCHelper.lastShare.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import stubserver.StubServer;

/** The engine's static bridge (Platform) on the game activity: device facts, clipboard, SDK ids, QQ share. */
@RunWith(RobolectricTestRunner.class)
public class PlatformBridgeTest {

    @Test
    public void bridgeAnswersFromTheDeviceAndTheUnionConfig() throws Exception {
        StubServer.start();
        UnionTestSupport.resetUnion(false);
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();

        // With IsBeta cleared by resetUnion(false), these are the release ids.
        // ReleaseChannelSessionTest expects the same ones in its memberLogin request.
        assertEquals("520016", Platform.getUnionSdkGameId());
        assertEquals("1004", Platform.getUnionSdkChannelId());
        assertEquals("platform", Platform.getUnionSdkChannelName());
        assertTrue(Platform.isUnionSdkLTExitGame());

        // Robolectric's TelephonyManager checks READ_PHONE_STATE before returning the device id,
        // so the permission is granted first.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("868000000000017");
        assertEquals("868000000000017", Platform.getDeviceId());

        shadowOf((BatteryManager) game.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        assertEquals(57, Platform.getElectricity());

        // Robolectric's default active network is a connected mobile one, so the bridge first
        // reports mobile. Clearing it must then give NETWORK_TYPE_NONE and a false isNetworkOk.
        assertTrue(Platform.isNetworkOk());
        assertEquals(NetworkController.NETWORK_TYPE_MOBILE, Platform.getNetworkType());
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(NetworkController.NETWORK_TYPE_NONE, Platform.getNetworkType());
        assertFalse(Platform.isNetworkOk());

        Platform.copyTextToClipBoard("invite-42");
        assertEquals("invite-42", Platform.GetClipBoardContent());
        // A second value is written so that a read on the fresh thread cannot pass by returning
        // the first one. The thread acts as the game's own thread, off the main looper.
        Platform.copyTextToClipBoard("invite-43");
        String[] read = new String[1];
        Thread gameThread = new Thread(() -> read[0] = Platform.GetClipBoardContent());
        gameThread.start();
        // waitFor keeps running the main looper while the thread is alive, so a read the bridge
        // posts to the main thread can complete.
        UnionTestSupport.waitFor("the game thread's read", () -> !gameThread.isAlive());
        assertEquals("read from the game's own thread", "invite-43", read[0]);

        Platform.shake();
        assertTrue(shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        assertFalse("no WeChat app on the device", Platform.isWeChatInstall());
    }

    @Test
    public void qqLinkShareGoesToQqAndItsAnswerReachesTheGameScript() {
        StubServer.start();
        UnionTestSupport.resetUnion(false);
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();

        Platform.qqSendLinkContent("https://static.sdk.example/icon.png", "Come play", "A game", "https://game.example/invite", 0);
        // getNextStartedActivityForResult takes the launch off Robolectric's list, so the second
        // share below reads its own intent.
        Intent toQq = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Tencent.QQ_PACKAGE, toQq.getPackage());
        assertEquals("the manifest's QQAppId", "1101234567", toQq.getStringExtra("app_id"));
        assertEquals("qq", toQq.getStringExtra("target"));
        assertEquals("https://game.example/invite", toQq.getStringExtra("targetUrl"));
        assertEquals("Come play", toQq.getStringExtra("title"));

        shadowOf(game).receiveResult(toQq, Activity.RESULT_OK, new Intent());
        // Both an OK and a cancelled result leave the share type and the same 0 or 1 flag in
        // lastShare. Here 0 sent target qq and 1 sent qzone.
        assertArrayEquals(new int[] {AppActivity.SHARE_TYPE_QQ, 0}, JNICallCHelper.lastShare);
        // An empty image URL is still accepted for the Qzone share.
        Platform.qqSendLinkContent("", "t", "d", "https://game.example/invite", 1);
        Intent toQzone = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("qzone", toQzone.getStringExtra("target"));
        shadowOf(game).receiveResult(toQzone, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new int[] {AppActivity.SHARE_TYPE_QQ, 1}, JNICallCHelper.lastShare);
    }
}
