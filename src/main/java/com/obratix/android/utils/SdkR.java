package com.obratix.android.utils;

/**
 * Resource ids of the area picker, looked up by name like ResourceIds.
 */
public class SdkR {

    public static final class layout {
        public static final int area_popup = ResourceIds.find("obratix_area_popup", "layout");
    }

    public static final class id {
        public static final int area_list = ResourceIds.find("area_list", "id");
    }
}
