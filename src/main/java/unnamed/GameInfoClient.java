/*
 * Wraps the SDK's game-info and channel-verification requests over ApiEndpoints, turning each
 * string response or HttpException into an APICallback success or failure. The constructor keeps
 * the PreDefined object and reads two optional URLs from its static data, which getSchemaInfo
 * later hands to the config's getSchema. The other requests take their hosts from ApiEndpoints or
 * from AppConfigHolder's current config. Each response converter calls its super method before
 * invoking the callback.
 */
package unnamed;

import com.base.gsc_data.interfaces.APICallback;
import com.base.gsc_data.interfaces.PreDefined;
import com.calvalio.base.interfaces.ApiEndpoints;
import com.http.lib.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class GameInfoClient {

    public PreDefined preDefined;
    public String gameInfoUrl;
    public String gameInfoUrlNet;

    /**
     * If preDefined or its static data is null or empty, the constructor stops early and both URL
     * fields stay null; a present key's value is stored through toString().
     */
    public GameInfoClient(PreDefined preDefined) {
        this.preDefined = preDefined;
        if (preDefined == null || preDefined.getStaticData() == null || preDefined.getStaticData().isEmpty()) {
            return;
        }
        if (preDefined.getStaticData().containsKey("GAME_INFO_URL")) {
            gameInfoUrl = preDefined.getStaticData().get("GAME_INFO_URL").toString();
        }
        if (preDefined.getStaticData().containsKey("GAME_INFO_URL_NET")) {
            gameInfoUrlNet = preDefined.getStaticData().get("GAME_INFO_URL_NET").toString();
        }
    }


    public void getGameInfo(APICallback callback) {
        // Nothing is sent when preDefined is null, and in that case the callback is never invoked.
        if (preDefined != null) {
            List<String> urls = new ArrayList<>();
            urls.add(ApiEndpoints.staticHost);
            // Sends an empty parameter map to a one-element host list holding only
            // ApiEndpoints.staticHost, on the hot-config path.
            ApiEndpoints.sendToHosts(new HashMap<String, Object>(), urls, ApiEndpoints.dataSdkHotConfigPath, new StringResponseConverter() {
                @Override
                public void onError(Request request, HttpException e) {
                    super.onError(request, e);
                    callback.onFail(e);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(Request request, String s) {
                    super.onSuccess(request, s);
                    callback.onSuccess(s);
                }
            });
        }
    }


    /**
     * 校验渠道信息
     */
    public void verifyChannel(Map<String, Object> params, APICallback callback) {
        // Removes appkey from the caller's own map before sending, so the caller sees that map
        // changed after this call.
        if (params.containsKey("appkey")) {
            params.remove("appkey");
        }
        // The host list comes from the current config's getSchemaHostList, and both the heartbeat
        // time path and the verify path are passed to requestWithProbe.
        ApiEndpoints.requestWithProbe(params, AppConfigHolder.getInstance().getConfig().getSchemaHostList(), ApiEndpoints.timeHeartbeatPath, "/app/verify.channel", new StringResponseConverter() {
            @Override
            public void onError(Request request, HttpException e) {
                super.onError(request, e);
                callback.onFail(e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(Request request, String s) {
                super.onSuccess(request, s);
                callback.onSuccess(s);
            }
        });
    }


    /**
     * 获取协议地址信息
     */
    public void getSchemaInfo(Map<String, Object> params, APICallback callback) {
        // Sends to the address getSchema builds from the two URLs read in the constructor, with an
        // empty path and a plain StringResponseConverter.
        ApiEndpoints.sendRequest(params, AppConfigHolder.getInstance().getConfig().getSchema(gameInfoUrl, gameInfoUrlNet), "", new StringResponseConverter());
    }


    public void verifyConfigChannel(Map<String, Object> params, APICallback callback) {
        if (params.containsKey("appkey")) {
            params.remove("appkey");
        }
        // Same flow as verifyChannel, but against the config schema host list and the config time
        // path.
        ApiEndpoints.requestWithProbe(params, AppConfigHolder.getInstance().getConfig().getConfigSchemaHostList(), ApiEndpoints.timeConfPath, "/app/verify.channel", new StringResponseConverter() {
            @Override
            public void onError(Request request, HttpException e) {
                super.onError(request, e);
                callback.onFail(e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(Request request, String s) {
                super.onSuccess(request, s);
                callback.onSuccess(s);
            }
        });
    }


}
