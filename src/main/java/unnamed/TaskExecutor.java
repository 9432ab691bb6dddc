package unnamed;

import com.calvalio.base.utils.ThreadUtils;

/**
 * Runs background tasks of the data SDK on the shared ThreadUtils pool.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        ThreadUtils.getInstance().execute(runnable);
    }
}
