/*
 * Edits the user's nickname and age: update() fills two fields from userModel, cancel() prompts
 * when the input differs from the stored values, and save() validates, then writes changes to the
 * local user table, the server request, the socket and the main activity before finishing through
 * the base class.
 */
package fenbevex.com.flame.views.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.interfaces.InterfaceItemParent;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.db.UserTableUtil;

public class EditUserBasicView extends BaseSetUserView {

    private final String TAG = EditUserBasicView.this.getClass().getSimpleName();

    EditText edit_basic_uname, edit_basic_age;

    public EditUserBasicView(Context context) {
        super(context, null, R.layout.view_edit_user_basic);
        init();
    }

    public EditUserBasicView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_edit_user_basic);
        init();
    }

    protected void init() {
        edit_basic_uname = bindView(R.id.edit_basic_uname);
        edit_basic_age = bindView(R.id.edit_basic_age);
    }

    @Override
    protected void update() {
        super.update();
        // Fields are filled only for values that are set, so an empty name or a null age keeps
        // whatever text the field already holds.
        if (userModel != null) {
            if (!StringUtil.isEmpty(userModel.getUname())) {
                edit_basic_uname.setText(userModel.getUname());
            }
            if (userModel.getAge() != null) {
                edit_basic_age.setText(String.valueOf(userModel.getAge()));
            }
        }
    }

    @Override
    public void cancel(InterfaceItemParent callBack) {
        this.hideSoftInput();
        String newUserName = this.getInputUname();
        Integer newAge = this.getInputAge();
        // Prompts on an empty age, a different name or a different age. Example: stored "Ann", 25
        // with input "Ann", "25" goes straight to the base cancel, while an emptied age field
        // prompts. With no userModel there is no check at all.
        if (userModel != null && (newAge == null || !newUserName.equals(userModel.getUname()) || !newAge.equals(userModel.getAge()))) {
            showNotifyDialog(callBack);
            return;
        }
        super.cancel(callBack);
    }

    protected void hideSoftInput() {
        hideSoftInput(edit_basic_uname);
        hideSoftInput(edit_basic_age);
    }

    @Override
    public void save(InterfaceItemParent callBack) {
        this.hideSoftInput();
        if (!checkComplate()) {
            return;
        }
        // inputs are non-null after checkComplate, while the stored name and age may be unset
        if (userModel != null && (!this.getInputUname().equals(userModel.getUname()) || !this.getInputAge().equals(userModel.getAge()))) {
            userModel.setUname(this.getInputUname());
            userModel.setAge(this.getInputAge());
            // Written to the local table first, then sent by request and socket, each only when
            // present.
            final UserTableUtil userTableUtil = BaseApp.getAppModel().getUserTableUtil();
            userTableUtil.insertOrReplace(userModel);

            if (netRequestUtil != null) {
                netRequestUtil.changeUserBasic(userModel);
            }
            if (socketHelpUtil != null) {
                socketHelpUtil.emitUserInfoChange(userModel,false);
            }
            if (this.getMainActivity() != null) {
                this.getMainActivity().changeUserInfo(userModel);
            }
        }
        super.save(callBack);
    }

    /**
     * Checks in order: a non-empty name, a present age, then an age of at least 18; 17 is refused
     * with invalid_age while 18 passes. Only the first failure is shown.
     */
    private boolean checkComplate() {
        if (StringUtil.isEmpty(this.getInputUname())) {
            this.hideSoftInput();
            showNotComplateDialog(R.string.empty_nick_name);
            return false;
        }
        if (this.getInputAge() == null) {
            this.hideSoftInput();
            showNotComplateDialog(R.string.empty_age);
            return false;
        }
        if (this.getInputAge() < 18) {
            this.hideSoftInput();
            showNotComplateDialog(R.string.invalid_age);
            return false;
        }
        return true;
    }

    protected String getInputUname() {
        return edit_basic_uname.getText().toString();
    }

    /**
     * Empty text gives null; otherwise Integer.valueOf parses it, which throws
     * NumberFormatException on text that is not an integer, such as "18.5".
     */
    protected Integer getInputAge() {
        return StringUtil.isEmpty(edit_basic_age.getText().toString()) ? null : Integer.valueOf(edit_basic_age.getText().toString());
    }

}
