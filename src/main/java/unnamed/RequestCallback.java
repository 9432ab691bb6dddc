package unnamed;

/**
 * Generic request callback interface.
 * <p>
 * Defines the lifecycle callbacks for a request: start, success with a
 * typed result, failure with a code and message, exception, and finish.
 * </p>
 *
 * @param <T> the expected result type
 */
public interface RequestCallback<T> {

    /**
     * Called when the request starts.
     */
    void onStart();

    /**
     * Called when the request succeeds.
     *
     * @param data the result
     */
    void onSuccess(T data);

    /**
     * Called when the request fails.
     *
     * @param code error code
     * @param msg  error message
     */
    void onFailure(String code, String msg);

    /**
     * Called when an exception occurs during the request.
     *
     * @param t the thrown exception
     */
    void onException(Throwable t);

    /**
     * Called when the request finishes.
     */
    void onFinish();

}
