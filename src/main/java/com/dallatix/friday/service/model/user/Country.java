/*
 * Holds one country row (integer code, name and pattern), built from an HttpCountry or filled
 * field by field through the no-argument constructor.
 */
package com.dallatix.friday.service.model.user;

import com.dallatix.friday.client.entity.user.HttpCountry;

public class Country extends com.raizlabs.android.dbflow.g.a_2 {
    public Integer code;

    public String name;

    public String pattern;


    public static Country from(HttpCountry countryItem) {
        return new Country(countryItem.getCode(), countryItem.getName(), countryItem.getPattern());
    }

    /**
     * CountryAdapter.newInstance calls this constructor before it loads a row into the object.
     */
    public Country() {

    }

    public Country(Integer code, String name, String pattern) {
        this.code = code;
        this.name = name;
        this.pattern = pattern;
    }
}
