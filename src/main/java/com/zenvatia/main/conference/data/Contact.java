/*
 * Holds a contact's name and email. getName returns Name_en in English mode when it is non-empty,
 * and Name otherwise.
 */
package com.zenvatia.main.conference.data;

import android.text.TextUtils;

import com.zenvatia.sdk.utils.LanguageUtil;

import java.io.Serializable;

public class Contact implements Serializable{

	public String Name;
	public String Name_en;
	public String email;
	
	public String getName(){
		if(LanguageUtil.isEnglish() && !TextUtils.isEmpty(Name_en)){
			return Name_en;
		}
		return Name;
	}
}
