package com.base.deviceutils.utils;

import com.calvalio.base.utils.Md5Utils;

/**
 * MD5 hex digests, shared with the SDK's Md5Utils.
 */
public class MD5Utils extends Md5Utils {
}
