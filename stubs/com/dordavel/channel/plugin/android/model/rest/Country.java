/*
 * Stand-in for the in-app chat SDK's country for phone numbers (outside code that can't be had
 * here).
 */
package com.dordavel.channel.plugin.android.model.rest;

public class Country {
    private final String name;
    private final String code;

    public Country(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    /** The calling code, e.g. "82". */
    public String getCode() {
        return code;
    }
}
