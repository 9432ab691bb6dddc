/*
 * Runs the cloud save manager the way a game does. Each test logs in with its own phone number,
 * writes slot.dat, calls GSCPubCommon.openArchiveManager and waits for the callback. It then
 * builds ArchiveManagerActivity from the next captured intent and waits until the fragment shows
 * both the local and the cloud side. Tests click the fragment's buttons and read the newest
 * dialog's texts by resource id. Free disk space is set through ShadowStatFs, the cloud space is
 * filled with a large file, and removing a token from Store makes registration fail.
 */
package com.bilibili.game.sdk.gscloudstorage;

import static org.cocos2dx.lua.UnionTestSupport.loginByPhone;
import static org.cocos2dx.lua.UnionTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManagerActivity;
import com.calvalio.phone_login.Screens;
import com.calvalio.pub.GSCPubCommon;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import stubserver.Store;
import unnamed.ArchiveManagerFragment;
import unnamed.CloudStorageManager;

/** The game opens the SDK's archive manager after login and the player acts on it. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveManagerScreenTest {

    private AppActivity game;
    private File saveDir;
    private String uid;

    static void idleUntil(java.util.function.BooleanSupplier cond) {
        UnionTestSupport.waitFor("the screen", cond);
    }

    /** The game starts and the player logs in; the game has a save folder. */
    private void login(String phone) throws Exception {
        CloudStorageManager.getInstance().saveCredentials(null, null, null); // a new process: no cloud session yet
        game = startGame();
        uid = loginByPhone(game, phone);
        saveDir = new File(game.getFilesDir(), "save");
        // slot.dat holds level=9; the download test compares the restored file against this exact
        // content.
        write(new File(saveDir, "slot.dat"), "level=9".getBytes(StandardCharsets.UTF_8));
    }

    static void write(File f, byte[] data) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }

    /** The game's call; the SDK answers the game, then shows the manager with the local and the cloud save. */
    private ArchiveManagerFragment open() throws Exception {
        CloudSaveCallsTest.Answer answer = new CloudSaveCallsTest.Answer();
        GSCPubCommon.getInstance().openArchiveManager(game, saveDir.getPath(), "Boss cleared", 1700000000000L, answer);
        // Waits until the SDK has answered the game's call; only then is the manager's intent
        // looked for.
        answer.await();
        Intent intent = Screens.waitForNext(ArchiveManagerActivity.class);
        ArchiveManagerActivity screen = Robolectric.buildActivity(ArchiveManagerActivity.class, intent).setup().get();
        ArchiveManagerFragment fragment = (ArchiveManagerFragment) screen.getFragmentManager().findFragmentByTag("ArchiveManagerFragment");
        // Ready means the cloud side has stopped loading and the local description is showing.
        idleUntil(() -> fragment.remoteLoading.getVisibility() == View.GONE && fragment.localDesc.getVisibility() == View.VISIBLE);
        return fragment;
    }

    /** The view's text; null while the dialog showing is another one (a loading dialog has no such view). */
    private static String text(TextView v) {
        // Null passes through, so a wait can poll the latest dialog while a loading dialog shows
        // without throwing.
        return v == null ? null : v.getText().toString();
    }

    /** Open the manager, upload the local save, then delete it from the cloud after confirming. */
    @Test
    public void openUploadAndDelete() throws Exception {
        login("13900139321");
        ArchiveManagerFragment screen = open();
        assertEquals("Boss cleared", text(screen.localDesc));
        assertEquals(View.VISIBLE, screen.remoteEmpty.getVisibility());
        // Download stays disabled while the cloud side is empty.
        assertFalse(screen.downloadButton.isEnabled());

        screen.uploadButton.performClick();
        idleUntil(() -> screen.remoteDesc.getVisibility() == View.VISIBLE);
        assertEquals("Boss cleared", text(screen.remoteDesc));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("上传成功", text((TextView) done.findViewById(id("tv_title"))));

        screen.deleteButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // tv_positive on the confirm dialog starts the delete.
        confirm.findViewById(id("tv_positive")).performClick();
        idleUntil(() -> screen.remoteEmpty.getVisibility() == View.VISIBLE && screen.remoteLoading.getVisibility() == View.GONE);
        assertFalse(screen.deleteButton.isEnabled());
    }

    /** Download brings the cloud save back over a changed local one, if the device has room for it. */
    @Test
    public void downloadRestoresLocalSave() throws Exception {
        login("13900139322");
        ArchiveManagerFragment screen = open();
        screen.uploadButton.performClick();
        idleUntil(() -> screen.remoteDesc.getVisibility() == View.VISIBLE);
        write(new File(saveDir, "slot.dat"), "level=1".getBytes(StandardCharsets.UTF_8));
        String external = Environment.getExternalStorageDirectory().getPath();

        // 100 blocks with none free or available leave no room on external storage, so the
        // download is refused with the not-enough-space message.
        ShadowStatFs.registerStats(external, 100, 0, 0);
        screen.downloadButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(id("tv_positive")).performClick();
        assertEquals("本地存储空间不足", text((TextView) ShadowDialog.getLatestDialog().findViewById(id("tv_msg"))));

        // With 1000 free and available blocks, the same download goes ahead.
        ShadowStatFs.registerStats(external, 1000, 1000, 1000);
        screen.downloadButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(id("tv_positive")).performClick();
        idleUntil(() -> "下载成功".equals(text((TextView) ShadowDialog.getLatestDialog().findViewById(id("tv_title")))));
        // The level=1 written above has been replaced by the uploaded level=9.
        assertEquals("level=9", new String(Files.readAllBytes(new File(saveDir, "slot.dat").toPath()), StandardCharsets.UTF_8));
    }

    /** A full cloud space is code 4201 and gets its own dialog. */
    @Test
    public void uploadWithoutSpace() throws Exception {
        // 6 * 1024 * 1024 = 6291456 bytes; the fixed seed makes every run write the same file.
        byte[] big = new byte[6 * 1024 * 1024];
        new Random(1).nextBytes(big);
        login("13900139323");
        write(new File(saveDir, "big.bin"), big);
        ArchiveManagerFragment screen = open();
        screen.uploadButton.performClick();
        // The failure dialog is the one with a tv_btn view; waiting for it skips any loading
        // dialog shown first.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id("tv_btn")) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("上传失败", text((TextView) dialog.findViewById(id("tv_title"))));
        assertEquals("云端存储空间不足", text((TextView) dialog.findViewById(id("tv_msg"))));
    }

    /** A token the service no longer accepts: the game hears the service's code, no screen opens, nothing stays registered. */
    @Test
    public void refusedRegistration() throws Exception {
        login("13900139324");
        // Removing every token mapped to this uid makes the service refuse the access token.
        Store.tokens.values().removeIf(uid::equals);
        // Drains the intents already captured, so the final assertNull sees only what this call
        // started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        CloudSaveCallsTest.Answer answer = new CloudSaveCallsTest.Answer();
        GSCPubCommon.getInstance().openArchiveManager(game, saveDir.getPath(), "Boss cleared", 1700000000000L, answer);
        // No screen is built in this case, so only the callback is awaited.
        idleUntil(() -> answer.done);
        assertEquals(4003, answer.failed.getErrorCode());
        assertEquals("invalid accessToken", answer.failed.getErrorMessage());
        assertFalse(CloudStorageManager.getInstance().isRegistered());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private int id(String name) {
        // getIdentifier returns 0 for an unknown name, and findViewById then gives null, which
        // text passes through.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }
}
