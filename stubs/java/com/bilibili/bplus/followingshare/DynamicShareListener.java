// Stand-in for the dynamic-feed share SDK's result listener; outside code that no registry serves.
package com.bilibili.bplus.followingshare;

public interface DynamicShareListener {
    void onShareCancel();

    void onShareFailed(int code, String message);

    void onShareSuccess();
}
