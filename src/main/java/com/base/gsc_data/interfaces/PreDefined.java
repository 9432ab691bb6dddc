package com.base.gsc_data.interfaces;

import java.util.Map;

/**
 * Settings the host hands to the data SDK: intervals, hosts, buvids, the service class and static
 * data. The thread pool sizes have defaults because the host does not set them.
 */
public interface PreDefined {

    long getIntervalTime();

    long getMinimumIntervalTime();

    int getEnv();

    String getSdkVersion();

    String getCDNUrl();

    String[] getDefaultHttpList();

    String[] getDefaultHttpsList();

    String[] getDefaultFreeHttpList();

    String[] getDefaultFreeHttpsList();

    String getOldBuvid();

    String getCurBuvid();

    Class<?> getServiceClass();

    Map<String, Object> getStaticData();

    default int getCoreThreadPoolSize() {
        return 2;
    }

    default int getMaxThreadPoolSize() {
        return 4;
    }

    /** seconds */
    default long getKeepAliveTime() {
        return 60L;
    }
}
