package unnamed;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * <p>Converts the response body to a string, or an empty string if there is no body</p>
 *
 */
public class StringResponseConverter2 implements ResponseConverter<String> {
    @Override
    public String convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (null == body) {
            return "";
        } else {
            // string() reads the whole body into memory and closes it, so the body can be consumed
            // only once.
            String responseString = body.string();
            return responseString;
        }
    }

    /**
     * The body as a string; the form StringResponseConverter calls.
     */
    public String convertResponseToString(Response response) throws Throwable {
        return convertResponse(response);
    }
}
