/*
 * Manages four picker dialogs for choosing a start and an end date-time, with index 1 for start
 * and 2 for end, and keeps the picks in a shared DateTimeModel. The dialogs are built once in the
 * constructor from the current date and time; the show methods set minimum and preset values
 * before display. When the user picks, the inner listeners copy the matching start or end
 * Calendar, apply the new fields, store the copy back and report to the TimePickerUtilLisenner.
 * Start and end in the model must be non-null before a pick arrives, since the listeners clone
 * them directly.
 */
package fenbevex.com.flame.util.common;

import android.content.DialogInterface;
import android.util.Log;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.model.DateTimeModel;

public class TimePickerUtil {

    private final String TAG = getClass().getSimpleName();
    /**
     * Shared state read by both listener classes and by showTimePicker. update swaps in a new
     * instance, and getCurrentDateTimeModel returns the live instance.
     */
    DateTimeModel currentDateTimeModel;

    /**
     * Supplies the FragmentManager each dialog is shown with.
     */
    BaseUi activity;

    /**
     * May be null; a picked time then still updates the model, but a picked date is ignored
     * entirely.
     */
    TimePickerUtilLisenner timePickerUtilLisenner;

    //实现OnTimeSetListener的内部类对象
    TimeLisenner timeLisenner1;

    TimeLisenner timeLisenner2;

    //实现OnDateSetListener的内部类对象
    DateLisenner dateLisenner1;
    DateLisenner dateLisenner2;

    /**
     * tpd1 and dpd1 edit the start value and tpd2 and dpd2 the end value, matching the index each
     * listener was built with.
     */
    TimePickerDialog tpd1;
    TimePickerDialog tpd2;
    DatePickerDialog dpd1;
    DatePickerDialog dpd2;

    public TimePickerUtil(BaseUi activity, TimePickerUtilLisenner timePickerUtilLisenner) {
        this.activity = activity;
        this.timePickerUtilLisenner = timePickerUtilLisenner;

        // One Calendar seeds all four dialogs, so each one opens on the date and time of
        // construction until the show methods adjust it.
        Calendar calendar = Calendar.getInstance();

        dateLisenner1 = new DateLisenner(1);
        dateLisenner2 = new DateLisenner(2);

        dpd1 = newDpdInstance(calendar, dateLisenner1);
        dpd2 = newDpdInstance(calendar, dateLisenner2);

        timeLisenner1 = new TimeLisenner(1);
        timeLisenner2 = new TimeLisenner(2);
        tpd1 = newTpdInstance(calendar, timeLisenner1);

        tpd2 = newTpdInstance(calendar, timeLisenner2);
        currentDateTimeModel = new DateTimeModel();
    }

    public DateTimeModel getCurrentDateTimeModel() {
        return currentDateTimeModel;
    }

    public TimePickerDialog newTpdInstance(Calendar calendar, TimeLisenner timeLisenner) {
        // Seeded with the calendar's hour of day and minute; cancelling only writes a debug log.
        final TimePickerDialog tpd = TimePickerDialog.newInstance(timeLisenner, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        tpd.setThemeDark(false);
        tpd.vibrate(false);
        tpd.dismissOnPause(false);
        tpd.enableSeconds(false);
        tpd.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(android.content.DialogInterface dialogInterface) {
                Log.d("TimePicker", "Dialog was cancelled");
            }
        });
        return tpd;
    }

    public DatePickerDialog newDpdInstance(Calendar calendar, DateLisenner dateLisenner) {
        // Passes the calendar's 0-based month; onDateSet adds one only when formatting its text.
        final DatePickerDialog dpd = DatePickerDialog.newInstance(dateLisenner, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dpd.setThemeDark(false);
        dpd.vibrate(false);
        dpd.dismissOnPause(false);
        dpd.showYearPickerFirst(false);
        return dpd;
    }

    public void update(DateTimeModel dateTimeModel) {
        this.currentDateTimeModel = dateTimeModel;
    }

    /**
     * 自定义时间对象会话框回调
     */
    class TimeLisenner implements TimePickerDialog.OnTimeSetListener {

        /**
         * 1 selects the start calendar; any other value selects the end.
         */
        int index = 1;

        public TimeLisenner(int index) {
            this.index = index;
        }

        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
            // Pads each field to two digits for the callback; for example, 9:05:00 gives "09",
            // "05" and "00".
            String hourString = null;
            if (hourOfDay < 10)
                hourString = "0" + hourOfDay;
            else
                hourString = hourOfDay + "";
            String minuteString = null;
            if (minute < 10)
                minuteString = "0" + minute;
            else
                minuteString = minute + "";
            String secondString = null;
            if (second < 10)
                secondString = "0" + second;
            else
                secondString = second + "";

            Calendar calendarCurrent = null;
            if (index == 1) {
                // Works on a clone, so the stored Calendar is replaced rather than changed in
                // place; a time pick leaves the other end of the range unchanged.
                calendarCurrent = (Calendar) currentDateTimeModel.start.clone();
            } else {
                calendarCurrent = (Calendar) currentDateTimeModel.end.clone();
            }
            calendarCurrent.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendarCurrent.set(Calendar.MINUTE, minute);
            calendarCurrent.set(Calendar.SECOND, second);
            if (index == 1) {
                currentDateTimeModel.start = (Calendar) calendarCurrent.clone();
            } else {
                currentDateTimeModel.end = (Calendar) calendarCurrent.clone();
            }

            // The model has already been updated before this check, so it changes even when no
            // callback is set.
            if (timePickerUtilLisenner != null)
                timePickerUtilLisenner.onTimeSet(index, hourOfDay, minute, second, hourString, minuteString, secondString);
        }
    }


    class DateLisenner implements DatePickerDialog.OnDateSetListener {
        int index = 1;

        public DateLisenner(int index) {
            this.index = index;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // Everything, including the model update, happens only when a callback is registered.
            if (timePickerUtilLisenner != null) {
                String dateString = null;
                Calendar calendarCurrent = null;
                if (index == 1) {
                    calendarCurrent = (Calendar) currentDateTimeModel.start.clone();
                } else {
                    calendarCurrent = (Calendar) currentDateTimeModel.end.clone();
                }
                calendarCurrent.set(Calendar.YEAR, year);
                calendarCurrent.set(Calendar.MONTH, monthOfYear);
                calendarCurrent.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                boolean isChanged = false;
                if (index == 1) {
                    // The day is compared with the stored value from before this pick; choosing
                    // the same day leaves the model untouched and reports isChanged false.
                    if (!CalendarUtil.isSameDay(calendarCurrent, currentDateTimeModel.start)) {
                        //如果开始时间修改，需要把结束时间也修改
                        currentDateTimeModel.start = (Calendar) calendarCurrent.clone();
                        // After a new start day, the end is set to match the start exactly,
                        // including the start's time of day.
                        currentDateTimeModel.end = (Calendar) calendarCurrent.clone();
                        isChanged = true;
                    }
                } else {
                    if (!CalendarUtil.isSameDay(calendarCurrent, currentDateTimeModel.end)) {
                        currentDateTimeModel.end = (Calendar) calendarCurrent.clone();
                        isChanged = true;
                    }
                }
                dateString = "";
                if (isChanged) {
                    // With monthOfYear 2 and dayOfMonth 7 the text is "3月7日"; an unchanged pick
                    // sends an empty string.
                    dateString = (monthOfYear + 1) + "月" + dayOfMonth + "日";
                }
                // Fires for every pick while a callback is registered, whether or not anything
                // changed.
                timePickerUtilLisenner.onDateSet(index, currentDateTimeModel, isChanged, dateString);
            }
        }
    }

    /**
     * 展开开始日期选择器
     */
    public void showDatePicker1() {
        showDatePicker(1);
    }

    /**
     * 展开结束日期选择器
     */
    public void showDatePicker2() {
        showDatePicker(2);
    }

    /**
     * Index 1 allows dates from now on. Any other index opens the end picker, limited to the
     * stored start date, or to now when start is null.
     */
    public void showDatePicker(int index) {
        Calendar calendar = Calendar.getInstance();
        if (index == 1) {
            dpd1.setMinDate(calendar);
            dpd1.show(activity.getFragmentManager(), "选择日期");
        } else {
            if (currentDateTimeModel.start != null) {
                dpd2.setMinDate(currentDateTimeModel.start);
            } else {
                dpd2.setMinDate(calendar);
            }
            dpd2.show(activity.getFragmentManager(), "选择日期");
        }
    }

    public void showTimePicker1() {
        showTimePicker(1);
    }

    public void showTimePicker2() {
        showTimePicker(2);
    }

    /**
     * Each calendar's fields default to 0 when it is null. Each setter group sits in its own try,
     * so a failure is logged and the dialog is still shown.
     */
    private void showTimePicker(int index) {
        int hourOfDayNow = 0;
        int minuteNow = 0;
        int secondNow = 0;
        int hourOfDayS = 0;
        int minuteS = 0;
        int secondS = 0;
        int hourOfDayE = 0;
        int minuteE = 0;
        int secondE = 0;
        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarS = currentDateTimeModel.start;
        Calendar calendarE = currentDateTimeModel.end;
        if (calendarNow != null) {
            hourOfDayNow = calendarNow.get(Calendar.HOUR_OF_DAY);
            minuteNow = calendarNow.get(Calendar.MINUTE);
            secondNow = calendarNow.get(Calendar.SECOND);
        }
        if (calendarS != null) {
            hourOfDayS = calendarS.get(Calendar.HOUR_OF_DAY);
            minuteS = calendarS.get(Calendar.MINUTE);
            secondS = calendarS.get(Calendar.SECOND);
        }
        if (calendarE != null) {
            hourOfDayE = calendarE.get(Calendar.HOUR_OF_DAY);
            minuteE = calendarE.get(Calendar.MINUTE);
            secondE = calendarE.get(Calendar.SECOND);
        }
        if (index == 1) {
            try {
                //需要与当前值做比较，禁止开始时间在当前时间之前
                //限制最小时间
                if (calendarNow != null && CalendarUtil.isSameDay(calendarNow, calendarS)) {
                    tpd1.setMinTime(hourOfDayNow, minuteNow, secondNow);
                } else {
                    tpd1.setMinTime(0, 0, 0);
                }
            } catch (Exception e) {
                LogUtil.e(TAG + "::showTimePicker1", e);
            }
            try {
                // Opens on the stored start time, otherwise on the current time.
                if (calendarS != null) {
                    tpd1.setStartTime(hourOfDayS, minuteS, secondS);
                } else if (calendarNow != null) {
                    tpd1.setStartTime(hourOfDayNow, minuteNow, secondNow);
                }
            } catch (Exception e) {
                LogUtil.e(TAG + "::showTimePicker2", e);
            }
            tpd1.show(activity.getFragmentManager(), "选择时间");
        } else {
            try {
                //限制最小时间
                if (CalendarUtil.isSameDay(calendarS, calendarE)) {
                    if (calendarS != null) {
                        //需要与开始时间做比较，禁止结束时间早于开始时间
                        tpd2.setMinTime(hourOfDayS, minuteS, secondS);
                    } else if (calendarNow != null && CalendarUtil.isSameDay(calendarNow, calendarE)) {
                        //需要与当前值做比较，禁止结束时间在当前时间之前
                        tpd2.setMinTime(hourOfDayNow, minuteNow, secondNow);
                    } else {
                        tpd2.setMinTime(0, 0, 0);
                    }
                } else {
                    if (calendarNow != null && CalendarUtil.isSameDay(calendarNow, calendarE)) {
                        //需要与当前值做比较，禁止结束时间在当前时间之前
                        tpd2.setMinTime(hourOfDayNow, minuteNow, secondNow);
                    } else {
                        tpd2.setMinTime(0, 0, 0);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG + "::showTimePicker3", e);
            }
            try {
                // Presets the end picker from the first non-null of end, start and the current
                // time.
                if (calendarE != null) {
                    tpd2.setStartTime(hourOfDayE, minuteE, secondE);
                } else if (calendarS != null) {
                    tpd2.setStartTime(hourOfDayS, minuteS, secondS);
                } else if (calendarNow != null) {
                    tpd2.setStartTime(hourOfDayNow, minuteNow, secondNow);
                }
            } catch (Exception e) {
                LogUtil.e(TAG + "::showTimePicker4", e);
            }
            tpd2.show(activity.getFragmentManager(), "选择时间");
        }
    }


    /**
     * 时间日期选择回调接口
     */
    public interface TimePickerUtilLisenner {
        /**
         * 自定义时间选择对象
         *
         * @param index
         * @param hourOfDay
         * @param minute
         * @param second
         * @param hourOfDayString
         * @param minuteString
         * @param secondString
         */
        public void onTimeSet(int index, int hourOfDay, int minute, int second, String hourOfDayString, String minuteString, String secondString);

        /**
         * 自定义日期选择对象
         *
         * @param index
         * @param dateTimeModel
         * @param isChanged
         * @param dateString
         */
        public void onDateSet(int index, DateTimeModel dateTimeModel, boolean isChanged, String dateString);
    }
}
