package com.obratix.android.utils;

import com.obratix.android.model.CountryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone area codes from the server (countries) and the list the area picker shows (areaList).
 */
public class CountryCache {

    public static final List<CountryInfo> countries = new ArrayList<>();
    public static final List<CountryInfo> areaList = countries;
    public static int selectedIndex = 0;
}
