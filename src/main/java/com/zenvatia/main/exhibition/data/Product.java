/*
 * Serializable product with price, currency, an image list, and local and English name and
 * introduction. Each getter picks the English text only in English mode and only when that text is
 * non-empty.
 */
package com.zenvatia.main.exhibition.data;

import android.text.TextUtils;

import com.zenvatia.sdk.utils.LanguageUtil;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {

    public long ProductId;
    public String ProductName;
    public String Introduction;
    public float Price;
    public String EnglishProductName;
    public String EnglishIntroduction;
    public String Currency;

    public String getProductName() {
        if (LanguageUtil.isEnglish() && !TextUtils.isEmpty(EnglishProductName)) {
            return EnglishProductName;
        }
        return ProductName;
    }

    /**
     * Uses the same fallback as the name getter, applied to the introduction text.
     */
    public String getIntroductione() {
        if (LanguageUtil.isEnglish() && !TextUtils.isEmpty(EnglishIntroduction)) {
            return EnglishIntroduction;
        }
        return Introduction;
    }

    public List<ProductImages> Images;
}
