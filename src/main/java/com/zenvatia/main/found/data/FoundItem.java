/*
 * One module entry whose title and link switch to English variants.
 */
package com.zenvatia.main.found.data;

import android.text.TextUtils;

import com.zenvatia.sdk.base.GMICRequest;
import com.zenvatia.sdk.utils.LanguageUtil;

/**
 * 我发现的模块信息
 */
public class FoundItem extends GMICRequest {

    public String iconUrl; //图标url
    public boolean isWebsite;

    private String title;//标题
    private String titleEn;//英文标题
    private String website;//跳转url
    private String websiteEn;//英文跳转url

    /**
     * Uses isShowEnglish rather than the isEnglish that Event uses; an empty English title falls
     * back to title.
     */
    public String getTitle() {
        return LanguageUtil.isShowEnglish() && !TextUtils.isEmpty(titleEn) ? titleEn : title;
    }

    /**
     * The link follows the same fallback rule, using websiteEn and website.
     */
    public String getWebsite() {
        return LanguageUtil.isShowEnglish() && !TextUtils.isEmpty(websiteEn) ? websiteEn : website;
    }
}
