/*
 * Delivers an ImageLoader result into the ImageView held by its LoadTarget base and reports the
 * outcome to an optional ImageLoadListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.base.imageloader.ImageLoader;

public class ImageViewTarget extends LoadTarget<ImageView> {

    public ImageLoadListener callback;

    public ImageViewTarget(ImageLoader loader, ImageView imageView, ImageLoadOptions imageOptions, int width, int height, int loadingResId, Drawable loadingDrawable, String key, Object event, ImageLoadListener listener, boolean cacheInMemory) {
        super(loader, imageView, imageOptions, width, height, loadingResId, loadingDrawable, key, event, cacheInMemory);
        callback = listener;
    }

    @Override
    public void complete(Bitmap bitmap, ImageLoader.LoadedFrom from) {
        // A null bitmap raises AssertionError instead of going through error().
        if (bitmap == null) {
            throw new AssertionError(
                    String.format("Attempted to complete action with no result!\n%s", this));
        }

        ImageView view = target.get();
        // If target.get() returns null, the result is dropped and the listener is not told;
        // error() behaves the same way.
        if (view != null) {
            Context context = loader.context;
            ImageViewUpdater.setBitmap(view, context, bitmap,from,noFade,loader.indicatorsEnabled);

            if (callback != null) {
                callback.onSuccess(bitmap);
            }
        }
    }


    @Override
    public void error(Exception e) {
        ImageView view = target.get();
        if (view != null) {
            Drawable drawable = view.getDrawable();
            // An animated placeholder is stopped before it is replaced; errorResId takes
            // precedence, and errorDrawable is used only when errorResId is 0.
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
            }
            if (errorResId != 0) {
                view.setImageResource(errorResId);
            } else {
                if (errorDrawable != null) {
                    view.setImageDrawable(errorDrawable);
                }
            }
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Once the listener is cleared, complete and error skip the listener call.
        if (callback != null) {
            callback = null;
        }
    }
}
