package com.base.socializelib.interfcace;

/**
 * Result of one share. media is the platform type ("QQ", "QZONE", "DYNAMIC"...), code is 200 for
 * success, 201 for cancel and 202 for failure.
 */
public interface ShareLisener {
    void onSuccess(String media, int code);

    void onFailure(String media, int code, String msg);

    void onCancel(String media, int code);
}
