/*
 * Edits the money amount of the new date in a single text field. update() loads dateMoney from
 * dateModelNew into the field as text. save() validates the trimmed text, parses it back into an
 * Integer and writes it into the store's new date. cancel() only records the trimmed text, and the
 * original-value button copies the shown original text into the field.
 */
package fenbevex.com.flame.views.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import fenbevex.com.flame.R;
import fenbevex.com.flame.interfaces.InterfaceItemParent;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.view.ViewUtil;

public class SetDateMoneyView extends BaseSetItem {
	public final String TAG = getClass().getSimpleName();

	EditText editMain;

	public SetDateMoneyView(Context context) {
		super(context, null, R.layout.view_select_date_money);
		init();
	}

	public SetDateMoneyView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.view_select_date_money);
		init();
	}

	protected void init() {
		editMain = bindView(R.id.set_main_tv);
	}

	@Override
	protected void update() {
		super.update();

		// A null amount means nothing has been entered yet, so the field starts empty and
		// isHasLastData is false; an amount of 300 shows as "300".
		if (dateModelNew != null && dateModelNew.dateMoney != null) {
			currentData = dateModelNew.dateMoney + "";
			isHasLastData = true;
		} else {
			currentData = "";
			isHasLastData = false;
		}

		editMain.setText(getCurrentData());

		setFocus();
	}

	@Override
	protected String getOriginalDataString() {
		// The original amount is turned into text, so 300 becomes "300"; the result is null when
		// there is no old model or no old amount.
		return isHaveOriginalData() ? dateModelOld.dateMoney + "" : null;
	}

	@Override
	public void save(InterfaceItemParent parent) {
		DateModel dateModel = dateStore.getNewDate();
		if (dateModel == null) return;
		// The text is read again after the check, so the stored number is the trimmed field
		// content; the store only sees the change through setNewDate.
		if (checkComplate()) {
			currentData = StringUtil.trim(editMain.getText().toString());
			dateModel.dateMoney = Integer.valueOf(getCurrentData());
			dateStore.setNewDate(dateModel);
			hideSoftInput(editMain);
			super.save(parent);
		}
	}

	private boolean checkComplate() {
		boolean isValid = true;
		// Only emptiness after trimming is checked, so a field holding just spaces counts as empty
		// and brings back focus plus the unfilled dialog.
		if (StringUtil.isEmpty(StringUtil.trim(editMain.getText().toString()))) {
			// 请将预算信息填写完整
			hideSoftInput(editMain);

			setFocus();

			showNotComplateDialog(R.string.date_budget_unfilled);

			isValid = false;
		}

		return isValid;
	}

	@Override
	public void cancel(InterfaceItemParent parent) {
		// Keeps the typed text without validating it or writing it to the store.
		currentData = StringUtil.trim(editMain.getText().toString());
		hideSoftInput(editMain);
		super.cancel(parent);
	}

	@Override
	public void show() {
		super.show();
		showSoftInput(editMain);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.use_original_btn:
			String originalText = originalTv.getText().toString();
			// An empty original label leaves the field's text untouched.
			if (!StringUtil.isEmpty(originalText)) {
				editMain.setText(originalText);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected String getCurrentData() {
		return (String) currentData;
	}

	@Override
	protected String getLastData() {
		return (String) lastData;
	}

	private boolean isHaveOriginalData() {
		return dateModelOld != null && dateModelOld.dateMoney != null;
	}

	private void setFocus() {
		ViewUtil.setFocus(editMain);
		// Puts the cursor after the last character so typing appends.
		editMain.setSelection(editMain.getText().length());
	}
}
