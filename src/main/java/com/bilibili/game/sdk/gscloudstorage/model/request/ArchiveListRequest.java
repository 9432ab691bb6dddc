/*
 * Builds a multipart POST to /storage/listStorage for a game, user, token, channel and game
 * version, without naming any archive. Constructors only store the values; generateRequest turns
 * the body from getRequestBody into a Request through the inherited buildRequest.
 */
package com.bilibili.game.sdk.gscloudstorage.model.request;

import com.http.lib.request.PostRequest;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import unnamed.CloudConfig;

public class ArchiveListRequest extends PostRequest {
    public String gameId;
    public String userId;
    public String accessToken;
    public String channelId;
    public Map<String, String> extras;
    public String gameVersion;

    public ArchiveListRequest(String domain, String gameId, String userId, String accessToken, String channelId, Map<String, String> extras, String gameVersion) {
        super(domain);
        setRequestPath("/storage/listStorage");
        setProbePath(CloudConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.extras = extras;
        this.gameVersion = gameVersion;
    }

    /**
     * Same setup as the domain constructor, except the base class gets a list of hosts instead of
     * one domain.
     */
    public ArchiveListRequest(List<String> hostList, String gameId, String userId, String accessToken, String channelId, Map<String, String> extras, String gameVersion) {
        super(hostList);
        setRequestPath("/storage/listStorage");
        setProbePath(CloudConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.extras = extras;
        this.gameVersion = gameVersion;
    }

    /**
     * Each call draws a new random requestId. pageSize and pageNo are fixed at "1", so every list
     * request asks for page 1 with a page size of 1 and the caller has no way to page further.
     */
    @Override
    public RequestBody getRequestBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", gameId)
                .addFormDataPart("userId", userId)
                .addFormDataPart("accessToken", accessToken)
                .addFormDataPart("channelId", channelId)
                .addFormDataPart("gameVersion", gameVersion)
                .addFormDataPart("pageSize", "1")
                .addFormDataPart("pageNo", "1");
        // Extras become one JSON string in the ext part; if null or if serialising throws, the
        // part is skipped and the body is still returned.
        if (extras != null) {
            try {
                builder.addFormDataPart("ext", new JSONObject(extras).toString());
            } catch (Exception e) {

            }
        }
        return builder.build();
    }

    public Request generateRequest() {
        return super.buildRequest(getRequestBody());
    }

}
