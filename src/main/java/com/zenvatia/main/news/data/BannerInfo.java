/*
 * Holds a banner's image and link. Each getter returns the English value when English is shown and
 * that value is non-empty, otherwise the default.
 */
package com.zenvatia.main.news.data;

import android.text.TextUtils;

import com.zenvatia.sdk.utils.LanguageUtil;

public class BannerInfo {
	private String newsImageUrl;

	private String newsImageUrlEN;

	private String newsUrl;

	private String newsUrlEN;
	
	public String getUrl() {
		if (LanguageUtil.isShowEnglish() && !TextUtils.isEmpty(newsUrlEN)){
			return newsUrlEN;
		}
		return newsUrl;
	}
	
	public String getBanner() {
		if (LanguageUtil.isShowEnglish() && !TextUtils.isEmpty(newsImageUrlEN)){
			return newsImageUrlEN;
		}
		return newsImageUrl;
	}
}
