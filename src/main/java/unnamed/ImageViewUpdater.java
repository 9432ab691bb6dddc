/*
 * Shows a decoded bitmap in an ImageView. A bitmap from memory, or a load with fading turned off,
 * is set directly. Any other bitmap cross-fades over the current drawable. A debug mode colors the
 * view's background by where the bitmap came from.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.base.imageloader.ImageLoader;

/**
 * Puts a loaded bitmap into an ImageView: faded in unless it came from memory or fading is off.
 */
public class ImageViewUpdater {

    private static final int FADE_DURATION = 200;

    public static void setBitmap(ImageView target, Context context, Bitmap bitmap, ImageLoader.LoadedFrom from, boolean noFade, boolean debugging) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        if (noFade || from == ImageLoader.LoadedFrom.MEMORY) {
            target.setImageDrawable(drawable);
        } else {
            // If the view has no drawable yet, a transparent one becomes the fade's starting
            // layer.
            Drawable placeholder = target.getDrawable();
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                    placeholder != null ? placeholder : new ColorDrawable(Color.TRANSPARENT), drawable});
            target.setImageDrawable(transition);
            // The 200 ms transition fades from the old layer to the bitmap.
            transition.startTransition(FADE_DURATION);
        }
        if (debugging) {
            // Memory gives green, disk gives blue, and any other source gives red.
            int color = from == ImageLoader.LoadedFrom.MEMORY ? Color.GREEN
                    : from == ImageLoader.LoadedFrom.DISK ? Color.BLUE : Color.RED;
            target.setBackgroundColor(color);
        }
    }
}
