/*
 * A `ResponseCallback<String>` whose only work is converting an okhttp `Response` to a string with
 * `StringResponseConverter2` and closing it. All lifecycle and result callbacks are empty.
 */
package unnamed;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class StringResponseConverter implements ResponseCallback<String> {
    @Override
    public String convertResponse(Response response) throws Throwable {
        String result = new StringResponseConverter2().convertResponseToString(response);
        // Runs only after conversion returns, so callers receive just the string, with the
        // response already closed.
        response.close();
        return result;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Request request, String result) {
    }

    @Override
    public void onSuccessAsync(Request request, String result) {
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
