package fenbevex.com.flame.model;

import java.util.Calendar;

import fenbevex.com.flame.util.common.CalendarUtil;
import fenbevex.com.flame.views.CustomButton.ItemBar;

/**
 * The start and end of a date. A missing bound is null. Two models are equal when both bounds fall
 * in the same minute, the finest unit the pickers set and the screens show.
 */
public class DateTimeModel implements Cloneable, ItemBar.InterfaceItemBarModel {
    public Calendar start;
    public Calendar end;

    public DateTimeModel() {
    }

    public DateTimeModel(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Bounds in epoch milliseconds; a null bound stays unset.
     */
    public DateTimeModel(Long start, Long end) {
        this.start = toCalendar(start);
        this.end = toCalendar(end);
    }

    private static Calendar toCalendar(Long time) {
        if (time == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    public String getStartDateString() {
        return CalendarUtil.getFullDateString(start);
    }

    public String getEndDateString() {
        return CalendarUtil.getFullDateString(end);
    }

    public String getStartTimeString() {
        return CalendarUtil.getTimeString(start);
    }

    public String getEndTimeString() {
        return CalendarUtil.getTimeString(end);
    }

    @Override
    public String getFormatString() {
        return CalendarUtil.getFormatString(this);
    }

    private static Long minute(Calendar calendar) {
        Long time = CalendarUtil.getTime(calendar);
        return time == null ? null : time / 60000;
    }

    private static boolean sameMinute(Calendar a, Calendar b) {
        Long ma = minute(a);
        Long mb = minute(b);
        return ma == null ? mb == null : ma.equals(mb);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) return false;
        DateTimeModel other = (DateTimeModel) obj;
        return sameMinute(start, other.start) && sameMinute(end, other.end);
    }

    @Override
    public int hashCode() {
        Long s = minute(start);
        Long e = minute(end);
        return 31 * (s == null ? 0 : s.hashCode()) + (e == null ? 0 : e.hashCode());
    }

    /**
     * The calendars are cloned too, so changing the copy leaves this model as it is.
     */
    @Override
    public Object clone() {
        try {
            DateTimeModel dateTimeModel = (DateTimeModel) super.clone();
            dateTimeModel.start = start == null ? null : (Calendar) start.clone();
            dateTimeModel.end = end == null ? null : (Calendar) end.clone();
            return dateTimeModel;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
