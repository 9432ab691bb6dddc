package unnamed;

/**
 * Result of one public cloud save call: onSuccess or onFailed, then onComplete.
 */
public interface CallbackHolder<T> {
    void onSuccess(T data);

    void onFailed(String message, String code);

    void onComplete();
}
