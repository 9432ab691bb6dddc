/*
 * Receives one tracking report as string key-value pairs.
 */
package com.bh.sdk;

import java.util.Map;

public interface ICustomTrack {
     void trackReport(Map<String,String> map);
}
