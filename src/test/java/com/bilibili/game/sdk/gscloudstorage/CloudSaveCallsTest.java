package com.bilibili.game.sdk.gscloudstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.Store;
import stubserver.StubServer;
import unnamed.CallbackHolder;
import unnamed.CloudStorageManager;

/** The public cloud save calls the SDK facade forwards: upload, fetch info, download, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudSaveCallsTest {

    static class Holder implements CallbackHolder<Bundle> {
        boolean done;
        Bundle data;
        String failed;

        public void onSuccess(Bundle b) {
            data = b;
        }

        public void onFailed(String message, String code) {
            failed = code + ":" + message;
        }

        public void onComplete() {
            done = true;
        }

        Holder await() throws Exception {
            for (int i = 0; i < 1000 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            assertNull(failed);
            return this;
        }
    }

    private File saveDir;
    private final CloudStorageManager cloud = CloudStorageManager.getInstance();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        String uid = String.valueOf(Store.nextId());
        Store.tokens.put("token-" + uid, uid);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        cloud.init(game, "520016", "1.0", "1004");
        Holder reg = new Holder();
        cloud.register(uid, "token-" + uid, null, reg);
        reg.await();
        saveDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "save-" + uid);
        write(new File(saveDir, "slot1.dat"), "level=7;gold=1200");
        write(new File(saveDir, "maps/world.dat"), "visited=a,b,c");
    }

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private Bundle info() throws Exception {
        Holder h = new Holder();
        cloud.fetchCloudInfo(h);
        return h.await().data;
    }

    /** Each step changes what the service holds, and download rebuilds the whole save folder. */
    @Test
    public void uploadFetchDownloadDelete() throws Exception {
        assertNull(info());

        Holder up = new Holder();
        cloud.upload(saveDir.getPath(), "Chapter 3", 1700000000000L, up);
        up.await();

        Bundle remote = info();
        assertNotNull(remote);
        assertEquals("Chapter 3", remote.getString("archiveDesc"));
        assertEquals(1700000000000L, remote.getLong("archiveTime"));
        assertTrue(remote.getLong("archiveSize") > 0);

        write(new File(saveDir, "slot1.dat"), "level=1");
        Holder down = new Holder();
        cloud.download(remote.getString("archiveId"), saveDir.getPath(), down);
        down.await();
        assertEquals("level=7;gold=1200", new String(Files.readAllBytes(new File(saveDir, "slot1.dat").toPath()), StandardCharsets.UTF_8));
        assertEquals("visited=a,b,c", new String(Files.readAllBytes(new File(saveDir, "maps/world.dat").toPath()), StandardCharsets.UTF_8));

        Holder del = new Holder();
        cloud.delete(remote.getString("archiveId"), del);
        del.await();
        assertNull(info());
    }
}
