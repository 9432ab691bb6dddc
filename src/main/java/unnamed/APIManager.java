/*
 * Two default aliases on ConfigApi: fetchConfig hands its arguments unchanged to requestConfig,
 * and uploadReport hands its arguments, in the same order, to sendHeartBeat, so an implementer
 * only writes the ConfigApi methods.
 */
package unnamed;

import android.content.Context;

import com.base.gsc_data.interfaces.APICallback;
import com.base.gsc_data.interfaces.PreDefined;
import com.base.gsc_data.model.DataUpModel;

/**
 * DataService's name for ConfigApi: fetchConfig is requestConfig, uploadReport is sendHeartBeat.
 */
public interface APIManager extends ConfigApi {

    default void fetchConfig(Context context, DataUpModel dataUpModel, APICallback callback) {
        requestConfig(context, dataUpModel, callback);
    }

    default void uploadReport(DataUpModel dataUpModel, PreDefined predefined, Context context) {
        sendHeartBeat(dataUpModel, predefined, context);
    }
}
