/*
 * Holds code, name and pattern from JSON; code is a boxed Integer, so getCode returns null when
 * the key is absent.
 */
package com.dallatix.friday.client.entity.user;

public class HttpCountry {
    Integer code;
    String name;
    String pattern;

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPattern() {
        return pattern;
    }
}
