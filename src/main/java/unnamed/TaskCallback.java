package unnamed;

/**
 * The presenter's name for RequestCallback: the same start, success, failure, exception and
 * finish callbacks.
 */
public interface TaskCallback<T> extends RequestCallback<T> {
}
