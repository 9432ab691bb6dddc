/*
 * Checks that one cached data-log file of a user is uploaded with its records intact. The test
 * sets app id g200, registers uid 42 as a data-report uid, and writes a file named log1 under the
 * folder data_g200_42. That file holds a serialized list of two records. After uploadData runs,
 * the test polls the server for the upload. It then decodes the Base64 data parameter into a JSON
 * array and checks the record count, the order of the records and the file name sent with them.
 */
package com.obratix.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;

import com.obratix.android.api.SdkConfig;
import com.obratix.android.model.GameConfig;
import com.obratix.android.utils.JsonUtils2;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The cached data logs of a user are uploaded as a Base64 JSON array of their records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataLogUploadTest {

    @Test
    public void cachedLogsGoUpAsAJsonArrayOfTheirRecords() throws Exception {
        StubServer server = StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // App id, config reset and uid must be set before the folder is made, since the folder
        // name is "data_" plus app id plus "_" plus uid: data_g200_42.
        GameConfig.appId = "g200";
        SdkConfig.instance = null;
        // Uid 42 is added to the config's data-report uid list, the list whose logs this upload
        // covers.
        SdkConfig.getInstance().getDataReportUids().add("42");
        LinkedList<Map<String, String>> logs = new LinkedList<>();
        Map<String, String> first = new LinkedHashMap<>();
        first.put("event", "login");
        first.put("ts", "1");
        Map<String, String> second = new LinkedHashMap<>();
        second.put("event", "pay");
        logs.add(first);
        logs.add(second);
        File dir = new File(activity.getFilesDir(), "data_g200_42");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "log1"))) {
            // The file holds the two maps serialized in list order; the second record has only an
            // event key.
            out.write(JsonUtils2.serialize(logs).getBytes("UTF-8"));
        }

        ActivityHelper.uploadData(new ActivityHelper(activity), activity);

        List<StubServer.Req> sent = server.requests("/api/client/gameInfocDataLog");
        // Polls at most 100 times with 50 ms sleeps, about 5 seconds, since the upload answers on
        // another thread.
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            Thread.sleep(50);
            sent = server.requests("/api/client/gameInfocDataLog");
        }
        assertFalse("nothing uploaded", sent.isEmpty());
        // Base64.DEFAULT decoding accepts line breaks in the sent value, then the UTF-8 text is
        // parsed as a JSON array.
        String payload = new String(Base64.decode(sent.get(0).param("data"), Base64.DEFAULT), "UTF-8");
        JSONArray records = new JSONArray(payload);
        assertEquals(2, records.length());
        assertEquals("login", records.getJSONObject(0).getString("event"));
        assertEquals("pay", records.getJSONObject(1).getString("event"));
        // The upload also names the file it came from, here log1.
        assertEquals("log1", sent.get(0).param("file"));
    }
}
