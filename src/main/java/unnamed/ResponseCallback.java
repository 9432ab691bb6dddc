package unnamed;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.List;

/**
 * Callbacks of one request of com.http.lib: all but onSuccessAsync and convertResponse run on the
 * main thread, in the order onStart, onSuccess or onError or onCancel, switchLines, onFinish.
 */
public interface ResponseCallback<T> extends ResponseConverter<T> {

    void onStart();

    void onSuccess(okhttp3.Request request, T result);

    /**
     * Runs on the network thread with the same result as onSuccess.
     */
    void onSuccessAsync(okhttp3.Request request, T result);

    void onError(okhttp3.Request request, HttpException e);

    void onCancel();

    /**
     * The hosts in their order after the request, and whether it had to switch.
     */
    void switchLines(List<String> hosts, SwitchState state);

    void onFinish();
}
