package com.calvalio.wiki_game;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.CoreApi;
import stubserver.StubServer;

/**
 * J21: for a joint-operation game the SDK's init stops on the wiki tip until the player agrees
 * (cb_web 1), then ends with success and the next start shows no tip; disagreeing answers 0.
 */
@RunWith(RobolectricTestRunner.class)
public class WikiGameTipTest {

    @After
    public void plainConfig() {
        CoreApi.SETTINGS.remove("joint_operation_agreement");
    }

    @Test
    public void agreeLetsTheGamesInitFinish() {
        StubServer.start();
        CoreApi.SETTINGS.put("joint_operation_agreement", "1");
        UnionTestSupport.resetUnion(false);
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        WikiGameTipActivity tip = openNext(WikiGameTipActivity.class);
        assertFalse(status(game).startsWith("SDK初始化"));
        tap(tip, "tv_gsc_agreement");
        assertTrue(tip.isFinishing());
        assertEquals("SDK初始化成功", UnionTestSupport.nextCallback("SDK初始化"));

        // The agreement is kept: the next start's init runs through (startGame waits for it).
        assertEquals("SDK初始化成功", status(UnionTestSupport.startGame()));
    }

    /** Disagreeing ends the game through the plug-in's exit (System.exit), so only its answer is checked. */
    @Test
    @Config(application = Application.class)
    public void disagreeAnswersZero() {
        setUp();
        AtomicReference<Bundle> web = listen("cb_web");
        tap(open(WikiGameTipActivity.class, null), "tv_gsc_no_agreement");
        assertEquals("0", web.get().getString("bundle_value"));
    }
}
