package unnamed;

import android.content.Context;

import com.base.gsc_data.interfaces.APICallback;
import com.base.gsc_data.interfaces.PreDefined;
import com.base.gsc_data.model.DataUpModel;

/**
 * The data SDK's server calls: business config (time conf) and heartbeat.
 */
public interface ConfigApi {

    void requestConfig(Context context, DataUpModel dataUpModel, APICallback callback);

    void sendHeartBeat(DataUpModel dataUpModel, PreDefined predefined, Context context);
}
