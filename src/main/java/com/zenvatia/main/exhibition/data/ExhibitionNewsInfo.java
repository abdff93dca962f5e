/*
 * News item with local and English title, abstract and content. Each getter returns the English
 * field only when the app language is English and that field is non-empty, and otherwise returns
 * the local field.
 */
package com.zenvatia.main.exhibition.data;

import android.text.TextUtils;

import com.zenvatia.sdk.base.GMICRequest;
import com.zenvatia.sdk.utils.LanguageUtil;

public class ExhibitionNewsInfo extends GMICRequest {
    public long NewsId;
    public String Title;
    public String Abstract;
    public String Content;
    public String TimeCreated;
    public String Author;
    public String PublishTime;
    public String EnglishAbstract;
    public String EnglishContent;
    public String EnglishTitle;

    /**
     * Falls back to Title even in English mode when EnglishTitle is null or empty, so the result
     * can still be null.
     */
    public String getTitle() {
        if (LanguageUtil.isEnglish() && !TextUtils.isEmpty(EnglishTitle)) {
            return EnglishTitle;
        }
        return Title;
    }

    public String getAbstract() {
        if (LanguageUtil.isEnglish() && !TextUtils.isEmpty(EnglishAbstract)) {
            return EnglishAbstract;
        }
        return Abstract;
    }

    public String getContent() {
        if (LanguageUtil.isEnglish() && !TextUtils.isEmpty(EnglishContent)) {
            return EnglishContent;
        }
        return Content;
    }


}
