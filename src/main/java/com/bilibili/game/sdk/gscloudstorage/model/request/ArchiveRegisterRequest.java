/*
 * Builds a multipart POST to /account/registerAccount carrying only game, user, token and channel
 * plus optional ext JSON; unlike the storage requests it sends no archive fields and no game
 * version. generateRequest feeds the body from getRequestBody into the inherited buildRequest.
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

public class ArchiveRegisterRequest extends PostRequest {
    public String gameId;
    public String userId;
    public String accessToken;
    public String channelId;
    public Map<String, String> extras;

    public ArchiveRegisterRequest(String domain, String gameId, String userId, String accessToken, String channelId, Map<String, String> extras) {
        super(domain);
        setRequestPath("/account/registerAccount");
        setProbePath(CloudConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.extras = extras;
    }

    /**
     * Same setup as the domain constructor, except the base class gets a list of hosts instead of
     * one domain.
     */
    public ArchiveRegisterRequest(List<String> hostList, String gameId, String userId, String accessToken, String channelId, Map<String, String> extras) {
        super(hostList);
        setRequestPath("/account/registerAccount");
        setProbePath(CloudConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.extras = extras;
    }

    /**
     * Each call draws a new random requestId, so repeated calls send different ids; only extras is
     * checked for null.
     */
    @Override
    public RequestBody getRequestBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", gameId)
                .addFormDataPart("userId", userId)
                .addFormDataPart("accessToken", accessToken)
                .addFormDataPart("channelId", channelId);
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
