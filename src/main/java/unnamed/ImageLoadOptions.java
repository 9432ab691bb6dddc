package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Display options of an image load.
 */
public class ImageLoadOptions {
    public boolean noFade;
    public int errorResId;
    public Drawable errorDrawable;
}
