/*
 * Keeps the country list in one static field, so every instance, including AreaManager's, sees and
 * changes the same list.
 */
package com.calvalio.base.area;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家/地区列表，接口下发前使用中国大陆
 */
public class CountryManager {

    public static final CountryManager instance = new CountryManager();

    /**
     * Marked volatile so that a list set on one thread is seen by readers on other threads; it
     * starts as the one-entry default.
     */
    public static volatile List<CountryModel> countryList = defaultList();

    public static List<CountryModel> defaultList() {
        List<CountryModel> list = new ArrayList<>();
        list.add(new CountryModel("1", "中国大陆", "86"));
        return list;
    }

    public static CountryManager getInstance() {
        return instance;
    }

    /**
     * A null or empty list is ignored and the previous list stays. A non-empty list is copied, so
     * later edits to the caller's list do not show here.
     */
    public void setCountryList(List<CountryModel> list) {
        if (list != null && !list.isEmpty()) {
            countryList = new ArrayList<>(list);
        }
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<CountryModel> getCountryList() {
        return countryList;
    }

    public List<CountryModel> getCountries() {
        return getCountryList();
    }
}
