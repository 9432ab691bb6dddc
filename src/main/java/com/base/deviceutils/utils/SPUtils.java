package com.base.deviceutils.utils;

import com.base.baseconnnect.SPUtil;

/**
 * The device-info cache uses the same "share_data" preferences helper as the connector.
 */
public class SPUtils extends SPUtil {
}
