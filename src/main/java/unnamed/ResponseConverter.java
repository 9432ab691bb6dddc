package unnamed;

import okhttp3.Response;

/**
 * Turns a raw OkHttp response into the result type a request expects.
 */
public interface ResponseConverter<T> {
    /**
     * use for convert the http raw response to the expect data entity
     *
     * @param response http raw response
     * @return the expect data entity
     * @throws Throwable if convert error
     */
    T convertResponse(Response response) throws Throwable;
}
