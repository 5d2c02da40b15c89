/*
 * Edits one profile field described by a string map. setItem() reads the field key, label, unit,
 * form type, optional integer bounds and, for selects, the options. show() then runs update(),
 * which loads the stored value into oldValue and shows one of three layouts by form type. Text
 * input writes newValue only when cancelling or saving, while a select writes it from the radio
 * listener. cancel() compares newValue with oldValue and asks before discarding a change, and
 * save() validates, writes the value into the profile model and sends it by network request and
 * socket before finishing through the base class.
 */
package fenbevex.com.flame.views.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import fenbevex.com.flame.R;
import fenbevex.com.flame.interfaces.InterfaceItemParent;
import fenbevex.com.flame.model.UserProfileModel;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.view.ViewUtil;

public class EditCommonView extends BaseSetUserView {

    private final String TAG = this.getClass().getSimpleName();

    String viewKey;
    Map<String, String> item;

    TextView tv_title, tv_unit;
    EditText et_edit;
    LinearLayout layout_input, layout_checkbox, layout_select;
    RadioGroup radio_group;

    /**
     * Copied from the item map by setItem(); form_type picks the layout in update() and the
     * branches taken in cancel(), save() and checkComplate().
     */
    String name, unit, fieldKey, form_type;

    /**
     * Options of a select field, split from form_default_value; for example "A|B|C" gives three
     * radio buttons. Null for other form types or when no default value is given.
     */
    String[] formDefaultValues;

    /**
     * Stored value as of the last update(), with null or the text "null" turned into ""; newValue
     * is what cancel() and save() compare against it.
     */
    String oldValue = "";
    String newValue;

    /**
     * Inclusive bounds from ITEM_VALUE_MAX and ITEM_VALUE_MIN; null means no bound on that side.
     */
    Integer MAX_MARK, MIN_MARK;

    public EditCommonView(Context context) {
        super(context, null, R.layout.view_edit_common);
        init();
    }

    public EditCommonView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_edit_common);
        init();
    }

    public void setViewKey(String viewKey) {
        this.viewKey = viewKey;
    }

    /**
     * Binds the views of view_edit_common; run from both constructors after the base constructor,
     * which is given that layout id.
     */
    protected void init() {
        et_edit = bindView(R.id.et_edit);
        setEditTextListener(et_edit);
        tv_title = bindView(R.id.tv_title);
        tv_unit = bindView(R.id.tv_unit);
        layout_input = bindView(R.id.layout_input);
        layout_checkbox = bindView(R.id.layout_checkbox);
        layout_select = bindView(R.id.layout_select);
        radio_group = bindView(R.id.radio_group);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The checked id is looked up inside this view; picking an option copies its label
                // into newValue, which is the value a select field saves.
                RadioButton rb = (RadioButton) findViewById(checkedId);
                if (rb != null && rb.getText() != null) {
                    newValue = rb.getText().toString();
                }
            }
        });
    }

    /**
     * Call before show(), because update() reads the fields set here. Bounds are cleared when
     * their key is absent. Integer.valueOf throws NumberFormatException on non-integer text.
     */
    public void setItem(Map<String, String> item) {
        this.item = item;
        if (this.item != null) {
            this.name = item.get("field_name");
            this.unit = item.get("ITEM_UNIT");
            this.form_type = item.get("form_type");
            this.fieldKey = item.get("field_key");
            this.MAX_MARK = null;
            this.MIN_MARK = null;
            if(item.get("ITEM_VALUE_MAX") != null){
                this.MAX_MARK = Integer.valueOf(item.get("ITEM_VALUE_MAX"));
            }
            if(item.get("ITEM_VALUE_MIN") != null){
                this.MIN_MARK = Integer.valueOf(item.get("ITEM_VALUE_MIN"));
            }

            this.fieldKey = item.get("field_key");
            formDefaultValues = null;
            if (form_type.equals("select")) {
                String s = item.get("form_default_value");
                if(s != null){
                    // split takes a regular expression, so the bar is escaped; "0|1" gives {"0",
                    // "1"}.
                    formDefaultValues = s.split("\\|");
                }
            }
        }
    }

    @Override
    protected void update() {
        super.update();
        // All three layouts are hidden first so a view reused for another item never keeps the
        // previous type's layout; with no item or no type nothing is shown.
        layout_select.setVisibility(GONE);
        layout_checkbox.setVisibility(GONE);
        layout_input.setVisibility(GONE);
        if (item == null || form_type == null) {
            return;
        }
        // Both values restart empty on each show so an edit of a previous item does not carry over
        // into this one.
        newValue = "";
        oldValue = "";
        if (fieldKey != null && userModel != null && userModel.getUserProfileModel() != null) {
            UserProfileModel profileModel = userModel.getUserProfileModel();
            // The profile value is cast to String, so fieldKey must name a text-valued profile
            // entry.
            oldValue = (String) profileModel.getValue(fieldKey);
            oldValue = (oldValue == null || oldValue.equals("null")) ? "" : oldValue;
        }
        // An unknown form_type leaves every layout hidden.
        switch (form_type) {
            case "input_basic":
                layout_input.setVisibility(VISIBLE);
                updateInput();
                break;
            case "select":
                layout_select.setVisibility(VISIBLE);
                updateSelect();
                break;
            case "checkbox":
                layout_checkbox.setVisibility(VISIBLE);
                updateCheckBox();
                break;
        }

    }

    private void updateInput() {
        tv_title.setVisibility(GONE);
        if (name != null) {
            et_edit.setHint(name);
        }
        if (unit != null) {
            tv_unit.setText(unit);
        } else {
            tv_unit.setVisibility(GONE);
        }
        // Pre-fills the stored value, then moves the cursor to its end and requests the soft
        // keyboard.
        et_edit.setText(oldValue);
        setFocusEditText();
        CommonUtil.showSoftInput(et_edit, 500);
    }

    private void updateSelect() {
        tv_title.setVisibility(GONE);
        // Buttons from an earlier show are removed before the options are added again.
        radio_group.removeAllViews();
        if (formDefaultValues == null) {
            return;
        }
        for (String v : formDefaultValues) {
            addRadioButton(v);
        }
    }

    private void addRadioButton(String text) {
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setText(text);
        radioButton.setPadding(80, 0, 0, 0); //TODO 不同手机需要作出修改
        radioButton.setTextSize(28);
        radio_group.addView(radioButton);
        if (oldValue == null) {
            return;
        }
        // Checking the matching option fires the group's listener, so newValue starts equal to
        // oldValue and an untouched select does not prompt on cancel.
        if (text.equals(oldValue)) {
            radio_group.check(radioButton.getId());
        }
    }

    private void updateCheckBox() {
        tv_title.setVisibility(GONE);
    }

    @Override
    public void cancel(InterfaceItemParent callBack) {
        hideSoftInput();
        if (form_type == null) {
            super.cancel(callBack);
            return;
        }
        switch (form_type) {
            case "input_basic":
                // Only text input reads its value here; a select already holds newValue from the
                // radio listener.
                if (et_edit.getText() != null) {
                    newValue = et_edit.getText().toString();
                }
                break;
            case "select":
                break;
            case "checkbox":
                break;
        }
        // Prompts when the two values differ and are not both empty. Traced: old "" and new ""
        // closes; old "60" and new "60" closes; old "" and new "5" prompts; old "5" and new ""
        // prompts because "".equals("5") is false.
        if (!(StringUtil.isEmpty(oldValue) && StringUtil.isEmpty(newValue)) &&
                ((StringUtil.isEmpty(oldValue) && !StringUtil.isEmpty(newValue)) || !newValue.equals(oldValue))) {
            showNotifyDialog(callBack);
        } else {
            super.cancel(callBack);
        }

    }

    @Override
    public void save(InterfaceItemParent callBack) {
        hideSoftInput();
        // Without a form type, or when checkComplate() refuses the input, the method returns
        // without calling super.save.
        if (form_type == null) {
            return;
        }
        if (!checkComplate()) {
            return;
        }
        // With no profile to write into, it finishes through the base class without sending
        // anything.
        if (userModel == null || userModel.getUserProfileModel() == null) {
            super.save(callBack);
            return;
        }
        // An unchanged value skips the profile write and both network calls.
        if (userModel.getUserProfileModel().getValue(fieldKey) != null && userModel.getUserProfileModel().getValue(fieldKey).equals(newValue)) {
            super.save(callBack);
            return;
        }
        // The profile model is changed in place, then the whole user is sent by the request
        // utility and by the socket, each only when present.
        userModel.getUserProfileModel().setValue(fieldKey, newValue);
        if (netRequestUtil != null) {
            netRequestUtil.changeUserBasic(userModel);
        }
        if (socketHelpUtil != null) {
            socketHelpUtil.emitUserInfoChange(userModel, false);
        }
        super.save(callBack);
    }

    /**
     * Validates by form type and, for text input, sets newValue from the field, so save() relies
     * on it before comparing values. A checkbox always passes.
     */
    private boolean checkComplate() {
        float num;
        hideSoftInput();
        switch (form_type) {
            case "input_basic":
                if (et_edit.getText() == null || et_edit.getText().toString().equals("")) {
                    showNotComplateDialog(R.string.empty_item);
                    return false;
                } else {
                    newValue = et_edit.getText().toString();
                    // Non-numeric text is refused. Comparison is in float, so "170.5" fails a max
                    // of 170.
                    try {
                        num = Float.parseFloat(newValue);
                    } catch (NumberFormatException e) {
                        showNotComplateDialog("输入值必须是数字");
                        return false;
                    }
                    // Example: with MAX_MARK 200 and MIN_MARK 30, "250" and "20" are refused,
                    // while "30" and "200" pass.
                    if(MAX_MARK != null && num > MAX_MARK){
                        showNotComplateDialog("输入值不能大于" + MAX_MARK);
                        return false;
                    }
                    if(MIN_MARK != null && num < MIN_MARK){
                        showNotComplateDialog("输入值不能小于" + MIN_MARK);
                        return false;
                    }
                }
                break;
            case "select":
                // A select with no option picked keeps the newValue of "" set by update() and is
                // refused.
                if (StringUtil.isEmpty(newValue)) {
                    showNotComplateDialog(R.string.empty_item);
                    return false;
                }
                break;
            case "checkbox":
                break;
        }
        return true;
    }

    private void setFocusEditText() {
        ViewUtil.setFocus(et_edit);
        // The cursor goes after the last character so typing appends to the pre-filled value.
        et_edit.setSelection(et_edit.getText().length());
    }

    private void setEditTextListener(EditText et) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only once the edit position is past the second character, both bounds are
                // known and the text is a number. Text above the max is replaced by the max.
                if (start <= 1 || MIN_MARK == null || MAX_MARK == null) {
                    return;
                }
                String maxMarkStr;
                String minMarkStr;
                float num;
                try {
                    num = Float.parseFloat(s.toString());
                } catch (NumberFormatException e) {
                    return;
                }
                if (num > MAX_MARK) {
                    maxMarkStr = String.valueOf(MAX_MARK);
                    et.setText(maxMarkStr);
                } else if (num < MIN_MARK) {
                    minMarkStr = String.valueOf(MIN_MARK);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on each edit when both bounds are set; text that fails to parse leaves num
                // at 0. Example: with MAX_MARK 250, typing "300" shows a toast and replaces the
                // text with "250"; that setText runs the watcher again, and 250 is not above 250,
                // so it stops there.
                if (s == null || s.toString().equals("")|| MIN_MARK == null || MAX_MARK == null) {
                    return;
                }
                float num = 0;
                try {
                    num = Float.parseFloat(s.toString());
                } catch (NumberFormatException e) {

                }
                if (num > MAX_MARK) {
                    Toast.makeText(getActivity(), "值不能超过" + MAX_MARK, Toast.LENGTH_SHORT).show();
                    et.setText(String.valueOf(MAX_MARK));
                }
            }
        });
    }

    /**
     * Hides the keyboard for the single edit field; cancel(), save() and checkComplate() call it
     * first.
     */
    protected void hideSoftInput() {
        hideSoftInput(et_edit);
    }

}
