/*
 * Builds the multipart POST to /storage/uploadStorage that sends one archive file along with its
 * name, description, time, size, MD5 and game version, plus the game, user, token and channel.
 * Either constructor only stores the values; generateRequest passes the body built by
 * getRequestBody to the inherited buildRequest.
 */
package com.bilibili.game.sdk.gscloudstorage.model.request;

import com.http.lib.request.PostRequest;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import unnamed.CloudConfig;

public class ArchiveUploadRequest extends PostRequest {

    public String gameId;
    public String userId;
    public String accessToken;
    public String channelId;
    public Map<String, String> extras;
    public String archiveName;
    public String archiveDesc;
    /**
     * archiveTime and archiveSize go out as decimal text, so an archiveSize of 2048 is sent as
     * "2048"; nothing here compares archiveSize with the file's real length.
     */
    public long archiveTime;
    public long archiveSize;
    public String gameVersion;
    public File archiveFile;
    /**
     * Sent exactly as given; this class computes no digest of archiveFile itself.
     */
    public String archiveMd5;

    public ArchiveUploadRequest(String domain, String gameId, String userId, String accessToken, String channelId, Map<String, String> extras, String archiveName, String archiveDesc, long archiveTime, long archiveSize, String gameVersion, File archiveFile, String archiveMd5) {
        super(domain);
        setRequestPath("/storage/uploadStorage");
        setProbePath(CloudConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.extras = extras;
        this.archiveName = archiveName;
        this.archiveDesc = archiveDesc;
        this.archiveTime = archiveTime;
        this.archiveSize = archiveSize;
        this.gameVersion = gameVersion;
        this.archiveFile = archiveFile;
        this.archiveMd5 = archiveMd5;
    }

    /**
     * Same setup as the domain constructor, except the base class gets a list of hosts instead of
     * one domain.
     */
    public ArchiveUploadRequest(List<String> hostList, String gameId, String userId, String accessToken, String channelId, Map<String, String> extras, String archiveName, String archiveDesc, long archiveTime, long archiveSize, String gameVersion, File archiveFile, String archiveMd5) {
        super(hostList);
        setRequestPath("/storage/uploadStorage");
        setProbePath(CloudConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.extras = extras;
        this.archiveName = archiveName;
        this.archiveDesc = archiveDesc;
        this.archiveTime = archiveTime;
        this.archiveSize = archiveSize;
        this.gameVersion = gameVersion;
        this.archiveFile = archiveFile;
        this.archiveMd5 = archiveMd5;
    }

    /**
     * Each call draws a new random requestId. The file part is named multipartFile, takes
     * archiveName as its file name and application/zip as its type, and wraps the File itself, so
     * its bytes are read only when the body is written and archiveFile must still exist when the
     * request is sent.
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
                .addFormDataPart("archiveName", archiveName)
                .addFormDataPart("archiveDesc", archiveDesc)
                .addFormDataPart("archiveTime", String.valueOf(archiveTime))
                .addFormDataPart("archiveSize", String.valueOf(archiveSize))
                .addFormDataPart("multipartFile", archiveName, RequestBody.create(MediaType.parse("application/zip"), archiveFile))
                .addFormDataPart("archiveMd5", archiveMd5)
                .addFormDataPart("gameVersion", gameVersion);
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
