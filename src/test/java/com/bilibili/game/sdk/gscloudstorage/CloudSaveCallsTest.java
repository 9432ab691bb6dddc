/*
 * Drives the SDK's cloud save calls end to end after a phone login: it writes a two-file save
 * folder, uploads it, reads its info back, overwrites one file and downloads to restore the
 * folder, then deletes the archive. Each call gets a fresh Answer listener, whose await waits for
 * either callback and fails the test on any recorded error. What the service keeps is read
 * straight from Store.misc under the cloud.archives key. That map holds one list of archives per
 * player, keyed by a string ending in ':' plus the player's uid.
 */
package com.bilibili.game.sdk.gscloudstorage;

import static org.cocos2dx.lua.UnionTestSupport.loginByPhone;
import static org.cocos2dx.lua.UnionTestSupport.startGame;
import static org.cocos2dx.lua.UnionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.calvalio.pub.GSCPubCommon;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import stubserver.Store;
import unnamed.CloudStorageManager;

/** The game's cloud save calls after login: upload, fetch info, download, delete. */
@RunWith(RobolectricTestRunner.class)
public class CloudSaveCallsTest {

    /** The game's listener for one call. */
    static class Answer implements CallbackListener {
        /**
         * Volatile so that a write from a callback thread is seen by the polling in await.
         */
        volatile boolean done;
        Bundle data;
        ObraTixError failed;

        public void onSuccess(Bundle b) {
            data = b;
            done = true;
        }

        public void onFailed(ObraTixError e) {
            failed = e;
            done = true;
        }

        /**
         * An error is handled like a failure, so both kinds record the error and end the wait.
         */
        public void onError(ObraTixError e) {
            onFailed(e);
        }

        /**
         * Returns only after one callback has run, and asserts that no failure came, using the
         * error's text as the message. It returns itself so a caller can read .data in one
         * expression.
         */
        Answer await() {
            waitFor("cloud save answer", () -> done);
            assertNull(String.valueOf(failed), failed);
            return this;
        }
    }

    private final GSCPubCommon sdk = GSCPubCommon.getInstance();
    private AppActivity game;

    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Returns the success bundle of fetchArchiveInfo; a null bundle means the service keeps no
     * archive for this player.
     */
    private Bundle info() {
        Answer a = new Answer();
        sdk.fetchArchiveInfo(game, a);
        return a.await().data;
    }

    /** Each step changes what the service keeps for this player, and download rebuilds the whole save folder. */
    @Test
    public void uploadFetchDownloadDelete() throws Exception {
        CloudStorageManager.getInstance().saveCredentials(null, null, null); // a new process: no cloud session yet
        game = startGame();
        String uid = loginByPhone(game, "13900139311");
        // write creates missing parent folders, so the maps subfolder below needs no separate
        // mkdirs.
        File saveDir = new File(game.getFilesDir(), "save");
        write(new File(saveDir, "slot1.dat"), "level=7;gold=1200");
        write(new File(saveDir, "maps/world.dat"), "visited=a,b,c");
        // Before any upload, the info call succeeds with no bundle at all.
        assertNull(info());

        Answer up = new Answer();
        sdk.uploadArchive(game, saveDir.getPath(), "Chapter 3", 1700000000000L, up);
        up.await();
        // The cast is unchecked; each player's value is a list of kept archives, so a single
        // upload must leave exactly one entry.
        Map<String, List<?>> kept = (Map<String, List<?>>) Store.misc.get("cloud.archives");
        // The key's prefix is unknown to the test, so the entry is found by its ':' + uid suffix.
        // A null here fails the next assertion, which prints every key.
        String player = kept.keySet().stream().filter(k -> k.endsWith(":" + uid)).findFirst().orElse(null);
        assertNotNull(kept.keySet().toString(), player);
        assertEquals(1, kept.get(player).size());

        Bundle remote = info();
        assertNotNull(remote);
        assertEquals("Chapter 3", remote.getString("archiveDesc"));
        assertEquals(1700000000000L, remote.getLong("archiveTime"));
        // Only a positive size is required, since the packed size of the two files is not pinned
        // down here.
        assertTrue(remote.getLong("archiveSize") > 0);

        // Changes the local slot so that the download has to bring back the uploaded text.
        write(new File(saveDir, "slot1.dat"), "level=1");
        Answer down = new Answer();
        sdk.downloadArchive(game, remote.getString("archiveId"), saveDir.getPath(), down);
        down.await();
        assertEquals("level=7;gold=1200", new String(Files.readAllBytes(new File(saveDir, "slot1.dat").toPath()), StandardCharsets.UTF_8));
        assertEquals("visited=a,b,c", new String(Files.readAllBytes(new File(saveDir, "maps/world.dat").toPath()), StandardCharsets.UTF_8));

        // Delete uses the archiveId from the info bundle. Afterwards info is null again, and the
        // player's list is still there but empty.
        Answer del = new Answer();
        sdk.deleteArchive(game, remote.getString("archiveId"), del);
        del.await();
        assertNull(info());
        assertTrue(kept.get(player).isEmpty());
    }
}
