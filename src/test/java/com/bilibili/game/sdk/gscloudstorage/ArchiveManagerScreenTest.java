package com.bilibili.game.sdk.gscloudstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import stubserver.Store;
import stubserver.StubServer;
import unnamed.ArchiveManagerFragment;
import unnamed.CallbackHolder;
import unnamed.CloudStorageManager;

/** The public cloud save calls below the SDK facade: register, open the manager screen, act on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArchiveManagerScreenTest {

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
    }

    private Activity game;
    private File saveDir;
    private String uid;

    static void idleUntil(java.util.function.BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", cond.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        uid = String.valueOf(Store.nextId());
        Store.tokens.put("tk-" + uid, uid);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        CloudStorageManager.getInstance().init(game, "520016", "1.0", "1004");
        saveDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "save-" + uid);
        write(new File(saveDir, "slot.dat"), "level=9".getBytes(StandardCharsets.UTF_8));
    }

    static void write(File f, byte[] data) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }

    private Holder register(String token) throws Exception {
        Holder h = new Holder();
        CloudStorageManager.getInstance().register(uid, token, null, h);
        idleUntil(() -> h.done);
        return h;
    }

    private ArchiveManagerFragment open() throws Exception {
        CloudStorageManager.getInstance().open(saveDir.getPath(), "Boss cleared", 1700000000000L);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArchiveManagerActivity.class.getName(), intent.getComponent().getClassName());
        ArchiveManagerActivity screen = Robolectric.buildActivity(ArchiveManagerActivity.class, intent).setup().get();
        ArchiveManagerFragment fragment = (ArchiveManagerFragment) screen.getFragmentManager().findFragmentByTag("ArchiveManagerFragment");
        idleUntil(() -> fragment.remoteLoading.getVisibility() == View.GONE && fragment.localDesc.getVisibility() == View.VISIBLE);
        return fragment;
    }

    /** The view's text; null while the dialog showing is another one (a loading dialog has no such view). */
    private static String text(TextView v) {
        return v == null ? null : v.getText().toString();
    }

    /** Open the manager, upload the local save, then delete it from the cloud after confirming. */
    @Test
    public void openUploadAndDelete() throws Exception {
        assertTrue(register("tk-" + uid).failed == null);
        ArchiveManagerFragment screen = open();
        assertEquals("Boss cleared", text(screen.localDesc));
        assertEquals(View.VISIBLE, screen.remoteEmpty.getVisibility());
        assertFalse(screen.downloadButton.isEnabled());

        screen.uploadButton.performClick();
        idleUntil(() -> screen.remoteDesc.getVisibility() == View.VISIBLE);
        assertEquals("Boss cleared", text(screen.remoteDesc));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("上传成功", text((TextView) done.findViewById(id("tv_title"))));

        screen.deleteButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(id("tv_positive")).performClick();
        idleUntil(() -> screen.remoteEmpty.getVisibility() == View.VISIBLE && screen.remoteLoading.getVisibility() == View.GONE);
        assertFalse(screen.deleteButton.isEnabled());
    }

    /** Download brings the cloud save back over a changed local one, if the device has room for it. */
    @Test
    public void downloadRestoresLocalSave() throws Exception {
        register("tk-" + uid);
        ArchiveManagerFragment screen = open();
        screen.uploadButton.performClick();
        idleUntil(() -> screen.remoteDesc.getVisibility() == View.VISIBLE);
        write(new File(saveDir, "slot.dat"), "level=1".getBytes(StandardCharsets.UTF_8));
        String external = Environment.getExternalStorageDirectory().getPath();

        ShadowStatFs.registerStats(external, 100, 0, 0);
        screen.downloadButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(id("tv_positive")).performClick();
        assertEquals("本地存储空间不足", text((TextView) ShadowDialog.getLatestDialog().findViewById(id("tv_msg"))));

        ShadowStatFs.registerStats(external, 1000, 1000, 1000);
        screen.downloadButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(id("tv_positive")).performClick();
        idleUntil(() -> "下载成功".equals(text((TextView) ShadowDialog.getLatestDialog().findViewById(id("tv_title")))));
        assertEquals("level=9", new String(Files.readAllBytes(new File(saveDir, "slot.dat").toPath()), StandardCharsets.UTF_8));
    }

    /** A full cloud space is code 4201 and gets its own dialog. */
    @Test
    public void uploadWithoutSpace() throws Exception {
        byte[] big = new byte[6 * 1024 * 1024];
        new Random(1).nextBytes(big);
        write(new File(saveDir, "big.bin"), big);
        register("tk-" + uid);
        ArchiveManagerFragment screen = open();
        screen.uploadButton.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id("tv_btn")) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("上传失败", text((TextView) dialog.findViewById(id("tv_title"))));
        assertEquals("云端存储空间不足", text((TextView) dialog.findViewById(id("tv_msg"))));
    }

    /** A refused registration reports the service's code and message, and leaves the player unregistered. */
    @Test
    public void refusedRegistration() throws Exception {
        Holder h = register("wrong-token");
        assertEquals("4003:invalid accessToken", h.failed);
        assertFalse(CloudStorageManager.getInstance().isRegistered());
    }

    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }
}
