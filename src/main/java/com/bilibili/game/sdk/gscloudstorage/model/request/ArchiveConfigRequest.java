/*
 * Describes the POST to /config/getConfig, built from one domain or a host list; it adds no form
 * fields of its own and sets CloudConfig.probePath as the probe path.
 */
package com.bilibili.game.sdk.gscloudstorage.model.request;

import com.http.lib.request.PostRequest;

import java.util.List;

import unnamed.CloudConfig;

public class ArchiveConfigRequest extends PostRequest {
    public ArchiveConfigRequest(String domain) {
        super(domain);
        setRequestPath("/config/getConfig");
        setProbePath(CloudConfig.probePath);
    }

    public ArchiveConfigRequest(List<String> hostList) {
        super(hostList);
        setRequestPath("/config/getConfig");
        setProbePath(CloudConfig.probePath);
    }
}
