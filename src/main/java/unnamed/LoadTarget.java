/*
 * Carries one image request for a target object: its requested size, placeholder, cache key, tag
 * and memory-cache choice, plus fade and error settings seeded from ImageLoadOptions. Subclasses
 * deliver the outcome through complete or error. cancel only raises a flag, and nothing in this
 * class reads it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.base.imageloader.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * One image load bound to a target (held weakly), with its sizes, placeholder and error image.
 */
public abstract class LoadTarget<T> {

    public final ImageLoader loader;
    /**
     * Held weakly so a pending load does not keep the target alive; get() can return null once the
     * target is collected, and toString then prints null.
     */
    public final WeakReference<T> target;
    public final ImageLoadOptions options;
    public final int width;
    public final int height;
    public final int loadingResId;
    public final Drawable loadingDrawable;
    public final String key;
    public final Object tag;
    public final boolean cacheInMemory;
    /**
     * noFade, errorResId and errorDrawable are copied from options in the constructor and stay
     * writable; with null options they remain false, 0 and null.
     */
    public boolean noFade;
    public int errorResId;
    public Drawable errorDrawable;
    public boolean cancelled;

    public LoadTarget(ImageLoader loader, T target, ImageLoadOptions options, int width, int height, int loadingResId, Drawable loadingDrawable, String key, Object tag, boolean cacheInMemory) {
        this.loader = loader;
        this.target = new WeakReference<T>(target);
        this.options = options;
        this.width = width;
        this.height = height;
        this.loadingResId = loadingResId;
        this.loadingDrawable = loadingDrawable;
        this.key = key;
        this.tag = tag;
        this.cacheInMemory = cacheInMemory;
        if (options != null) {
            this.noFade = options.noFade;
            this.errorResId = options.errorResId;
            this.errorDrawable = options.errorDrawable;
        }
    }

    public abstract void complete(Bitmap bitmap, ImageLoader.LoadedFrom from);

    public abstract void error(Exception e);

    public void cancel() {
        cancelled = true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{key=" + key + ", target=" + target.get() + "}";
    }
}
