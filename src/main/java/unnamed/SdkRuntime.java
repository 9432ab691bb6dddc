package unnamed;

import com.calvalio.base.utils.ThreadUtils;

/**
 * Prepares what the data SDK needs before its service manager is built: the worker pool.
 */
public class SdkRuntime {
    private static final SdkRuntime INSTANCE = new SdkRuntime();
    private boolean prepared;

    public static SdkRuntime getInstance() {
        return INSTANCE;
    }

    public synchronized void prepare() {
        if (prepared) {
            return;
        }
        ThreadUtils.getInstance();
        prepared = true;
    }
}
