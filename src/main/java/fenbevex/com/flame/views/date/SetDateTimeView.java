/*
 * Lets the user pick a start and end date and time for the new date through four buttons that open
 * TimePickerUtil pickers. Each button shows either a chosen value in the normal color or a
 * placeholder label in the empty color, and onDateSet and onTimeSet update those labels as the
 * pickers return. checkComplate() treats any button still showing its placeholder as missing.
 * save() then takes the picker's DateTimeModel, writes it into the store's new date and hands off
 * to the base save. update() and resetOriginalData() both push a model into timePickerUtil,
 * keeping the labels and the picker in step.
 */
package fenbevex.com.flame.views.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.interfaces.InterfaceItemParent;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.model.DateTimeModel;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.common.TimePickerUtil;

public class SetDateTimeView extends BaseSetItem implements TimePickerUtil.TimePickerUtilLisenner {
    public static final String TAG = SetDateTimeView.class.getSimpleName();

    Button btn_select_date_start;
    Button btn_select_date_end;
    Button btn_select_time_start;
    Button btn_select_time_end;

    TimePickerUtil timePickerUtil;

    public SetDateTimeView(Context context) {
        super(context, null, R.layout.view_select_date_time);
        init();
    }

    public SetDateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_select_date_time);
        init();
    }

    protected void init() {
        // The picker helper is created before the buttons are bound and reports back to this view
        // through onDateSet and onTimeSet.
        timePickerUtil = new TimePickerUtil(getActivity(), this);

        // All four buttons are bound with the true flag; their ids are the ones handled in
        // onClick.
        btn_select_date_start = bindView(R.id.btn_select_date_start, true);
        btn_select_date_end = bindView(R.id.btn_select_date_end, true);

        btn_select_time_start = bindView(R.id.btn_select_time_start, true);
        btn_select_time_end = bindView(R.id.btn_select_time_end, true);
    }

    @Override
    protected void setLastData() {
        // Stores a clone rather than the currentData reference itself, because save and cancel
        // replace currentData with the picker's model.
        lastData = getCurrentData().clone();
    }

    @Override
    protected void update() {
        super.update();
        // A stored range counts only when both start and end are set; otherwise both ends default
        // to the current moment.
        if (dateModelNew != null && dateModelNew.dateTime != null
                && dateModelNew.dateTime.start != null
                && dateModelNew.dateTime.end != null) {
            currentData = dateModelNew.dateTime;
            isHasLastData = true;
        } else {
            currentData = new DateTimeModel(Calendar.getInstance(), Calendar.getInstance());
            isHasLastData = false;
        }

        setStartDateBtnText(getCurrentData().getStartDateString());
        setEndDateBtnText(getCurrentData().getEndDateString());
        // Time labels are only written when a stored range exists. Without one, the date buttons
        // show today's dates and the time buttons keep whatever text they had, so if they still
        // show their placeholders, checkComplate will ask for them.
        if(isHasLastData) {
            setStartTimeBtnText(getCurrentData().getStartTimeString());
            setEndTimeBtnText(getCurrentData().getEndTimeString());
        }
        // The picker starts from the same model that the labels show.
        timePickerUtil.update(getCurrentData());

    }

    @Override
    protected String getOriginalDataString() {
        return isHaveOriginalData() ? dateModelOld.dateTime.getFormatString() : null;
    }

    @Override
    public void save(InterfaceItemParent parent) {
        // Validation runs on the button labels before any model is read; the saved value comes
        // from timePickerUtil, not from the label text.
        if (checkComplate()) {
            DateModel dateModel = dateStore.getNewDate();
            if (dateModel == null) return;
            currentData = timePickerUtil.getCurrentDateTimeModel();
            dateModel.dateTime = getCurrentData();
            dateStore.setNewDate(dateModel);

            super.save(parent);
        }
    }

    @Override
    public void cancel(InterfaceItemParent parent) {
        // Cancel keeps the picker's model as currentData without validating it or writing it to
        // the store.
        currentData = timePickerUtil.getCurrentDateTimeModel();
        super.cancel(parent);
    }

    @Override
    protected DateTimeModel getCurrentData() {
        return (DateTimeModel) currentData;
    }

    @Override
    protected DateTimeModel getLastData() {
        return (DateTimeModel) lastData;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_select_date_start:
                // 选择起始日期
                timePickerUtil.showDatePicker1();
                break;
            case R.id.btn_select_time_start:
                // 选择起始时间
                timePickerUtil.showTimePicker1();
                break;
            case R.id.btn_select_date_end:
                // 选择结束日期
                timePickerUtil.showDatePicker2();
                break;
            case R.id.btn_select_time_end:
                // 选择结束时间
                timePickerUtil.showTimePicker2();
                break;


            default:
                break;
        }
    }

    @Override
    protected void setOriginalDataShow() {
        // Unlike getOriginalDataString, this reads the store's current date directly; when any
        // view or model checked here is null, the original row is left as it was.
        if (use_original_layout != null && originalTv != null
                && dateStore.getCurrentDate() != null
                && dateStore.getCurrentDate().dateTime != null) {
            String originalDataStr = dateStore.getCurrentDate().dateTime.getFormatString();
            if(!StringUtil.isEmpty(originalDataStr)) {
                use_original_layout.setVisibility(View.VISIBLE);
                originalTv.setText(originalDataStr);
            } else {
                use_original_layout.setVisibility(View.GONE);
                originalTv.setText("");
            }
        }
    }

    @Override
    protected void resetOriginalData() {
        // Labels and picker are reset to the range of the store's current date; when it has no
        // dateTime, nothing changes.
        DateModel dateModelOld = (DateModel) dateStore.getCurrentDate().clone();
        if(dateModelOld == null ||
                dateModelOld.dateTime == null
                ) {
            return;
        }
        setStartDateBtnText(dateModelOld.dateTime.getStartDateString());
        setEndDateBtnText(dateModelOld.dateTime.getEndDateString());


        setStartTimeBtnText(dateModelOld.dateTime.getStartTimeString());
        setEndTimeBtnText(dateModelOld.dateTime.getEndTimeString());

        timePickerUtil.update(dateModelOld.dateTime);
    }

    /**
     * timePickerUtil.showTimePicker 的回调
     */
    @Override
    public void onTimeSet(int index, int hourOfDay, int minute, int second, String hourString,
                          String minuteString, String secondString) {
        // Seconds are dropped: hourString "9" and minuteString "05" give the label "9:05".
        String timeString = hourString + ":" + minuteString;
        // Choosing a start time (index 1) sets the end time button back to its placeholder, so the
        // end time has to be picked again; any other index sets the end time.
        if (index == 1) {
            setStartTimeBtnText(timeString);
            setEndTimeBtnText(null);
        } else {
            setEndTimeBtnText(timeString);
        }
    }

    /**
     * timePickerUtil.showDatePicker 的回调
     */
    @Override
    public void onDateSet(int index, DateTimeModel dateTimeModel, boolean isChanged, String dateString) {
        // Nothing changes unless the picker reports a changed date.
        if (isChanged) {
            // A new start date also clears the start time, then falls through to copy the same
            // date into the end date and clear the end time. Picking a start date of the 5th
            // therefore shows the 5th on both date buttons and placeholders on both time buttons.
            if (index == 1) {
                setStartDateBtnText(dateString);
                setStartTimeBtnText(null);
            }
            // Runs for every index, so the end date always takes the picked date string and the
            // end time is always cleared.
            setEndDateBtnText(dateString);
            setEndTimeBtnText(null);
        }
    }

    private boolean isHaveOriginalData() {
        // Old data counts only when both ends of the range are present.
        return dateModelOld != null && dateModelOld.dateTime != null
                && dateModelOld.dateTime.start != null
                && dateModelOld.dateTime.end != null;
    }


    /**
     * A null text means unset: the button shows its placeholder from resources and switches to the
     * empty color, which is what checkComplate later detects.
     */
    private void setStartDateBtnText(String text) {
        if (text != null) {
            btn_select_date_start.setText(text);
        } else {
            btn_select_date_start.setText(getStartintDateString());
        }
        setStartDateBtnTextColor(text == null);
    }

    private void setEndDateBtnText(String text) {
        if (text != null) {
            btn_select_date_end.setText(text);
        } else {
            btn_select_date_end.setText(getEndDateString());
        }
        setEndDateBtnTextColor(text == null);
    }

    private void setStartTimeBtnText(String text) {
        if (text != null) {
            btn_select_time_start.setText(text);
        } else {
            btn_select_time_start.setText(getStartintTimeString());
        }
        setStartTimeBtnTextColor(text == null);
    }

    private void setEndTimeBtnText(String text) {
        if (text != null) {
            btn_select_time_end.setText(text);
        } else {
            btn_select_time_end.setText(getEndTimeString());
        }
        setEndTimeBtnTextColor(text == null);
    }


    private void setStartDateBtnTextColor(boolean isEmpty) {
        setBtnTextColor(btn_select_date_start, isEmpty);
    }

    private void setEndDateBtnTextColor(boolean isEmpty) {
        setBtnTextColor(btn_select_date_end, isEmpty);
    }

    private void setStartTimeBtnTextColor(boolean isEmpty) {
        setBtnTextColor(btn_select_time_start, isEmpty);
    }

    private void setEndTimeBtnTextColor(boolean isEmpty) {
        setBtnTextColor(btn_select_time_end, isEmpty);
    }


    private void setBtnTextColor(Button btn, boolean isEmpty) {
        // The empty color marks placeholder labels; any real value uses the normal color.
        if (isEmpty) {
            btn.setTextColor(getActivity().getResources().getColor(R.color.selecte_date_time_btn_color_empty));
        } else {
            btn.setTextColor(getActivity().getResources().getColor(R.color.selecte_date_time_btn_color));
        }

    }

    private String getStartintDateString() {
        return BaseApp.getStringFromResouses(R.string.starting_day);
    }

    private String getEndDateString() {
        return BaseApp.getStringFromResouses(R.string.end_day);
    }

    private String getStartintTimeString() {
        return BaseApp.getStringFromResouses(R.string.starting_time);
    }

    private String getEndTimeString() {
        return BaseApp.getStringFromResouses(R.string.end_time);
    }

    private boolean checkComplate() {
        boolean isValid = true;

        // Checks run in a fixed order: start date, end date, start time, end time. Only the first
        // placeholder found gets a dialog and the empty color, so with both dates chosen but no
        // start time, only start_time_unfilled is shown.
        if (btn_select_date_start.getText().equals(getStartintDateString())) {
            showNotComplateDialog(R.string.start_date_unfilled);
            setStartDateBtnTextColor(true);
            isValid = false;
        } else if (btn_select_date_end.getText().equals(getEndDateString())) {
            showNotComplateDialog(R.string.end_date_unfilled);
            setEndDateBtnTextColor(true);

            isValid = false;
        } else if (btn_select_time_start.getText().equals(getStartintTimeString())) {
            showNotComplateDialog(R.string.start_time_unfilled);
            setStartTimeBtnTextColor(true);

            isValid = false;
        } else if (btn_select_time_end.getText().equals(getEndTimeString())) {
            showNotComplateDialog(R.string.end_time_unfilled);
            setEndTimeBtnTextColor(true);

            isValid = false;
        }

        return isValid;
    }


}
