/*
 * Turns a null string into an empty one and returns any other string unchanged.
 */
package com.zenvatia.sdk.utils;

public class StrUtils {
	private StrUtils(){

	}
	public static String getStrNotNull(String str){
		if(str == null){
			return "";
		}
		return str;
	}
}
