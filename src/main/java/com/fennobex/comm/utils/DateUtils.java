/*
 * Static date helpers on top of Calendar and SimpleDateFormat: shifting a Date by a named unit,
 * comparing and range-testing Dates, converting between Date, epoch milliseconds and formatted
 * strings, reading calendar fields, and listing or naming the days of a month. The month helpers
 * snap a Calendar to day 1, move from there with addDate, and render the result as yyyy-MM-dd
 * through convertDate2String, so the null handling of those two methods carries through. Every
 * method builds its own Calendar or formatter, so calls share no state, and all of them use the
 * JVM's default time zone and locale.
 */
package com.fennobex.comm.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Description: 日期工具
 */
public class DateUtils {
    /**
     * Patterns meant for the format arguments below; the methods in this class write their own
     * pattern literals instead of referring to these constants.
     */
    public static final String DATE_YYYY_MM_DD = "yyyy-MM-dd";
    public static final String DATE_YYYYMMDDHH24MMSS="yyyyMMddHHmmss";
    /**
     * The CJK characters are not pattern letters, so SimpleDateFormat copies them into the output
     * unchanged between the numeric year, month and day.
     */
    public static final String ZH_CN_DATE_YYYY_MM_DD_HH24_MM_SS = "yyyy年MM月dd日 HH:mm:ss";
    public static final String ZH_CN_DATE_YYYY_MM_DD = "yyyy年MM月dd日";
    public static final String DATE_YYYY_MM_DD_HH24_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_YYYY_MM_DD_HH24_MM_SS_SSS = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * 当前日期增加年、月、日、小时、分钟、秒钟
     *
     * @param date
     * @param num
     * @param operFlag 操作类型：year month day hour minute second
     * @return 如果 date 为空，返回 null
     */
    public static Date addDate(Date date, int num, String operFlag) {
        // A null date or a null or empty flag gives null. A flag outside the six names (matched
        // case-sensitively) adds nothing, and the method returns a new Date for the same instant.
        if (date == null || operFlag == null || "".equals(operFlag)) {
            return null;
        }
        // Calendar.add carries overflow into larger fields and clamps the day of month. Adding one
        // month to day 31, when the next month has 30 days, yields day 30. Adding -1 day to day 1
        // lands on the last day of the previous month, which the month helpers below depend on.
        GregorianCalendar g = new GregorianCalendar();
        g.setTime(date);
        if ("year".equals(operFlag)) {
            g.add(Calendar.YEAR, num);
        } else if ("month".equals(operFlag)) {
            g.add(Calendar.MONTH, num);
        } else if ("day".equals(operFlag)) {
            g.add(Calendar.DATE, num);
        } else if ("hour".equals(operFlag)) {
            g.add(Calendar.HOUR_OF_DAY, num);
        } else if ("minute".equals(operFlag)) {
            g.add(Calendar.MINUTE, num);
        } else if ("second".equals(operFlag)) {
            g.add(Calendar.SECOND, num);
        }
        return g.getTime();
    }

    /**
     * 比较两个日期大小
     *
     * @param src1
     * @param src2
     * @return int 相等返回0，src1日期小，返回-1，src1日期大，返回1
     */
    public static int compareDate(Date src1, Date src2) {
        // Works to the millisecond, so two Dates on the same day with different times are not
        // equal. src1 must not be null; a null src2 makes equals false and then before throws
        // NullPointerException.
        if (src1.equals(src2)) {
            return 0;
        } else if (src1.before(src2)) {
            return -1;
        } else if (src1.after(src2)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 按照指定的格式，将日期转换为字符串
     *
     * @param src
     * @param format
     * @return
     */
    public static String convertDate2String(Date src, String format) {
        if (src == null || format == null || "".equals(format)) {
            return null;
        }
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
        // between calls. An invalid pattern letter makes the constructor throw
        // IllegalArgumentException.
        SimpleDateFormat simpleDateFomat = new SimpleDateFormat(format);
        return simpleDateFomat.format(src);
    }

    /**
     * 按照yyyy-mm-dd格式将日期转换为字符串
     *
     * @param src
     * @return
     */
    public static String convertDate2StringDefD(Date src) {
        if (src == null) {
            return null;
        }
        // Same output as convertDate2String(src, "yyyy-MM-dd"): a four-digit year, two-digit month
        // and two-digit day joined by hyphens, with no time part.
        String format = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFomat = new SimpleDateFormat(format);
        return simpleDateFomat.format(src);
    }

    /**
     * 按照yyyy-MM-dd HH:mm:ss格式将日期转换为字符串
     *
     * @param src
     * @return
     */
    public static String convertDate2StringDefT(Date src) {
        if (src == null) {
            return null;
        }
        // HH is the 0-23 clock, so afternoon hours show as 13 to 23 with no AM/PM marker.
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFomat = new SimpleDateFormat(format);
        return simpleDateFomat.format(src);
    }

    /**
     * SimpleDateFormat.format accepts a Number and reads it as epoch milliseconds, so src can be a
     * raw timestamp. Only src is null-checked, so format must be a valid non-null pattern.
     */
    public static String convertLong2String(Long src, String format) {
        if (src == null) {
            return null;
        }
        SimpleDateFormat simpleDateFomat = new SimpleDateFormat(format);
        return simpleDateFomat.format(src);
    }

    /**
     * 将字符串转换为Date
     *
     * @param src
     * @param format
     * @return
     */
    public static Date convertString2Date(String src, String format)
            throws Exception {
        // Null or empty input gives null, and text that does not match throws ParseException.
        // parse is lenient by default and only needs to match a prefix. Out-of-range fields
        // therefore roll over (month 13 becomes January of the following year), and characters
        // after the pattern are ignored.
        if (src == null || "".equals(src) || format == null
                || "".equals(format))
            return null;
        SimpleDateFormat simpleDateFomat = new SimpleDateFormat(format);
        return simpleDateFomat.parse(src);
    }

    /**
     * 将字符串转换为Long
     *
     * @param src
     * @param format
     * @return
     */
    public static long convertString2Long(String src, String format) {
        // A null src and unparseable text both return 0, so 0 is the failure value and cannot be
        // told apart from the epoch instant itself. A null format is not checked and throws from
        // the SimpleDateFormat constructor.
        if (src == null) {
            return 0;
        }
        SimpleDateFormat df = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = df.parse(src);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return 0;
        }
        return date.getTime();
    }
    
    /**
     * Takes a Date and returns its epoch milliseconds; a null src throws NullPointerException.
     */
    public static Long convertString2Long(Date src) {
        return src.getTime();
    }

    /**
     * 改变日期的格式
     *
     * @param src
     * @param format
     * @return
     */
    public static Date formatDate(Date src, String format) throws Exception {
        // Round-trips through text, so every field not in the pattern is reset. With yyyy-MM-dd
        // the time of day is dropped and the result is local midnight of the same day.
        if (src == null || format == null || "".equals(format)) {
            return null;
        }
        String s = convertDate2String(src, format);
        return convertString2Date(s, format);
    }

    /**
     * @param src
     * @param format
     * @return
     */
    public static String formatStrDate(String src, String format) throws Exception {
        // Normalizes a date string by parsing and reformatting with one pattern. Lenient parsing
        // accepts a one-digit month or day and the output pads it to two digits, while an
        // overflowing field rolls over into the next larger one.
        if (src == null || "".equals(src) || format == null
                || "".equals(format)) {
            return null;
        }
        Date date = convertString2Date(src, format);
        return convertDate2String(date, format);
    }

    /**
     * 获取当前过去7天的时间
     */
    public static List<String> get7DaysBefort(Date dateTime) {
        // i counts down from 6 to 0, so the seven yyyy-MM-dd strings run oldest first and end with
        // dateTime's own day. A null dateTime does not throw: addDate and convertDate2String both
        // pass null along, giving a list of seven nulls.
        List<String> dateStrList = new ArrayList<String>();
        for (int i = 6; i >= 0; i--) {
            Date mDate = addDate(dateTime, -i, "day");
            String mDateStr = convertDate2String(mDate, "yyyy-MM-dd");
            dateStrList.add(mDateStr);
        }
        return dateStrList;
    }

    /**
     * 获取本月的所有日期
     */
    public static List<String> getAllDaysOfCurrentMonth(Date curMonth) {
        // The start is day 1 of curMonth's month, and the end is one month later minus one day.
        // The loop adds each following day until its string equals the end, then appends the end
        // itself. In a 30-day month i runs 1 to 28 and breaks at 29, giving 30 entries. A 31-day
        // month breaks at i = 30, still inside the i < 31 bound.
        List<String> list = new ArrayList<String>();
        GregorianCalendar d1 = (GregorianCalendar) Calendar.getInstance();
        d1.setTime(curMonth);
        d1.set(Calendar.DATE, 1);
        Date beginDate = d1.getTime();
        Date endDate = addDate(addDate(d1.getTime(), 1, "month"), -1, "day");
        String bd = convertDate2String(beginDate, "yyyy-MM-dd");
        String ed = convertDate2String(endDate, "yyyy-MM-dd");
        list.add(bd);
        for (int i = 1; i < 31; i++) {
            Date addDate = addDate(beginDate, i, "day");
            String ad = convertDate2String(addDate, "yyyy-MM-dd");
            if (ad.equals(ed)) {
                break;
            }
            list.add(ad);
        }
        list.add(ed);
        return list;
    }

    /**
     * 获取上月的所有的日期
     */
    public static List<String> getAllDaysOfPreviousMonth(Date curMonth) {
        // Same walk as getAllDaysOfCurrentMonth, over the previous month. From day 1 of curMonth's
        // month, one month back gives the start and one day back gives the end, so after a 28-day
        // February the list holds 28 strings.
        List<String> list = new ArrayList<String>();
        GregorianCalendar d1 = (GregorianCalendar) Calendar.getInstance();
        d1.setTime(curMonth);
        d1.set(Calendar.DATE, 1);
        Date beginDate = addDate(d1.getTime(), -1, "month");
        Date endDate = addDate(d1.getTime(), -1, "day");
        String bd = convertDate2String(beginDate, "yyyy-MM-dd");
        String ed = convertDate2String(endDate, "yyyy-MM-dd");
        list.add(bd);
        for (int i = 1; i < 31; i++) {
            Date addDate = addDate(beginDate, i, "day");
            String ad = convertDate2String(addDate, "yyyy-MM-dd");
            if (ad.equals(ed)) {
                break;
            }
            list.add(ad);
        }
        list.add(ed);
        return list;
    }

    /**
     * 将当前的时间转换成指定格式的时间字符串，如：2012-08-01 09:10:20
     */
    public static String getCurrDate() {
        // Uses the default time zone and the 24-hour clock.
        SimpleDateFormat simpleDateFomat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();
        return simpleDateFomat.format(curDate);
    }

    /**
     * 获取日期所在月的第几天
     *
     * @param src
     * @return
     */
    public static int getDay(Date src) {
        // Day of the month, starting at 1.
        Calendar cal = Calendar.getInstance();
        cal.setTime(src);
        int i = cal.get(Calendar.DAY_OF_MONTH);
        return i;
    }

    /**
     * 获取日期在一周的第几天(1-7)
     *
     * @param src
     * @return
     */
    public static int getDayOfWeek(Date src) {
        // Calendar numbers days from Sunday as 1 to Saturday as 7, whatever first day of the week
        // the locale uses.
        Calendar c = Calendar.getInstance();
        c.setTime(src);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 获取日期在一周的星期几
     *
     * @param src
     * @return
     */
    public static String getDayOfWeekCN(Date src) {
        // Subtracting 1 turns Calendar's 1 to 7 into an index 0 to 6, so the table starts with the
        // Sunday name.
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
                "星期六"};
        Calendar c = Calendar.getInstance();
        c.setTime(src);
        int w = c.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDays[w];
    }

    /**
     * 获取日期所在月的第一天
     */
    public static String getFirstDayOfMonth(Date curDate) {
        // Only the day field is set to 1. The time of day stays in the Date, but the yyyy-MM-dd
        // string drops it.
        GregorianCalendar d1 = (GregorianCalendar) Calendar.getInstance();
        d1.setTime(curDate);
        d1.set(Calendar.DATE, 1);
        String bd = convertDate2String(d1.getTime(), "yyyy-MM-dd");
        return bd;
    }

    /**
     * 获取日期下月的第一天
     */
    public static String getFirstDayOfNextMonth(Date curDate) {
        GregorianCalendar d1 = (GregorianCalendar) Calendar.getInstance();
        d1.setTime(curDate);
        d1.set(Calendar.DATE, 1);
        // Snapping to day 1 before adding a month gives day 1 of the next month, because every
        // month has a day 1 and add never has to clamp it.
        Date beginDate = addDate(d1.getTime(), 1, "month");
        String bd = convertDate2String(beginDate, "yyyy-MM-dd");
        return bd;
    }

    /**
     * 获取日期上月的第一天
     */
    public static String getFirstDayOfPreviousMonth(Date curDate) {
        GregorianCalendar d1 = (GregorianCalendar) Calendar.getInstance();
        d1.setTime(curDate);
        d1.set(Calendar.DATE, 1);
        // As in getFirstDayOfNextMonth, moving back one month from day 1 lands on day 1 of the
        // previous month.
        Date beginDate = addDate(d1.getTime(), -1, "month");
        String bd = convertDate2String(beginDate, "yyyy-MM-dd");
        return bd;
    }

    /**
     * 输出一个日期相对于今天的名称<br/>
     * 今天：“今天”<br/>
     * 昨天：“昨天”<br/>
     * 前天：“前天”<br/>
     * 更早：yyyy年MM月dd日
     */
    public static String getFormatDateStrFromDate(String src){
        // Null, empty or unparseable text gives null; the ParseException is printed, not thrown. A
        // parsed input is local midnight of that day.
        Date d = null;
        try {
            d = convertString2Date(src, "yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (d == null) {
            return null;
        }
        // d2 is today at 23:59:59 in the default time zone, with the current milliseconds kept, so
        // endOfToday falls in the last second of today.
        Date d2 = new Date();
        d2.setHours(23);
        d2.setMinutes(59);
        d2.setSeconds(59);
        long endOfToday = d2.getTime();
        long srcTime = d.getTime();
        // Counts whole days from that midnight to the end of today, truncated toward zero: today
        // gives 0, yesterday 1 and the day before 2. Tomorrow's midnight is under one day after
        // endOfToday, so it also truncates to 0, and the srcTime check keeps it from being
        // labelled today.
        long span = (endOfToday - srcTime) / (1000 * 3600 * 24);
        if (span == 0 && srcTime <= endOfToday)
            return "今天";
        if (span == 1)
            return "昨天";
        if (span == 2)
            return "前天";
        // Older and future dates use numeric year, month and day fields only, so the English
        // locale does not change the characters shown.
        Locale locale = Locale.ENGLISH;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日",
                locale);
        String s = formatter.format(d);
        return s;
    }

    /**
     * Hour on the 24-hour clock, 0 to 23.
     */
    public static int getHour(Date src) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(src);
        int i = cal.get(Calendar.HOUR_OF_DAY);
        return i;
    }

    /**
     * 获取日期相差的小时数
     */
    public static long getHourSpace(Date startDate, Date endDate) {
        long startL = startDate.getTime();
        long endL = endDate.getTime();
        // Division truncates toward zero: 90 minutes apart gives 1, and an endDate 90 minutes
        // before startDate gives -1. Null arguments throw NullPointerException.
        long span = (endL - startL) / (1000 * 60 * 60);
        return span;
    }


    /**
     * 获取日期所在月的最后一天
     */
    public static String getLastDayOfMonth(Date curDate) {
        GregorianCalendar d1 = (GregorianCalendar) Calendar.getInstance();
        d1.setTime(curDate);
        d1.set(Calendar.DATE, 1);
        // Day 1 plus one month minus one day is the last day of curDate's month: 29 for February
        // in a leap year, otherwise 28, 30 or 31.
        Date beginDate = addDate(addDate(d1.getTime(), 1, "month"), -1, "day");
        String bd = convertDate2String(beginDate, "yyyy-MM-dd");
        return bd;
    }

    /**
     * 获取日期所在月的下一个月的最后一天
     */
    public static String getLastDayOfNextMonth(Date curDate) {
        GregorianCalendar d1 = (GregorianCalendar) Calendar.getInstance();
        d1.setTime(curDate);
        d1.set(Calendar.DATE, 1);
        // Two months forward from day 1, then back one day, ends on the last day of the following
        // month.
        Date beginDate = addDate(addDate(d1.getTime(), 2, "month"), -1, "day");
        String bd = convertDate2String(beginDate, "yyyy-MM-dd");
        return bd;
    }

    /**
     * 获取日期所在月的上一个月的最后一天
     */
    public static String getLastDayOfPreviousMonth(Date curDate) {
        GregorianCalendar d1 = (GregorianCalendar) Calendar.getInstance();
        d1.setTime(curDate);
        d1.set(Calendar.DATE, 1);
        // One day before day 1 is the last day of the previous month.
        Date beginDate = addDate(d1.getTime(), -1, "day");
        String bd = convertDate2String(beginDate, "yyyy-MM-dd");
        return bd;
    }

    public static int getMinute(Date src) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(src);
        int i = cal.get(Calendar.MINUTE);
        return i;
    }

    public static int getMonth(Date src) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(src);
        // Calendar months are zero-based, January 0 to December 11, unlike getDay, which starts at
        // 1.
        int i = cal.get(Calendar.MONTH);
        return i;
    }

    /**
     * 一年中的周数
     */
    public static int getWeekOfYear(Date src) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(src);
        // Week numbering follows the default locale's first day of the week and minimal days in
        // the first week, so the same Date can get different numbers under different locales.
        int i = cal.get(Calendar.WEEK_OF_YEAR);
        return i;
    }

    public static int getYear(Date src) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(src);
        int i = cal.get(Calendar.YEAR);
        return i;
    }

    /**
     * 判断某天是否在某个区间内
     *
     * @param src
     * @param low
     * @param high
     * @return
     */
    public static boolean isBetween(Date src, Date low, Date high) {
        // Both ends are excluded: src equal to low or to high returns false.
        return src.after(low) && src.before(high);
    }

    /**
     * 判断某天是否在某个区间内(包括两个端点值)
     *
     * @param src
     * @param low
     * @param high
     * @return
     */
    public static boolean isBetweenEql(Date src, Date low, Date high) {
        // Inclusive version: src equal to either end returns true, and if low is after high every
        // src returns false.
        boolean isBetweenEql = (src.equals(low) || src.after(low)) && (src.equals(high) || src.before(high));
        return isBetweenEql;
    }

    /**
     * 判断某年是否为闰年
     *
     * @param year
     * @return
     */
    public static boolean isLeapYear(int year) {
        // isLeapYear ignores the calendar's current time. It applies the Julian rule to years
        // before the Gregorian cutover and the Gregorian rule after it, so after the cutover a
        // year divisible by 100 but not by 400 is not leap.
        GregorianCalendar c = (GregorianCalendar) Calendar.getInstance();
        return c.isLeapYear(year);
    }

    /**
     * Prints the relative label for a fixed yyyy-MM-dd string; the output depends on the current
     * day.
     */
    public static void main(String[] args) throws Exception {
        System.out.println(getFormatDateStrFromDate("2012-03-09"));
    }

}
