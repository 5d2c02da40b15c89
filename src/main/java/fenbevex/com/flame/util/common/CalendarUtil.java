/*
 * Static helpers that turn Calendar values and second or millisecond counts into display strings,
 * epoch timestamps and day/hour/minute/second parts. Most string methods return an empty string
 * for a null Calendar instead of throwing. getTimeString builds on getHourString and
 * getMinuteString, which share the zero-padding helper, and getFormatString joins the strings a
 * DateTimeModel already provides.
 */
package fenbevex.com.flame.util.common;

import android.os.Bundle;

import java.util.Calendar;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.DateTimeModel;

/**
 * 处理日历的工具类
 */
public class CalendarUtil {
    private static final String TAG = CalendarUtil.class.getSimpleName();

    /**
     * 返回2月2日
     *
     * @param calendar
     * @return
     */
    public static String getFullDateString(Calendar calendar) {
        // Calendar.MONTH is zero-based, hence the +1: a calendar on February 2 passes 2 and 2 into
        // the full_date resource format.
        return calendar == null ? "" : BaseApp.getStringFromResouses(R.string.full_date, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 返回00、01、02...23
     *
     * @param calendar
     * @return
     */
    public static String getHourString(Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        return getFormatIntString(hour);
    }

    /**
     * 返回：00、01、02...59
     *
     * @param calendar
     * @return
     */
    public static String getMinuteString(Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        int minute = calendar.get(Calendar.MINUTE);

        return getFormatIntString(minute);
    }

    /**
     * 将Int类型格式化
     *
     * @param date
     * @return
     */
    private static String getFormatIntString(int date) {
        // Pads single digits only: 7 becomes "07", while 23 stays "23".
        return date < 10 ? "0" + date : "" + date;
    }

    /**
     * 获取日历指定的时间
     *
     * @param calendar
     * @return
     */
    public static String getTimeString(Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        String hour = getHourString(calendar);
        String minute = getMinuteString(calendar);

        // For a non-null calendar both parts are two-digit strings, so 9:05 gives "09:05".
        if (!StringUtil.isEmpty(hour) && !StringUtil.isEmpty(minute)) {
            return hour + ":" + minute;
        }

        return "";
    }

    /**
     * 获取日历的时间戳
     *
     * @param calendar
     * @return
     */
    public static Long getTime(Calendar calendar) {
        // Returns epoch milliseconds, or null rather than 0 for a null calendar, so unboxing the
        // result needs a null check.
        return calendar != null && calendar.getTime() != null ? calendar.getTime().getTime() : null;
    }

    /**
     * 获取格式化的时间戳字符串，如：
     * 从5月5日11:00
     * 至5月5日14:00
     *
     * @return
     */
    public static String getFormatString(DateTimeModel dateTimeModel) {
        // dateTimeModel must be non-null; if any one of the four parts is empty the result is an
        // empty string, never a partial range.
        String startDate = dateTimeModel.getStartDateString();
        String endDate = dateTimeModel.getEndDateString();
        String startTime = dateTimeModel.getStartTimeString();
        String endtTime = dateTimeModel.getEndTimeString();

        if (!StringUtil.isEmpty(startDate) && !StringUtil.isEmpty(startTime) && !StringUtil.isEmpty(endDate) && !StringUtil.isEmpty(endtTime)) {
            // Date and time are joined with no separator, each line prefixed by 从: or 至: and the
            // two lines split by a newline.
            return "从:" + startDate + startTime + "\n" + "至:" + endDate + endtTime;
        }

        return "";
    }

    /**
     * 判断两个Calendar是不是同一天
     *
     * @param cal1
     * @param cal2
     * @return
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        // Compares only year, month and day-of-month as each Calendar reports them, ignoring time
        // of day; null on either side yields false.
        return cal1 != null && cal2 != null && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 秒转为毫秒
     *
     * @param seconds
     * @return
     */
    public static Long phpTimeToJavaTime(Long seconds) {
        // Null passes through unchanged; 1500 seconds gives 1500000 ms.
        return seconds != null ? Long.valueOf(seconds * 1000) : seconds;
    }

    /**
     * 毫秒转为秒
     *
     * @param millis
     * @return
     */
    public static Long javaTimeToPhpTime(Long millis) {
        // Integer division truncates: 1999 ms gives 1 second.
        return millis != null ? Long.valueOf(millis / 1000) : millis;
    }

    /**
     * 时间格式化处理
     *
     * @param mss
     * @return
     */
    public static Bundle formatDuring(Long mss) {
        // Null or negative durations yield null rather than an empty Bundle.
        if (mss == null || mss < 0) {
            return null;
        }

        // 1000*60*60*24 is 86,400,000, within int range; for example 90,061,000 ms gives 1 day, 1
        // hour, 1 minute and 1 second.
        long days = mss / (1000 * 60 * 60 * 24);

        // Each part takes the remainder left after the larger unit, so hours stay 0 to 23 and
        // minutes and seconds 0 to 59; leftover milliseconds are dropped.
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);

        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);

        long seconds = (mss % (1000 * 60)) / 1000;

        Bundle result = new Bundle();
        // Callers read the parts back with the keys d, h, m and s.
        result.putLong("d", days);
        result.putLong("h", hours);
        result.putLong("m", minutes);
        result.putLong("s", seconds);

        return result;
    }
}
