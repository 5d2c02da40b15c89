/*
 * Lets the user choose who pays for the new date with three radio buttons, stored as an Integer: 0
 * for ta, 1 for me and 2 for AA. The items list, filled by updateItems() in ta, me, AA order, maps
 * each value to its radio id and label by list index. Checking a radio fires the group listener,
 * which sets currentData, so setCheckedByDateWhoPay also updates the current value. save() writes
 * that value into the store's new date.
 */
package fenbevex.com.flame.views.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import fenbevex.com.flame.R;
import fenbevex.com.flame.interfaces.InterfaceItemParent;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;

public class SetDateWhoPayView extends BaseSetItem {
	public static final String TAG = SetDateWhoPayView.class.getSimpleName();

	RadioGroup radioGroupWhoPay;
	RadioButton btn_ta, btn_me, btn_aa;

	/**
	 * The index in this list equals the who-pay value, so items.get(value) is the lookup for both
	 * the label and the radio id.
	 */
	List<WhoPayItemModel> items = new ArrayList<WhoPayItemModel>();

	public SetDateWhoPayView(Context context) {
		super(context, null, R.layout.view_select_date_who_pay);
		init();
	}

	public SetDateWhoPayView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.view_select_date_who_pay);
		init();
	}

	protected void init() {
		radioGroupWhoPay = bindView(R.id.radioGroupWhoPay);
		btn_ta = bindView(R.id.btn_ta);
		btn_me = bindView(R.id.btn_me);
		btn_aa = bindView(R.id.btn_aa);

		radioGroupWhoPay
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Every check change, whether by the user or by radioGroupWhoPay.check(),
						// goes through here.
						setCurrrentDataByCheckedId(checkedId);
					}
				});

		// Runs after the buttons are bound because it sets their labels.
		updateItems();
	}

	protected void setCurrrentDataByCheckedId(int checkedId) {
		// An id outside the three buttons, such as -1 when nothing is checked, leaves currentData
		// unchanged.
		switch (checkedId) {
		case R.id.btn_me:
			currentData = Integer.valueOf(1);
			break;
		case R.id.btn_ta:
			currentData = Integer.valueOf(0);
			break;
		case R.id.btn_aa:
			currentData = Integer.valueOf(2);
			break;

		default:
			break;
		}
	}

	public String getWhoPayStringByValue(Integer whoPayValue) {
		String ret = null;

		try {
			// A null or out-of-range value throws, which is logged and gives null; 2 returns the
			// AA label, while -1 returns null.
			ret = items.get(whoPayValue).str;
		} catch (Exception e) {
			LogUtil.e(TAG + "::getWhoPayStringByValue", e);
		}

		return ret;
	}

	@Override
	protected void update() {
		super.update();

		// Without a stored value, the default is 1 (me).
		if (dateModelNew != null && dateModelNew.dateWhoPay != null) {
			currentData = dateModelNew.dateWhoPay;
			isHasLastData = true;
			setCheckedByDateWhoPay(dateModelNew.dateWhoPay);
		} else {
			currentData = Integer.valueOf(1);
			isHasLastData = false;
			setCheckedByDateWhoPay(1);
		}

	}

	private void setCheckedByDateWhoPay(Integer dateWhoPay) {
		try {
			// The radio check fires the listener, which sets currentData again to the same value.
			WhoPayItemModel whoPayItemModel = items.get(dateWhoPay);
			Integer resId = whoPayItemModel.resId;
			radioGroupWhoPay.check(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateItems() {
		String strMe = UserModel.getMeString(getContext());
		String strTa = UserModel.getTaString(getContext());
		String strAA = UserModel.getAAString(getContext());

		UserModel userMe = userStore.getUser();
		if(userMe != null) {
			String myName = userMe.getSubUname();
			if (StringUtil.isSet(myName)) {
				// A known short name is appended in brackets right after the label, with no space
				// between them.
				strMe = strMe + "(" + myName + ")";
			}

			btn_me.setText(strMe);
		}

		if(dateStore != null && dateStore.getCurrentDate() != null) {
            // Also refreshes the dateModelOld field with a new clone of the store's current date.
            dateModelOld = getOldDataClone();
			if (dateModelOld != null) {
				DateModel dateModel = (DateModel) dateModelOld.clone();
				if (dateModel != null && dateModel.getMatchUser() != null) {
					UserModel userOther = dateModel.getMatchUser();
					String taUname = userOther.getSubUname();
					if (StringUtil.isSet(taUname)) {
						strTa = strTa + "(" + taUname + ")";
					}
					btn_ta.setText(strTa);
				}
			}
		}

		// The list is rebuilt in value order on each call, even when a button's text was not set
		// above.
		items.clear();
		items.add(new WhoPayItemModel(R.id.btn_ta, strTa, Integer.valueOf(0),
				btn_ta));
		items.add(new WhoPayItemModel(R.id.btn_me, strMe, Integer.valueOf(1),
				btn_me));
		items.add(new WhoPayItemModel(R.id.btn_aa, strAA, Integer.valueOf(2),
				btn_aa));
	}


	@Override
	protected Integer getCurrentData() {
		return (Integer) currentData;
	}

	@Override
	protected Integer getLastData() {
		return (Integer) lastData;
	}

	@Override
	protected String getOriginalDataString() {
		DateModel dateModelOld = getOldDataClone();
		// Looks up the label for the stored value; the local clone shadows the dateModelOld field.
		return isHaveOriginalData() ? getWhoPayStringByValue(dateModelOld.dateWhoPay)
				: null;
	}

	@Override
	public void save(InterfaceItemParent parent) {
		// A null currentData leaves the store untouched, but the base save still runs.
		if (this.currentData != null) {
			DateModel dateModel = dateStore.getNewDate();
			if (dateModel == null) return;
			dateModel.dateWhoPay = (Integer) this.currentData;
			dateStore.setNewDate(dateModel);
		}

		super.save(parent);
	}

	@Override
	public void cancel(InterfaceItemParent parent) {
		// Reads the checked radio again; if none is checked, the current value stays as it was.
		Integer resId = radioGroupWhoPay.getCheckedRadioButtonId();
		setCurrrentDataByCheckedId(resId);
		super.cancel(parent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.use_original_btn:
            try {
                DateModel dateModelOld = getOldDataClone();
                if(dateModelOld != null && dateModelOld.dateWhoPay != null) {
                    // Checking the radio already sets currentData through the listener; the
                    // explicit assignment keeps it set even if the value has no matching item and
                    // the lookup throws.
                    setCheckedByDateWhoPay(dateModelOld.dateWhoPay);
                    currentData = dateModelOld.dateWhoPay;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
			break;

		default:
			break;
		}
	}

	/**
	 * Each call clones the store's current date anew.
	 */
	protected DateModel getOldDataClone() {
		return (DateModel) dateStore.getCurrentDate().clone();
	}

	private boolean isHaveOriginalData() {
        DateModel dateModelOld = getOldDataClone();
		// A value of -1 is treated as no original choice.
		return dateModelOld != null && dateModelOld.dateWhoPay != null
				&& dateModelOld.dateWhoPay.intValue() != -1;
	}

	private class WhoPayItemModel {
		Integer resId;
		String str;
		Integer value;
		RadioButton radioButton;

		public WhoPayItemModel(Integer resId, String str, Integer value,
				RadioButton radioButton) {
			super();
			this.resId = resId;
			this.str = str;
			this.value = value;
			this.radioButton = radioButton;
		}

	}
}
