/*
 * Mutable holder for the fields of one request: app key, buvids, session id, device id, channel,
 * extra params and context. Each getter can return the value URL-encoded as UTF-8. String fields
 * start as empty strings rather than null, and params starts as an empty map. isValid reports
 * whether the required fields are present. clone gives the copy its own params map.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams implements Cloneable {
    public String appKey;
    public HashMap<String, String> params;
    public String oldBuvid;
    public String curBuvid;
    public String sessionId;
    /**
     * deviceId（非必要字段）
     */
    public String deviceId;
    public String channel;
    public Context context;

    public RequestParams() {
        this.appKey = "";
        this.params = new HashMap();
        this.oldBuvid = "";
        this.curBuvid = "";
        this.sessionId = "";
        this.deviceId = "";
        this.channel = "";
    }

    public String getAppKey(boolean isUrlEncode) {
        return isUrlEncode ? urlEncode(this.appKey) : this.appKey;
    }

    /**
     * URLEncoder turns spaces into "+" and escapes reserved characters, so "a b&c" becomes
     * "a+b%26c". A null input throws NullPointerException, which is not caught here. For example,
     * setSessionId(null) followed by getSessionId(true) throws.
     */
    public final String urlEncode(String input) {
        String output = "";

        try {
            output = URLEncoder.encode(input, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        return output;
    }

    /**
     * Builds a JSON object from params. An empty map gives "" rather than "{}", and a
     * JSONException on any entry makes the whole result "". With params {a=1}, the encoded form is
     * "%7B%22a%22%3A%221%22%7D". Key order follows HashMap iteration and is not stable.
     */
    public String getParamsJson(boolean isUrlEncode) {
        if (!this.params.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            Iterator iterator = this.params.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry item = (Entry) iterator.next();

                try {
                    jsonObject.put((String) item.getKey(), item.getValue());
                } catch (JSONException e) {
                    return "";
                }
            }

            return isUrlEncode ? this.urlEncode(jsonObject.toString()) : jsonObject.toString();
        } else {
            return "";
        }
    }

    public String getOldBuvid(boolean isUrlEncode) {
        return isUrlEncode ? this.urlEncode(this.oldBuvid) : this.oldBuvid;
    }

    public String getChannel(boolean isUrlEncode) {
        return isUrlEncode ? this.urlEncode(this.channel) : this.channel;
    }

    public String getSessionId(boolean isUrlEncode) {
        return isUrlEncode ? this.urlEncode(this.sessionId) : this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getCurBuvid(boolean isUrlEncode) {
        return isUrlEncode ? this.urlEncode(this.curBuvid) : this.curBuvid;
    }

    public String getDeviceId(boolean isUrlEncode) {
        return isUrlEncode ? this.urlEncode(this.deviceId) : this.deviceId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        // Only the application context is kept, so passing an Activity does not keep it
        // referenced. A null argument throws NullPointerException.
        this.context = context.getApplicationContext();
    }

    public void setCurBuvid(String curBuvid) {
        this.curBuvid = curBuvid;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so these four fields must be non-empty.
     * deviceId, channel and params are not required.
     */
    public boolean isValid() {
        return this.context != null
            && !TextUtils.isEmpty(this.appKey)
            && !TextUtils.isEmpty(this.curBuvid)
            && !TextUtils.isEmpty(this.sessionId);
    }

    @Override
    public Object clone() {
        RequestParams clone = null;

        try {
            // super.clone copies every field shallowly, so context and the string values are
            // shared. Only the map is then replaced, so adding to the clone's params leaves the
            // original unchanged.
            clone = (RequestParams) super.clone();
            HashMap paramsClone = new HashMap();
            Iterator item = clone.params.entrySet().iterator();

            while (item.hasNext()) {
                Entry item1 = (Entry) item.next();
                paramsClone.put(item1.getKey(), item1.getValue());
            }

            clone.params = paramsClone;
            return clone;
        } catch (CloneNotSupportedException e) {
            // Unreachable in practice, because the class implements Cloneable.
            return null;
        }
    }
}
