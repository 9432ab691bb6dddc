package com.obratix.android.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Accounts used on this device, keyed by user name.
 */
public class UserinfoCache {

    public Map<String, UserParcelable> mUserinfoList = new LinkedHashMap<>();
}
