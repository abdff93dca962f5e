// Stand-in for the SMS verification SDK: no SMS; the grouped country list comes from the JDK's country names and libphonenumber's calling codes.
package cn.smssdk;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class SMSSDK {

    public static void initSDK(Context context, String appkey, String appSecret) {
    }

    public static void unregisterAllEventHandler() {
    }

    /**
     * Every region libphonenumber knows, as {name in the default locale, calling code}, grouped
     * under the name's first letter (A-Z; for Chinese names the first letter of the pinyin, '#'
     * when there is none) and sorted by name within each group.
     */
    public static HashMap<Character, ArrayList<String[]>> getGroupedCountryList() {
        Locale locale = Locale.getDefault();
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        HashMap<Character, ArrayList<String[]>> groups = new HashMap<Character, ArrayList<String[]>>();
        for (String region : util.getSupportedRegions()) {
            String name = new Locale("", region).getDisplayCountry(locale);
            int code = util.getCountryCodeForRegion(region);
            if (name.length() == 0 || name.equals(region) || code == 0) {
                continue;
            }
            Character key = letterOf(name);
            ArrayList<String[]> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<String[]>();
                groups.put(key, group);
            }
            group.add(new String[]{name, String.valueOf(code)});
        }
        final Collator collator = Collator.getInstance(locale);
        for (ArrayList<String[]> group : groups.values()) {
            Collections.sort(group, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    return collator.compare(a[0], b[0]);
                }
            });
        }
        return groups;
    }

    private static Character letterOf(String name) {
        char c = name.charAt(0);
        String[] pinyin = null;
        try {
            pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        } catch (Exception e) {
            // not a Chinese character
        }
        String first = pinyin != null && pinyin.length > 0 ? pinyin[0] : Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
        char letter = Character.toUpperCase(first.charAt(0));
        return letter >= 'A' && letter <= 'Z' ? letter : '#';
    }
}
