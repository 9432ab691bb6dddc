/*
 * Builds a multipart POST to /storage/downloadStorage that names one archive by id, name and game
 * version for a given game, user, token and channel. Either constructor only stores the values,
 * and generateRequest hands the body made by getRequestBody to the inherited buildRequest.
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

public class ArchiveDownloadRequest extends PostRequest {
    public String gameId;
    public String userId;
    public String accessToken;
    public String channelId;
    /**
     * Optional extra pairs, sent together as one JSON string in the ext part; when null, no ext
     * part is added.
     */
    public Map<String, String> extras;
    public String archiveId;
    public String archiveName;
    public String gameVersion;

    public ArchiveDownloadRequest(String domain, String gameId, String userId, String accessToken, String channelId, Map<String, String> extras, String archiveId, String archiveName, String gameVersion) {
        super(domain);
        setRequestPath("/storage/downloadStorage");
        setProbePath(CloudConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.extras = extras;
        this.archiveId = archiveId;
        this.archiveName = archiveName;
        this.gameVersion = gameVersion;
    }

    /**
     * Same setup as the domain constructor, except the base class gets a list of hosts instead of
     * a single domain.
     */
    public ArchiveDownloadRequest(List<String> hostList, String gameId, String userId, String accessToken, String channelId, Map<String, String> extras, String archiveId, String archiveName, String gameVersion) {
        super(hostList);
        setRequestPath("/storage/downloadStorage");
        setProbePath(CloudConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.extras = extras;
        this.archiveId = archiveId;
        this.archiveName = archiveName;
        this.gameVersion = gameVersion;
    }

    /**
     * Each call builds a new body with a freshly generated random requestId, so repeated calls
     * carry different ids. Only extras is checked for null; every other field is added as it
     * stands.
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
                .addFormDataPart("archiveId", archiveId)
                .addFormDataPart("archiveName", archiveName)
                .addFormDataPart("gameVersion", gameVersion);
        // If turning extras into JSON throws, the ext part is left out and the body is still built
        // and returned without it.
        if (extras != null) {
            try {
                builder.addFormDataPart("ext", new JSONObject(extras).toString());
            } catch (Exception e) {

            }
        }
        return builder.build();
    }

    /**
     * Body is rebuilt on every call, so each Request made here has its own requestId.
     */
    public Request generateRequest() {
        return super.buildRequest(getRequestBody());
    }

}
