/*
 * One list row: type 1 is a letter header, type 2 a country.
 */
package com.zenvatia.login.modules;

public class CountryInfo {
    public String countryName;
    public String countryCode;
    public int type;
}
