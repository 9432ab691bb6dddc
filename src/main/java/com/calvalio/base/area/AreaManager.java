/*
 * Adds nothing of its own. countryList is static in CountryManager, so this singleton reads and
 * replaces the same list.
 */
package com.calvalio.base.area;

/**
 * 国家/地区列表（与CountryManager共享同一份数据）
 */
public class AreaManager extends CountryManager {

    public static final AreaManager areaInstance = new AreaManager();

    public static AreaManager getInstance() {
        return areaInstance;
    }
}
