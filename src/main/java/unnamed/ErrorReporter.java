package unnamed;

import android.util.Log;

/**
 * Writes errors and notes of the SDK to the log.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    public static void report(Object message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void report(Throwable t, String message) {
        Log.e(TAG, message, t);
    }

    public static void log(Object message) {
        Log.d(TAG, String.valueOf(message));
    }
}
