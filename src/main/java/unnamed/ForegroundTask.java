package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Runnable that executes the foreground session start sequence.
 * <p>
 * When dispatched to the ThreadUtils pool, it:
 * <ol>
 *   <li>Sets the bound flag to true in DataServiceManager and binds the DataService</li>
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
                // bound means the service is bound, so the session binds it here; reporting then
                // starts at login instead of waiting for the next resume.
                activity.bindService(new Intent(activity, DataServiceManager.getPreDefined().getServiceClass()),
                        DataServiceManager.serviceConnection, Context.BIND_AUTO_CREATE);
                // Request config params; the callback handles the result
                new ConfigManager(DataServiceManager.getPreDefined()).sendParams(activity, new ForegroundTaskCallback(this));
            } catch (Exception ignored) {
            }
        }
    }
}
