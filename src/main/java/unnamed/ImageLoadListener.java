package unnamed;

import android.graphics.Bitmap;

/**
 * Result of an image load.
 */
public interface ImageLoadListener {
    void onSuccess(Bitmap bitmap);

    void onError(Exception e);
}
