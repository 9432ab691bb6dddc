/*
 * Drives one launch of AppActivity under Robolectric with native graphics so the screen can really
 * be drawn. It starts StubServer, sets up the launcher activity, then steps the main looper in
 * twenty rounds, following each activity the current top one starts. Whatever ends on top is then
 * used, with a showing latest dialog taking precedence over the activity's own window. printTexts
 * prints that view's visible texts, and its view tree is drawn into a PNG under target.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The program's start (README): brings up the stand-in server, launches the launcher activity as Android
 * would, lets the SDK initialise, then prints the screen on top (activity, visible texts) and saves a PNG
 * of it as target/start-screen.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity top = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Twenty rounds of 500 ms looper time plus 100 ms of real sleep give about 10 s of
        // simulated clock. The sleep lets work on other threads land between rounds.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // Each started intent is turned into its own activity and set up, so the loop
                // follows a chain of launches. An intent without a component is skipped and the
                // current top stays.
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(c, next).setup().get();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is showing; otherwise the top activity's decor view is
        // used. The identity comparison on the next line reports which one was picked.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        System.out.println("activity: " + top.getClass().getName() + (root != top.getWindow().getDecorView() ? " (dialog on top)" : ""));
        printTexts(root);
        // A view not yet laid out has zero size, and Bitmap.createBitmap rejects a width or height
        // of zero. Each side is therefore clamped to at least 1 pixel.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + png.getAbsolutePath());
    }

    private static void printTexts(View v) {
        // Hidden subtrees are pruned whole, since isShown is false for a view whose ancestor is
        // not visible. Empty texts are not printed.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
