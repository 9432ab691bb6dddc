/*
 * Checks two uses of Router after Router.init on the test application. Opening the archive manager
 * through CloudStorageManager starts ArchiveManagerActivity in a new task with the path,
 * description and time as extras, and inject copies those extras into the screen's fields.
 * Building the same service route twice returns the same ILogService object. Each test calls init
 * itself, so neither test depends on the other running first.
 */
package com.base.router.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManagerActivity;
import com.calvalio.base.service.ILogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.CloudStorageManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterTest {

    @Test
    public void openingTheArchiveScreenStartsItWithItsExtrasInjected() {
        Application app = RuntimeEnvironment.getApplication();
        Router.init(app);
        CloudStorageManager.getInstance().open("/sdcard/game/save", "level 3", 42L);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ArchiveManagerActivity.class.getName(), started.getComponent().getClassName());
        // The start comes from an application context, which has no task of its own, so Android
        // accepts it only with this flag set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // What the screen's onCreate does first: inject the routed extras into its fields.
        ArchiveManagerActivity screen = Robolectric.buildActivity(ArchiveManagerActivity.class, started).get();
        // buildActivity without create leaves onCreate unrun, so inject is called by hand to fill
        // the fields from the intent's extras.
        Router.getInstance().inject(screen);
        assertEquals("/sdcard/game/save", screen.localFilePath);
        assertEquals("level 3", screen.localArchiveDesc);
        assertEquals(42L, screen.localArchiveTime);
    }

    @Test
    public void aServiceRouteGivesOneSharedInstance() {
        Router.init(RuntimeEnvironment.getApplication());
        Object first = Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
        Object second = Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
        assertTrue(first instanceof ILogService);
        // assertSame, not assertEquals: the route must hand back the identical object both times.
        assertSame(first, second);
    }
}
