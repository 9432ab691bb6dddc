package unnamed;

import android.app.Activity;

/**
 * Runnable that executes the foreground session start sequence.
 * <p>
 * When dispatched to the ThreadUtils pool, it:
 * <ol>
 *   <li>Sets the bound flag to true in DataServiceManager</li>
 *   <li>Creates a ConfigManager and sends a config params request</li>
 * </ol>
 * </p>
 * <p>
 * All exceptions are silently caught. The synchronized block on the lock
 * ensures atomicity with respect to other lifecycle callbacks.
 * </p>
 */
public class ForegroundTask implements Runnable {

    /** The DataServiceManager whose lock and preDefined are accessed. */
    public final DataServiceManager manager;

    /** The activity that triggered the foreground transition. */
    public final Activity activity;

    /**
     * Creates a ForegroundTask for the given manager and activity.
     * @param manager  the DataServiceManager instance
     * @param activity the activity that triggered the transition
     */
    public ForegroundTask(DataServiceManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Holds the manager's lock so setting bound and sending params are serialized with
        // appOnline's binding and with updateParams.
        synchronized (DataServiceManager.getLock(manager)) {
            try {
                // Set before sendParams so the manager counts as bound even if the request throws.
                DataServiceManager.setBound(manager, true);
                // Request config params; the callback handles the result
                new ConfigManager(DataServiceManager.getPreDefined()).sendParams(activity, new ForegroundTaskCallback(this));
            } catch (Exception ignored) {
            }
        }
    }
}
