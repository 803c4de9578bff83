package com.fennobex.yun.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates of the server's lists as the user reads them.
 */
public class TimeUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * The date text in the given pattern as milliseconds since 1970, "0" if it doesn't parse.
     */
    public static String dateToTimeStamp(String date, String pattern) {
        try {
            return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * "刚刚", "N分钟前" and "N小时前" for today, "昨天 HH:mm" for yesterday, "yyyy-MM-dd" before.
     */
    public static String translateDate(long time) {
        long now = System.currentTimeMillis();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        if (time >= startOfToday && time <= now) {
            long ago = now - time;
            if (ago < MINUTE) {
                return "刚刚";
            }
            if (ago < HOUR) {
                return ago / MINUTE + "分钟前";
            }
            return ago / HOUR + "小时前";
        }
        if (time >= startOfToday - 24 * HOUR && time < startOfToday) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(time);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
    }
}
