package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.base.gsc_data.interfaces.ILifeCycle;
import com.base.gsc_data.interfaces.PreDefined;
import com.base.gsc_data.model.DataParamsModel;
import com.base.gsc_data.model.DataUpModel;
import com.base.gsc_data.service.DataService;
import com.base.gsc_data.utils.CommonTools;
import com.base.router.launcher.Router;
import com.calvalio.base.model.EventModel;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.base.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Service binding and lifecycle dispatcher.
 * <p>
 * This manager acts as the central entry-point for application lifecycle events.
 * On each lifecycle callback it:
 * <ol>
 *   <li>Sends the lifecycle state via {@link ConfigManager}</li>
 *   <li>Binds/unbinds the {@link DataService}</li>
 *   <li>Starts/stops data reporting through the bound service</li>
 * </ol>
 * </p>
 */
public class DataServiceManager implements ILifeCycle {


    /** The bound DataService instance; null when not bound. */
    public static DataService.ServiceBinder dataService = null;

    /** Shared DataUpModel holding current session metadata. */
    public static DataUpModel dataUpModel = null;

    /** Pre-defined configuration. */
    public static PreDefined preDefined = null;

    /** Synchronization lock for thread-safe service binding operations. */
    public final Object lock = new Object();


    /** True when the service is currently bound to the activity. */
    public boolean bound;

    /**
     * ServiceConnection that starts reporting when the service connects.
     * <p>
     * Stores the bound ServiceBinder, then starts data reporting with a
     * fresh copy of the DataUpModel. All exceptions are silently caught.
     * </p>
     */
    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service hands back its DataService.ServiceBinder in the same
            // process. It sits outside the try, so a different binder type throws here.
            setDataService((DataService.ServiceBinder) service);
            try {
                // If appDestroy has already cleared dataUpModel, the resulting exception is
                // swallowed: the binder is stored but no reporting starts.
                DataUpModel model = getDataUpModel();
                DataUpModel copy;
                synchronized (model) {
                    copy = model.clone();
                }
                getDataService().startReporting(copy, getPreDefined());
            } catch (Exception ignored) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            setDataService(null);
        }
    };

    /**
     * Creates a DataServiceManager with the given configuration.
     * <p>
     * This constructor performs one-time setup:
     * <ul>
     *   <li>Stores the PreDefined instance</li>
     *   <li>Passes the PreDefined instance to the AppConfigHolder singleton</li>
     *   <li>Configures the ThreadUtils thread pool with values from preDefined</li>
     *   <li>Initializes the DataUpModel from preDefined</li>
     * </ul>
     * </p>
     *
     * @param param configuration provider with thread pool settings; must not be null
     */
    public DataServiceManager(PreDefined param){
        // These fields are static, so the most recently constructed manager's configuration is the
        // one the shared service connection uses.
        preDefined = param;
        AppConfigHolder.getInstance().setPreDefined(param);
        // param is dereferenced here, so a null PreDefined makes the constructor throw.
        ThreadUtils.getInstance().configure(param.getCoreThreadPoolSize(),param.getMaxThreadPoolSize(),param.getKeepAliveTime());
        dataUpModel = new DataUpModel(param);
    }


    /**
     * Handles the app-offline (background) event.
     * <p>
     * Sends an "EnterBackground" state report and disables the bound service
     * while keeping the connection.
     * </p>
     *
     * @param activity the activity going to background
     */
    @Override
    public void appOffline(Activity activity) {
        //Send data
        try{
            HashMap<String, Object> config = new HashMap<>();
            config.put("message", "EnterBackground");
            // putState throws when dataUpModel is null after appDestroy, and this report is then
            // skipped silently.
            putState(config,dataUpModel);
            new ConfigManager(preDefined).sendParams(activity,config);
        }catch (Throwable ignored){

        }

        try{
            // disableService keeps the binding, so appOnline can re-enable reporting without
            // rebinding when the session is unchanged.
            if (activity != null && bound) {
                if (null != dataService) {
                    dataService.disableService();
                }
            }
        }catch (Exception ignored){

        }
    }

    /**
     * Handles the app-destroy event.
     * <p>
     * Sends a "Destroy" state report, unbinds the service, then nullifies
     * the static references and resets the bound flag.
     * </p>
     *
     * @param activity the activity being destroyed
     */
    @Override
    public void appDestroy(Activity activity) {
        //Send data
        try{
            HashMap<String, Object> config = new HashMap<>();
            config.put("message", "Destroy");
            putState(config,dataUpModel);
            new ConfigManager(preDefined).sendParams(activity,config);
        }catch (Throwable ignored){

        }

        try{
            if (activity != null && bound) {
                // Unbinding is guarded by bound because unbinding a connection that was never
                // bound throws IllegalArgumentException.
                try {
                    activity.unbindService(serviceConnection);
                } catch (IllegalArgumentException ignored) {

                }
            }
            // An explicit unbind does not trigger onServiceDisconnected, so the static reference
            // is cleared here.
            dataService = null;
            // Cleared only after the Destroy report above, which still needs the uid. Later state
            // reports fail until a new manager is constructed.
            dataUpModel = null;
            bound = false;
        }catch (Exception ignored){

        }
    }

    /**
     * Handles the app-online (foreground) event.
     * <p>
     * Processing steps:
     * <ol>
     *   <li>If the activity carries an EventModel with a view and action 2,
     *       opens the tourist or minor anti activity with that event.</li>
     *   <li>Sends a "BecomeActive" state report.</li>
     *   <li>Synchronizes on lock and, if bound:
     *       <ul>
     *         <li>Clears the anti popup flag in ConfigManager</li>
     *         <li>If no service exists, binds to it</li>
     *         <li>If service exists but UID or server_id changed,
     *             stops reporting and restarts it with a fresh clone</li>
     *         <li>If same session, simply re-enables reporting</li>
     *       </ul>
     *   </li>
     * </ol>
     * </p>
     *
     * @param activity the activity that just entered foreground
     */
    @Override
    public void appOnline(Activity activity) {
        // Open the anti activity for a pending heart event
        try{
            EventModel lif = MessageStore.getEventModel(activity);
            // Only an event with a view and action 2 opens an activity. touristMark 1 selects the
            // tourist route, and any other value selects the minor route.
            if(null != lif && !TextUtils.isEmpty(lif.view) && (2 == lif.action)){
                // The route receives the event wrapped in a list under heart_event.
                ArrayList<EventModel> intl = new ArrayList<EventModel>();
                intl.add(lif);
                if(1 == lif.touristMark){
                    Router.getInstance().build("/gsc_tourist_anti_library/TouristAntiActivity")
                            .withString("key_from", "key_from_anti")
                            .withSerializable("heart_event",intl)
                            .navigation();
                }else{
                    Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                            .withString("key_from", "key_from_anti")
                            .withSerializable("heart_event",intl)
                            .navigation();
                }
            }
        }catch (Throwable ignored){

        }

        //Send data
        try{
            HashMap<String, Object> config = new HashMap<>();
            config.put("message", "BecomeActive");
            putState(config,dataUpModel);
            new ConfigManager(preDefined).sendParams(activity,config);
        }catch (Throwable ignored){

        }

        // Bind the service and start reporting for the current session
        try {
            synchronized (lock) {
                // Only ForegroundTask, via startSession, sets bound, and stop and appDestroy clear
                // it. After either of those, nothing is bound here until startSession runs again.
                if (activity != null && bound) {
                    new ConfigManager(preDefined).antiPopupShown = false;
                    if (null == dataService) {                                      // Not connected yet -- bind the service
                        if (null != preDefined) {
                            // Reporting starts in onServiceConnected once the bind completes, not
                            // here.
                            activity.bindService(new Intent(activity, preDefined.getServiceClass()),
                                    serviceConnection, Context.BIND_AUTO_CREATE);
                        }
                    } else {                                                        // Already connected -- resume or restart reporting
                        DataUpModel localModel = dataService.getReportModel();
                        // A change of uid or server_id, as after an account switch, marks a new
                        // session and restarts reporting. An unchanged pair just resumes the
                        // disabled service.
                        if (TextUtils.equals(dataUpModel.getUid(), localModel.getUid()) &&
                                TextUtils.equals(dataUpModel.getServer_id(), localModel.getServer_id())) {
                            dataService.enableService();
                        } else {
                            dataService.stopReporting();
                            // The client count is reset before cloning so the restarted session's
                            // model starts from 0.
                            dataUpModel.setClient_count(0L);
                            try {
                                dataService.startReporting(dataUpModel.clone(), preDefined);
                            } catch (Exception ignored) {

                            }
                        }
                    }
                }
            }
        }catch (Exception ignored){

        }
    }

    /**
     * Handles the stop (Activity.onStop) event.
     * <p>
     * Sends a "stop" state report, sets the anti popup flag, unbinds the
     * service, and nullifies the service reference.
     * </p>
     *
     * @param activity the activity being stopped
     */
    @Override
    public void stop(Activity activity) {
        //Send data
        try{
            HashMap<String, Object> config = new HashMap<>();
            config.put("message", "stop");
            putState(config,dataUpModel);
            new ConfigManager(preDefined).sendParams(activity,config);
        }catch (Throwable ignored){

        }

        try{
            new ConfigManager(preDefined).antiPopupShown = true;
            if (null != activity) {
                if (bound) {
                    try {
                        activity.unbindService(serviceConnection);
                    } catch (IllegalArgumentException ignored) {

                    }
                }
            }
            // Cleared explicitly because unbinding does not call onServiceDisconnected. The next
            // appOnline after startSession binds again.
            dataService = null;
            bound = false;
        }catch (Exception ignored){

        }
    }

    /**
     * Updates DataUpModel fields from newly provided parameters.
     * <p>
     * Runs on a thread pool thread. Copies the provided DataParamsModel fields
     * into the shared DataUpModel after first validating its integrity.
     * Also generates a new login_uuid for the session.
     * </p>
     * <p>
     * The lock is shared with the binding methods.
     * </p>
     *
     * @param context  the application context
     * @param dataParamsModel the new configuration parameters
     * @param appkey   the application key to set in the params
     */
    public void updateParams(Context context, DataParamsModel dataParamsModel, String appkey) {
        // The update runs asynchronously, so the model may still hold the old values right after
        // this method returns.
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Shares the lock with appOnline's binding branch and ForegroundTask, so copying
                // into the model cannot interleave with appOnline restarting a session from it.
                synchronized (DataServiceManager.this.lock) {
                    try {
                        if (!TextUtils.isEmpty(appkey)) {
                            // This mutates the caller's DataParamsModel; an empty appkey leaves
                            // its existing key in place.
                            dataParamsModel.setAppkey(appkey);
                        }
                        String errorText = CommonTools.getInstance().checkIntegrity(dataParamsModel);
                        // An empty error text means the params passed the check. Otherwise the
                        // model and its login_uuid stay unchanged.
                        if (TextUtils.isEmpty(errorText)) {
                            DataUpModel model = getDataUpModel();
                            synchronized (model) {
                                CommonTools.getInstance().copyParentObject(model, dataParamsModel);
                                // A fresh login_uuid is generated only when new params were applied.
                                model.newLogin_uuid();
                            }
                        }
                    } catch (Exception ignored) {

                    }
                }
            }
        });
    }

    /**
     * Starts a new reporting session.
     * <p>
     * Runs on a thread pool thread: marks the manager as bound and sends
     * a config params request through ConfigManager.
     * </p>
     *
     * @param activity the foreground activity
     */
    public void startSession(Activity activity) {
        // bound becomes true only when the task runs, so an appOnline that arrives first still
        // sees the old value.
        ThreadUtils.getInstance().execute(new ForegroundTask(this, activity));
    }

    /**
     * Fills the state map with the lifecycle state fields.
     * <p>
     * Adds two fields: {@code actionname} set to "dataState" and
     * {@code uid} from the current session's DataUpModel.
     * </p>
     *
     * @param config    the map to populate with state fields
     * @param dataUpPmd the current DataUpModel containing the UID
     */
    public final void putState(HashMap<String, Object> config,DataUpModel dataUpPmd){
        config.put("actionname","dataState");
        // A null model throws here; every caller wraps this in a try and drops the report.
        config.put("uid", dataUpPmd.getUid());
    }


    /**
     * Returns the static DataService binder instance.
     * @return the bound ServiceBinder, or null if not bound
     */
    public static DataService.ServiceBinder getDataService() {
        return dataService;
    }

    /**
     * Returns the shared static DataUpModel instance.
     * @return the current DataUpModel, or null if not initialized
     */
    public static DataUpModel getDataUpModel() {
        return dataUpModel;
    }

    /**
     * @return the stored preDefined; may be null if constructor not yet called
     */
    public static PreDefined getPreDefined() {
        return preDefined;
    }

    /** Sets the static DataService binder reference. */
    public static DataService.ServiceBinder setDataService(DataService.ServiceBinder dataService) {
        DataServiceManager.dataService = dataService;
        return dataService;
    }

    /** @return the synchronization lock for thread-safe service binding */
    public static Object getLock(DataServiceManager dataServiceManager) {
        return dataServiceManager.lock;
    }

    /** Sets the bound flag. */
    public static boolean setBound(DataServiceManager dataServiceManager, boolean bound) {
        dataServiceManager.bound = bound;
        return bound;
    }

}
