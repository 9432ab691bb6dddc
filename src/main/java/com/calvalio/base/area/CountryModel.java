/*
 * The constructor copies country_id into areaCode, countryCode and code. For example, ("1",
 * "中国大陆", "86") gives "86" in all four fields. The fields are public, so they can be changed
 * independently afterwards.
 */
package com.calvalio.base.area;

/**
 * 国家/地区区号
 */
public class CountryModel {
    public String id;
    public String cname;
    public String country_id;
    /**
     * 区号，与country_id相同
     */
    public String areaCode;
    public String countryCode;
    public String code;

    public CountryModel(String id, String cname, String country_id) {
        this.id = id;
        this.cname = cname;
        this.country_id = country_id;
        this.areaCode = country_id;
        this.countryCode = country_id;
        this.code = country_id;
    }
}
