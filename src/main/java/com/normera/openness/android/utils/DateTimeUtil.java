/*
 * Converts between date-time strings, Date objects and durations for display, building Chinese
 * labels for hours, minutes, seconds and weekdays. String inputs with a date are read through
 * parseDateTime, which tries the full pattern before the minute-only one. A ParseException turns
 * into a fallback value rather than reaching the caller. Each call builds its own
 * SimpleDateFormat, so no formatter state is shared between calls or threads. The current-day
 * helpers use the device clock and default time zone.
 */
package com.normera.openness.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具
 */
public class DateTimeUtil {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so the array must start with Sunday.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 日期时间的格式，秒可有可无
     */
    private static final String[] DATE_TIME_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};

    /**
     * 在 date 上加 hour 小时
     */
    public static Date addDateTime(Date date, double hour) {
        if (date == null) {
            return null;
        }
        // Hours become milliseconds before the cast, so 1.5 adds 5,400,000 ms. Negative hours move
        // the date back, and any fraction of a millisecond is dropped.
        return new Date(date.getTime() + (long) (hour * 60 * 60 * 1000));
    }

    /**
     * 取时间的时:分，"2020-01-02 08:30:00"、"08:30:00" 都得到 "08:30"
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        String t = time.trim();
        // Keeps only the part after the last space, so "2020-01-02 08:30:00" becomes "08:30:00".
        // The first five characters then give "08:30", and strings of five or fewer characters are
        // returned unchanged.
        int index = t.lastIndexOf(' ');
        if (index >= 0) {
            t = t.substring(index + 1);
        }
        if (t.length() > 5) {
            t = t.substring(0, 5);
        }
        return t;
    }

    /**
     * 跨天班次的打卡时间带上日期，"2020-01-02 08:30:00" 得到 "01-02 08:30"；没有日期时同 formatTime
     */
    public static String formatTime2(String time) {
        // Input without a date part, such as "08:30:00", fails both patterns and falls back to
        // formatTime.
        Date date = parseDateTime(time);
        if (date == null) {
            return formatTime(time);
        }
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }

    /**
     * 当天班次的打卡时间只取时:分，"2020-01-02 08:30:00" 得到 "08:30"
     */
    public static String formatTime3(String time) {
        return formatTime(time);
    }

    /**
     * 毫秒数转为整分钟数，如 125000 得到 "2"
     */
    public static String parseMin(long millis) {
        // Integer division truncates, so 119999 ms gives "1".
        return String.valueOf(millis / (60 * 1000));
    }

    /**
     * 分钟数取整，如 12.6 得到 "13"
     */
    public static String parseMin(float minutes) {
        return String.valueOf(Math.round(minutes));
    }

    /**
     * 分钟数转为"x小时y分钟"，不足一小时为"y分钟"；不是数字时原样返回
     */
    public static String getHour(String minutes) {
        long min;
        try {
            // Rounds before splitting, so "89.6" becomes 90 and yields "1小时30分钟". Null or
            // non-numeric input lands in the catch and is returned unchanged.
            min = Math.round(Double.parseDouble(minutes.trim()));
        } catch (Exception e) {
            return minutes;
        }
        long hour = min / 60;
        long rest = min % 60;
        if (hour > 0) {
            return rest > 0 ? hour + "小时" + rest + "分钟" : hour + "小时";
        }
        return rest + "分钟";
    }

    /**
     * 秒数转为"天.时:分:秒"，如 90061 得到 "1.01:01:01"
     */
    public static String secondsToDayHour(long seconds) {
        // For 90061 this gives 1 day; the remaining 3661 gives hour 1, and the last 61 gives
        // minute 1 and second 1.
        long day = seconds / (24 * 3600);
        long hour = seconds % (24 * 3600) / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        return day + "." + String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 秒数转为"x小时y分钟"，如 5400 得到 "1小时30分钟"
     */
    public static String secondsToMinHour(long seconds) {
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        if (hour > 0) {
            return hour + "小时" + minute + "分钟";
        }
        return minute + "分钟";
    }

    /**
     * 秒数转为"x小时y分z秒"，为 0 的高位省略，如 3725 得到 "1小时2分5秒"，65 得到 "1分5秒"
     */
    public static String secondsToMinHour2(long seconds) {
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour).append("小时");
        }
        // Minutes are shown whenever hours are, even at zero, so 3605 gives "1小时0分5秒".
        if (hour > 0 || minute > 0) {
            sb.append(minute).append("分");
        }
        sb.append(second).append("秒");
        return sb.toString();
    }

    /**
     * 从现在到 date 还有多少秒，已过则为负
     */
    public static long getTimeInterval(Date date) {
        // A null date throws. Integer division truncates toward zero, so a date 1.9 s in the past
        // gives 0 rather than -1.
        return (date.getTime() - System.currentTimeMillis()) / 1000;
    }

    /**
     * 两个时间("yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd HH:mm")相差多久，如"1小时5分钟"；格式不对返回空串
     */
    public static String getTimeDifference(String time1, String time2) {
        Date d1 = parseDateTime(time1);
        Date d2 = parseDateTime(time2);
        if (d1 == null || d2 == null) {
            return "";
        }
        // The difference is absolute, so argument order does not matter. Seconds are truncated, so
        // 08:00:00 and 09:05:59 give 65 minutes, shown as "1小时5分钟".
        long minutes = Math.abs(d1.getTime() - d2.getTime()) / (60 * 1000);
        long hour = minutes / 60;
        long minute = minutes % 60;
        if (hour > 0) {
            return hour + "小时" + minute + "分钟";
        }
        return minute + "分钟";
    }

    /**
     * Returns null for null or unparsable input instead of throwing.
     */
    private static Date parseDateTime(String time) {
        if (time == null) {
            return null;
        }
        // The full pattern must come first. DateFormat.parse ignores trailing text, so the
        // minute-only pattern would accept "2020-01-02 08:30:45" and silently drop the seconds.
        for (String pattern : DATE_TIME_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them into the next year.
            format.setLenient(false);
            try {
                return format.parse(time.trim());
            } catch (ParseException e) {
            }
        }
        return null;
    }

    /**
     * 两个日期("yyyy-MM-dd")相隔的自然月数，如 2020-01-31 到 2020-03-01 为 2
     */
    public static int getMonths(String startDate, String endDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar start = Calendar.getInstance();
            start.setTime(format.parse(startDate));
            Calendar end = Calendar.getInstance();
            end.setTime(format.parse(endDate));
            // Only the year and month fields count; days are ignored, so 2020-11-30 to 2021-01-01
            // gives 12 + 0 - 10 = 2. Unparsable dates give 0.
            return (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
                    + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 星期几，如"星期一"
     */
    public static String getWeekByCalendar2(Calendar calendar) {
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 当天日期 "yyyy-MM-dd"
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 当天开始时间 "yyyy-MM-dd 00:00:00"
     */
    public static String getCurrentDayStartTime() {
        return getCurrentTime() + " 00:00:00";
    }

    /**
     * 当天结束时间 "yyyy-MM-dd 23:59:59"
     */
    public static String getCurrentDayEndTime() {
        return getCurrentTime() + " 23:59:59";
    }
}
