/*
 * Computes midnight-based windows (day, Monday-started week, month) for a date, shifts a date back
 * by whole months, and formats dates. The window methods start from truncateDate, so their results
 * always fall at 00:00:00.000. Calendar.getInstance uses the default time zone.
 */
package kd.tmc.bcr.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>日期工具类</p>
 */
public class DateUtils {

    /**
     * <p>当天零点</p>
     */
    public static Date truncateDate(Date date) {
        // A fresh Calendar per call keeps callers from sharing state. HOUR_OF_DAY is cleared
        // rather than HOUR, so 17:45:10 becomes 00:00:00 and not 12:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * <p>本周第一天（周一）零点</p>
     */
    public static Date getFirstDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(truncateDate(date));
        // Sunday belongs to the week that began the Monday before.
        calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return calendar.getTime();
    }

    /**
     * <p>本月第一天零点</p>
     */
    public static Date getFirstDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(truncateDate(date));
        // Setting the day after truncation keeps the time at midnight, so 2026-12-13 17:45:10
        // becomes 2026-12-01 00:00:00.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * <p>n个月前的同一时刻</p>
     */
    public static Date getLastMonth(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar clamps the day to the target month's length, so 2026-05-31 minus 3 months gives
        // 2026-02-28. A negative months value moves the date forward instead.
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTime();
    }

    public static String formatString(Date date, String pattern) {
        // A new SimpleDateFormat is built on every call, so no formatter state is shared between
        // callers.
        return new SimpleDateFormat(pattern).format(date);
    }
}
