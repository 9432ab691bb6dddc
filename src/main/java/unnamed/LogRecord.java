package unnamed;

import com.calvalio.base.model.UpDataModel;

import java.util.UUID;

/**
 * One record of the data SDK's log: its JSON extensions plus the account, game and device fields
 * the collector wants. logType is the key LogRecordStore keeps it under.
 */
public class LogRecord {
    public String logId;
    public String extensions;
    public long logTime;
    public String logType = EventType.HEARTBEAT;
    public String userId;
    public String serverId;
    public String gameId;
    public String sdkVer;
    public String appId;
    public String appVer;
    public String merchantId;
    public String buvid;
    public String udid;
    public String channelId;

    public LogRecord() {
    }

    public LogRecord(String extensions) {
        this.logId = UUID.randomUUID().toString();
        this.extensions = extensions;
        this.logTime = System.currentTimeMillis();
        this.userId = UpDataModel.uid;
        this.serverId = UpDataModel.server_id;
        this.gameId = UpDataModel.game_id;
        this.sdkVer = UpDataModel.sdk_ver;
        this.appId = UpDataModel.app_id;
        this.appVer = UpDataModel.app_ver;
        this.merchantId = UpDataModel.merchant_id;
        this.buvid = UpDataModel.cur_buvid;
        this.udid = UpDataModel.udid;
        this.channelId = UpDataModel.channel_id;
    }
}
