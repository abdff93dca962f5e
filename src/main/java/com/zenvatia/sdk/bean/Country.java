package com.zenvatia.sdk.bean;

/**
 * What LocaleUtil parses from the countries.json asset; nothing reads its fields yet.
 */
public class Country {
}
