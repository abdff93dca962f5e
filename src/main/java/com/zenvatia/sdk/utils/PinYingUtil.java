/*
 * Reduces a string to one index letter. A single-byte first character is kept as it is; otherwise
 * the first letter of its first pinyin reading is used, or # when none is found.
 */
package com.zenvatia.sdk.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉语转成拼音首字母工具
 */
public class PinYingUtil {
    public static final String ERROR_LETTER = "#";

    /**
     * 汉语中文汉字转换成拼音首字母
     *
     * @param chinese 汉语
     * @return 转换后的英文字母
     */
    public static String getFirstLetter(String chinese) {
        if (TextUtils.isEmpty(chinese)) {
            return "";
        }
        String trimmed = chinese.trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        // Only the first character of the trimmed text is used. Its byte count under the default
        // charset decides whether conversion runs.
        String asciiStr = trimmed.substring(0, 1);
        byte[] pyByte = asciiStr.getBytes();
        if (pyByte.length >= 2) {
            asciiStr = convert(asciiStr);
            if(asciiStr == null) {
                asciiStr = ERROR_LETTER;
            }
        }
        return asciiStr;
    }

    /**
     * @param hanZi  传入的单个字符
     * @return hanZi 相应的拼音首字母
     */
    private static String convert(String hanZi) {
        String pinyin = "";
        // For a single-byte GB2312 character this is its byte value. Two-byte characters give
        // negative values and are sent to pinyin4j instead.
        int chartAscii = getChsAscii(hanZi);

        //判断是否为单字节范围内的字符
        if (chartAscii > 0 && chartAscii < 160) {
            pinyin = String.valueOf((char) chartAscii);
            if (TextUtils.isEmpty(pinyin)) {
                pinyin = ERROR_LETTER;
            }
        } else {
            String tempStr = getPinYinHeadChar(hanZi);
            if (TextUtils.isEmpty(tempStr)) {
                pinyin = ERROR_LETTER;
            } else {
                pinyin = tempStr;
            }

        }
        return pinyin;
    }

    /**
     * @功能 获取单个字符的gb2312编码值
     * @param chs :传入的单个汉语字
     * @return : 编码值，失败时为0
     */
    private static int getChsAscii(String chs) {
        // Zero on an encoding error or when the encoding is longer than two bytes. Two bytes b0
        // and b1, read as signed values, give 256*b0 + b1 + 256. Example: bytes 0xB0 and 0xA1 give
        // -20480 - 95 + 256 = -20319.
        int asc = 0;
        try {
            byte[] bytes = chs.getBytes("gb2312");
            if (bytes.length <= 2 && bytes.length>0) {
                // 判断是单字节
                if (bytes.length == 1) {
                    asc = bytes[0];
                }
                // 判断是双字节
                if (bytes.length == 2) {
                    int hightByte = 256 + bytes[0];
                    int lowByte = 256 + bytes[1];
                    asc = (256 * hightByte + lowByte) - 256 * 256;
                }
            }
        } catch (Exception e) {
            MLog.e("pinying getChsAscii msg = " + e.getMessage());
        }
        return asc;
    }

    /**
     * @功能 传入汉字,返回拼音首字母
     * @param str
     * @return
     */
    private static String  getPinYinHeadChar(String str) {
        String convert = "";
        for (int j = 0; j < str.length(); j++) {
            // Each character adds the first letter of its first reading, or the character itself
            // if it has no reading. A character whose lookup throws is skipped.
            char word = str.charAt(j);
            try {
                String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
                if (pinyinArray != null && pinyinArray.length>0) {
                    convert += pinyinArray[0].charAt(0);
                } else {
                    convert += word;
                }
            } catch (Exception e) {
                MLog.e("pinying getPinYinHeadChar msg = " + e.getMessage());
            }
        }
        return convert;
    }

}
