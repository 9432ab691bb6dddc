package unnamed;

import java.util.HashMap;

/**
 * The state report sent when a session starts: actionname "dataState", message "start" and the
 * session's uid.
 */
public class ForegroundTaskCallback extends HashMap<String, Object> {

    public ForegroundTaskCallback(ForegroundTask task) {
        put("actionname", "dataState");
        put("message", "start");
        put("uid", DataServiceManager.getDataUpModel() == null ? "" : DataServiceManager.getDataUpModel().getUid());
    }
}
