/*
 * Checks SDKTools.CompareVersion segment by segment as numbers: it is true only when the second
 * version is greater. For example, 10 beats 9 in the third segment, and 1.2.1 beats 1.2.
 */
package com.bh.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The update rule of the version check: only a newer server version asks for an update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SDKToolsTest {

    @Test
    public void compareVersionIsTrueOnlyForANewerServerVersion() {
        assertTrue(SDKTools.CompareVersion("1.0.9", "1.0.10"));
        assertTrue(SDKTools.CompareVersion("1.2", "1.2.1"));
        assertTrue(SDKTools.CompareVersion("1.9.9", "2.0"));
        assertFalse(SDKTools.CompareVersion("1.0.0", "1.0.0"));
        // 1.0 against 1.0.0 is not newer: a shorter version that matches in the shared segments
        // asks for no update.
        assertFalse(SDKTools.CompareVersion("1.0.0", "1.0"));
        assertFalse(SDKTools.CompareVersion("1.0.10", "1.0.9"));
        // An empty first version or a non-numeric second one gives false rather than an update.
        assertFalse(SDKTools.CompareVersion("", "1.0.1"));
        assertFalse(SDKTools.CompareVersion("1.0.0", "beta"));
    }
}
