/*
 * Decodes an image response body into a Bitmap. It implements every ResponseCallback method as an
 * empty no-op, so a subclass overrides only the events it needs.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.io.InputStream;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Callback of an image request: the body is decoded to a Bitmap. Callers override what they need.
 */
public class BitmapCallback implements ResponseCallback<Bitmap> {

    @Override
    public Bitmap convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        // A missing body yields a null result without touching the stream.
        if (body == null) {
            return null;
        }
        InputStream in = body.byteStream();
        try {
            // BitmapFactory returns null when the bytes are not a decodable image, so a null
            // result does not always mean there was no body.
            return BitmapFactory.decodeStream(in);
        } finally {
            // Closing in finally releases the response even when decoding throws.
            response.close();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Request request, Bitmap result) {
    }

    @Override
    public void onSuccessAsync(Request request, Bitmap result) {
    }

    @Override
    public void onError(Request request, HttpException e) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void switchLines(List<String> hosts, SwitchState state) {
    }

    @Override
    public void onFinish() {
    }
}
