/*
 * Turns millisecond timestamps and ISO-like time strings into short display text such as "HH:mm",
 * "MM/dd" or "MM/dd/yyyy". The string entry points each try up to three parse patterns in turn.
 * Input ending in 'Z' is read as UTC by the first pattern, and any other input is read in the
 * default time zone. When nothing parses they fall back to "", 0 or today's day of month.
 * getNormalTime picks its output by comparing the timestamp's calendar date with now. Every call
 * builds its own SimpleDateFormat, so no formatter instance is shared between calls or threads.
 */
package com.zenvatia.sdk.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time(Date format)
 */
public class TimeUtil {

    /**
     * Formats both the message time and the current time in the default zone, then compares their
     * year, month and day fields. A different year gives month/day/year. The same day with
     * needDate false gives only hour and minute. Anything else gives month/day plus time; for
     * example, one day apart in the same month falls to this last case.
     */
    public static String getNormalTime(long timeStamp, boolean needDate) {
        String msgTimeStr;
        String nowTimeStr;
        long nowStamp = System.currentTimeMillis();
        // The fixed "yyyy-MM-dd HH:mm" layout is what lets the substrings below read the year at
        // 0-4, the month at 5-7 and the day at 8-10.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        try {
            msgTimeStr = sdf.format(new Timestamp(timeStamp));
            nowTimeStr = sdf.format(new Timestamp(nowStamp));
        } catch (Exception e) {
            // If formatting fails, only month and day are returned.
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd", Locale.CHINA);
            return formatter.format(new Timestamp(timeStamp));
        }
        // cal carries the message time for getTimeStr in the same-day branch.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timeStamp));
        try {
            String nowYear = nowTimeStr.substring(0, 4);
            String nowMonth = nowTimeStr.substring(5, 7);
            String nowDay = nowTimeStr.substring(8, 10);
            String msgYear = msgTimeStr.substring(0, 4);
            String msgMonth = msgTimeStr.substring(5, 7);
            String msgDay = msgTimeStr.substring(8, 10);
            int differYear = Integer.parseInt(nowYear) - Integer.parseInt(msgYear);
            // Any nonzero difference takes this branch, including a timestamp in a later year than
            // now.
            if (differYear != 0) {
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.CHINA);
                return formatter.format(new Timestamp(timeStamp));
            }
            int differMonth = Integer.parseInt(nowMonth) - Integer.parseInt(msgMonth);
            int differDay = Integer.parseInt(nowDay) - Integer.parseInt(msgDay);

            // Same day means both the month and day differences are zero; needDate true forces the
            // date-and-time form even then.
            if (differMonth == 0 && differDay == 0 && !needDate) {
                //same day for message
                return getTimeStr(cal);
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm", Locale.CHINA);
                return formatter.format(new Timestamp(timeStamp));
            }
        } catch (Exception e) {
            // Any failure while slicing or parsing the fields yields an empty string.
            return "";
        }
    }

    /**
     * Tries three patterns in order and formats the first successful parse. Returns "" when none
     * match. Input ending in 'Z' is read as UTC, other input in the device's default time zone.
     */
    public static String parseTimeNormal(String time, boolean needDate) {
        SimpleDateFormat df;
        long timeStamp;
        String timeStr = "";
        // DateFormat.parse(String) need not consume the whole text, so input with a fraction and
        // 'Z' usually already matches this pattern, with the UTC zone set below. The later
        // patterns match 'Z' only as literal text and keep the default zone.
        df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        if (time != null && time.endsWith("Z")) {
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            // A null time makes each parse throw, so the method ends with an empty string.
            timeStamp = df.parse(time).getTime();
            timeStr = getNormalTime(timeStamp, needDate);
        } catch (Exception e) {
            df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CHINA);
            try {
                timeStamp = df.parse(time).getTime();
                timeStr = TimeUtil.getNormalTime(timeStamp, needDate);
            } catch (Exception ex) {
                df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.CHINA);
                try {
                    timeStamp = df.parse(time).getTime();
                    timeStr = TimeUtil.getNormalTime(timeStamp, needDate);
                } catch (Exception ex2) {
                    return timeStr;
                }
            }
        }
        return timeStr;
    }

    /**
     * Returns epoch milliseconds from the first pattern that parses, or 0 when none does. Every
     * catch here takes any Exception, so null input also gives 0.
     */
    public static long getTimeStamp(String time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        if (time != null && time.endsWith("Z")) {
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            return df.parse(time).getTime();
        } catch (Exception e) {
            // try the next format
        }
        df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CHINA);
        try {
            return df.parse(time).getTime();
        } catch (Exception e) {
            // try the next format
        }
        df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.CHINA);
        try {
            return df.parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Null input returns 1. Otherwise it returns the day of month of the first successful parse,
     * or today's day when all three patterns fail.
     */
    public static int getDay(String time) {
        SimpleDateFormat df;
        if (time == null) {
            return 1;
        }
        df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        if (time.endsWith("Z")) {
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            // Only this first catch takes any Exception; the later ones catch ParseException,
            // which non-null input raises on a mismatch.
            return getDayOfMonth(df, time);
        } catch (Exception e) {
            // try the next format
        }
        df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.CHINA);
        try {
            return getDayOfMonth(df, time);
        } catch (ParseException e) {
            // try the next format
        }
        df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CHINA);
        try {
            return getDayOfMonth(df, time);
        } catch (ParseException e) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(System.currentTimeMillis()));
            return cal.get(Calendar.DAY_OF_MONTH);
        }

    }

    /**
     * Lets ParseException propagate so the caller moves on to its next pattern. The Calendar uses
     * the default zone, so "T23:30:00Z" read in a zone one hour ahead of UTC yields the following
     * day.
     */
    private static int getDayOfMonth(SimpleDateFormat df, String time) throws ParseException {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(df.parse(time).getTime()));
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns "MM/dd" when isDate is true, "HH:mm" otherwise, and "" for null or unparseable
     * input.
     */
    public static String getTimeOrDate(String time, boolean isDate) {
        SimpleDateFormat df;
        String dateTime = "";
        if (time == null) return dateTime;
        df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        if (time != null && time.endsWith("Z")) {
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            dateTime = convertDateTime(df.parse(time).getTime(), isDate);
            return dateTime;
        } catch (Exception e) {
            // try the next format
        }
        df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.CHINA);
        try {
            dateTime = convertDateTime(df.parse(time).getTime(), isDate);
            return dateTime;
        } catch (ParseException e) {
            // try the next format
        }
        df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CHINA);
        try {
            dateTime = convertDateTime(df.parse(time).getTime(), isDate);
            return dateTime;
        } catch (ParseException e) {
            // no format matched
        }
        return dateTime;
    }

    /**
     * Any formatting failure leaves the result as "".
     */
    private static String convertDateTime(long timeStamp, boolean isDate) {
        String r = "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timeStamp));
        try {
            if (isDate) {
                r = getDateStr(cal);
            } else {
                r = getTimeStr(cal);
            }
        } catch (Exception e) {
            // fall back to an empty string
        }
        return r;
    }

    private static String getTimeStr(Calendar c) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return formatter.format(c.getTime());
    }

    private static String getDateStr(Calendar c) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd", Locale.CHINA);
        return formatter.format(c.getTime());
    }
}
