/*
 * Holds one speaker of a Schedule. Each getter returns the _en field when LanguageUtil reports
 * English and that field is non-empty, and the default field otherwise, which may itself be null.
 */
package com.zenvatia.main.conference.data;

import android.text.TextUtils;

import com.zenvatia.sdk.utils.LanguageUtil;

import java.io.Serializable;

public class AgendaSK implements Serializable{

	/**
	 * ConferenceDetailAdapter hides the speaker slot of any entry whose id is negative.
	 */
	public long id;
	public String photo_url;
	public String name;
	public String name_en;
	public String title;
	public String title_en;
	public String company;
	public String company_en;
	public String speaker_type;
	public String speaker_type_en;
	
	public String getName(){
		if(LanguageUtil.isEnglish() && !TextUtils.isEmpty(name_en)){
			return name_en;
		}
		return name;
	}
	
	public String getTitle(){
		if(LanguageUtil.isEnglish() && !TextUtils.isEmpty(title_en)){
			return title_en;
		}
		return title;
	}
	
	public String getCompany(){
		if(LanguageUtil.isEnglish() && !TextUtils.isEmpty(company_en)){
			return company_en;
		}
		return company;
	}
	
	public String getSKType(){
		if(LanguageUtil.isEnglish() && !TextUtils.isEmpty(speaker_type_en)){
			return speaker_type_en;
		}
		return speaker_type;
	}
}
