/*
 * Holds a venue name in two languages. getName returns name_en in English mode when it is
 * non-empty, and name otherwise.
 */
package com.zenvatia.main.conference.data;

import android.text.TextUtils;

import com.zenvatia.sdk.utils.LanguageUtil;

import java.io.Serializable;

public class Venues implements Serializable{
	public String name;
	public String name_en;

	public String getName(){
		if(LanguageUtil.isEnglish() && !TextUtils.isEmpty(name_en)){
			return name_en;
		}
		return name;
	}
}
