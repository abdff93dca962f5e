/*
 * Supplies locale details. The public getters return a fixed record for China, with calling code
 * 86 and region CN. The private helpers can parse countries.json from assets and look up a
 * two-letter country code.
 */
package com.zenvatia.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.bean.Country;
import com.zenvatia.sdk.bean.LocaleInfo;

import java.util.Locale;

public class LocaleUtil {

	public static LocaleInfo getCountryInfo(){
		return getTempLocale();
	}

	public static LocaleInfo getTempLocale(){
		LocaleInfo localeInfo = new LocaleInfo();
		localeInfo.ename = "China";
		localeInfo.code = "86";
		localeInfo.region = "CN";
		return localeInfo;
	}
	
	
	private static Country getCountryJson() {
		String json = FileUtil.readAssets("countries.json");
    	Country info = null;
    	if (!TextUtils.isEmpty(json)) {
			info = JsonUtil.getGson().fromJson(json, Country.class);
		}
		return info;
	}
	
	/**
	 * Tries the resource locale's language first, then the SIM country, then the network country.
	 * It moves on whenever a value is empty or not exactly two characters, and returns the network
	 * value without checking it.
	 */
	private static String getCountryIso() {
		String countryCodeSrc = getLanguage();
        if(TextUtils.isEmpty(countryCodeSrc) || countryCodeSrc.length()!= 2){
            TelephonyManager manager = (TelephonyManager) GMICApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                countryCodeSrc = manager.getSimCountryIso();
                if(TextUtils.isEmpty(countryCodeSrc) || countryCodeSrc.length()!= 2){
                    countryCodeSrc = manager.getNetworkCountryIso();
                }
            }
        }
		return countryCodeSrc;
	}

	private static String getLanguage(){
		String language = null;
		try {
			// Any exception yields null.
			language = GMICApp.getContext().getResources().getConfiguration().locale.getLanguage();
		} catch (Exception e) {

		}
		return language;
	}

}
