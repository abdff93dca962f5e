/*
 * Chooses the display language, preferring a value cached in show_lan.dat and otherwise using the
 * system locale. It then applies that language to the application resources and maps it to a URL
 * language tag. updateLanguage also sets the flag that isShowEnglish reports, so the flag reflects
 * the last call and starts as true.
 */
package com.zenvatia.sdk.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenvatia.sdk.base.GMICApp;

import java.util.Locale;

public class LanguageUtil {
    /**
     * True unless the last applied language was zh.
     */
    private static boolean isEnglishShow = true;

    public static void setSystemLanguage() {
        updateLanguage();
    }

    public static boolean isEnglish(){
        return false;
    }

    public static boolean isShowEnglish() {
        return isEnglishShow;
    }

    public static String getShowLanguage() {
        // 默认使用缓存语言
        String language = getCacheLanguage();
        if (TextUtils.isEmpty(language)) {
            // 无缓存语言使用系统语言
            language = getSystemLanguage();
        }
        return language;
    }

    public static String getCacheLanguage() {
        return FileUtil.readCacheFile("show_lan.dat");
    }

    private static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The match is exact and case-sensitive: ja and zh get their own locales and everything else
     * gets English. An empty language returns early, leaving both the resource configuration and
     * the flag unchanged.
     */
    public static void updateLanguage() {
        String language = getShowLanguage();
        if (TextUtils.isEmpty(language)){
            return;
        }
        Resources res = GMICApp.getContext().getResources();
        Configuration config = res.getConfiguration();
        isEnglishShow = true;	//默认英文
        if (language.equals("ja")) {
            config.locale = Locale.JAPAN;
        } else if (language.equals("en")) {
            config.locale = Locale.ENGLISH;
        } else if (language.equals("zh")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
            isEnglishShow = false;
        }else {
            config.locale = Locale.ENGLISH;
        }
        DisplayMetrics dm = res.getDisplayMetrics();
        res.updateConfiguration(config, dm);
    }

    /**
     * 根据显示语言（缓存语言或系统语言）获取Url语言参数
     *
     * @return 语言参数，默认为en-us
     */
    public static String getUrlLanguage() {
        // Lower-cases before matching, so ZH yields zh-cn; unknown or empty values give en-us.
        String showLanguage = getShowLanguage();
        String result;
        if (!TextUtils.isEmpty(showLanguage)) {
            showLanguage = showLanguage.toLowerCase();

            if (showLanguage.equals("ja")) {
                result = "ja-jp";
            } else if (showLanguage.equals("en")) {
                result = "en-us";
            } else if (showLanguage.equals("zh")) {
                result = "zh-cn";
            } else {
                result = "en-us";
            }
        } else {
            result = "en-us";
        }

        return result;
    }
}
