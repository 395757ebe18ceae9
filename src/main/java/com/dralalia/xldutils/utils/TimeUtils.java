package com.dralalia.xldutils.utils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of times in milliseconds (dates, clock times, weekdays, day labels and elapsed times), and
 * the date of a "yyyy-MM-dd" text.
 */
public class TimeUtils {

    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] DAYS = {"今天", "明天", "后天"};

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static String week(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public static String getCurrentTimeMillisecond(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String getTimeYYYYMMDDHHmm(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** "yyyy-MM-dd" */
    public static String getTimeYMD(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** "yyyy-MM-dd" */
    public static String getMilliTimeYMD(long time) {
        return getTimeYMD(time);
    }

    /** "MM-dd 周一" */
    public static String getMMDDWeek(long time) {
        return format("MM-dd", time) + " " + week(time);
    }

    /** "yyyy-MM-dd 周一" */
    public static String getTimeAndWeek(long time) {
        return format("yyyy-MM-dd", time) + " " + week(time);
    }

    /** The date of a "yyyy-MM-dd" text, or null when it does not parse. */
    public static Date getTimeByYMD(String ymd) {
        if (ymd == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        sdf.setLenient(false);
        try {
            return sdf.parse(ymd);
        } catch (ParseException e) {
            return null;
        }
    }

    /** "MM-dd" */
    public static String getCurrentTimeMMDD(Date date) {
        return format("MM-dd", date.getTime());
    }

    /** 今天, 明天 or 后天 when time falls on that day counted from now's day, else "MM月dd日". */
    public static String getTimeDDMMAfterToday(long time, long now) {
        long days = localDay(time) - localDay(now);
        if (days >= 0 && days < DAYS.length) {
            return DAYS[(int) days];
        }
        return format("MM月dd日", time);
    }

    /** Number of time's day in the local time zone. */
    private static long localDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return (time + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS;
    }

    /** "HH:mm" */
    public static String getTimeHM(long time) {
        return format("HH:mm", time);
    }

    /** The time from start to end (ms) as "mm:ss"; minutes go past 59. */
    public static String getTimeIntervalMMSS(long start, long end) {
        return getTimeIntervalMMSS(end - start);
    }

    /** A duration in ms as "mm:ss"; minutes go past 59. */
    public static String getTimeIntervalMMSS(long duration) {
        long seconds = duration / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
