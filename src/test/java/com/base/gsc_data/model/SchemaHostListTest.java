/*
 * Checks how SchemaHostList orders its hosts and which one bestSchemaHost picks per request type:
 * https by default, http after setHttpsToggle(0).
 */
package com.base.gsc_data.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemaHostListTest {

    private SchemaHostList hosts() {
        // Three http and two https hosts for heartbeats, then the single http and https hosts that
        // report-data requests use.
        return new SchemaHostList(new String[]{"http://a", "http://b", "http://c"},
                new String[]{"https://a", "https://b"}, new String[]{"http://f"}, new String[]{"https://f"});
    }

    @Test
    public void reportedRealHostMovesToTheFrontKeepingTheCycle() {
        SchemaHostList list = hosts();
        list.setHttpsToggle(0);
        // Reporting c as the host actually used puts it first: a, b, c becomes c, a, b.
        list.sortSchemaHosts("http", "c");
        assertEquals(Arrays.asList("http://c", "http://a", "http://b"), list.httpList);
        assertEquals("http://c", list.bestSchemaHost(SchemaHostList.TYPE_HEART_BEAT));
    }

    @Test
    public void consoleListIsPutFirstAndTheToggleChoosesTheScheme() {
        SchemaHostList list = hosts();
        list.setHttpsList("https://b,https://x", SchemaHostList.TYPE_HEART_BEAT);
        assertEquals(Arrays.asList("https://b", "https://x", "https://a"), list.httpsList);
        assertEquals("https://b", list.bestSchemaHost(SchemaHostList.TYPE_HEART_BEAT));
        assertEquals("https://f", list.bestSchemaHost(SchemaHostList.TYPE_REPORT_DATA));
        list.setHttpsToggle(0);
        assertEquals("http://f", list.bestSchemaHost(SchemaHostList.TYPE_REPORT_DATA));
    }
}
