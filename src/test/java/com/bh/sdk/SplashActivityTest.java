/*
 * Builds SplashActivity, advances the main looper by two seconds so its animation can end, then
 * expects an intent for org.cocos2dx.lua.AppActivity and the splash to be finishing.
 */
package com.bh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The splash fades in, then hands over to the game's launcher activity and closes. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashStartsTheGameWhenItsAnimationEnds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor moves the paused looper's clock forward and runs any posted work due within 2000
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the game is started", next);
        assertEquals("org.cocos2dx.lua.AppActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
