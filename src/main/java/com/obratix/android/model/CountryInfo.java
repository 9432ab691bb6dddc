/*
 * Plain holder for a country entry: a numeric id, a name that getName returns, and a separate
 * countryId.
 */
package com.obratix.android.model;

public class CountryInfo {

    public int id;
    public String name;
    public int countryId;

    public CountryInfo(int id, String name, int countryId) {
        this.id = id;
        this.name = name;
        this.countryId = countryId;
    }

    public String getName() {
        return name;
    }
}
