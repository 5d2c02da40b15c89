/*
 * Wraps the budget EditText found in a given ViewGroup, turning its text into an Integer, flagging
 * an error when it is empty and hiding the soft keyboard.
 */
package fenbevex.com.flame.util.date;

import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import fenbevex.com.flame.R;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.common.StringUtil;

public class DatePayMoneyUtil {

    private final String TAG = getClass().getSimpleName();

    public DatePayMoneyUtil(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        payMoney = bindView(R.id.view_date_pay_money);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        payMoney.addTextChangedListener(textWatcher);
    }

    /**
     * Empty text gives null, which isComplate treats as unfilled; non-numeric or out-of-range text
     * such as "12a" makes Integer.valueOf throw NumberFormatException.
     */
    public Integer getPayMoney() {
        return StringUtil.isEmpty(payMoney.getText().toString()) ? null : Integer.valueOf(payMoney.getText().toString());
    }

    public boolean isComplate() {
        return getPayMoney() != null;
    }

    public void setErro() {
        if (!isComplate()) {
            String error = viewGroup.getResources().getString(R.string.dating_budget_must_be_filled);
            payMoney.setError(error);
        }
    }

    /**
     * A null argument leaves the current text untouched rather than clearing it.
     */
    public void setText(String str) {
        if (str != null) {
            payMoney.setText(str);
        }
    }

    public void hideSoftKeybord() {
        CommonUtil.hideSoftInput(viewGroup.getContext(), payMoney);
    }

    ViewGroup viewGroup;
    EditText payMoney;

    /**
     * Unchecked cast: the caller's target type decides T, so a mismatched id and type fails with
     * ClassCastException at the assignment.
     */
    public <T extends View> T bindView(int id) {
        return (T) viewGroup.findViewById(id);
    }
}
