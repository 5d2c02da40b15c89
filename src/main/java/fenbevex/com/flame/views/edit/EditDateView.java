/*
 * Edits the user's date settings through an embedded WriteDateView: update() copies the stored
 * budget, payer and content into it on each show, cancel() prompts when that view reports changes,
 * and save() requires a budget and a content before telling the view to save its changes.
 */
package fenbevex.com.flame.views.edit;

import android.content.Context;
import android.util.AttributeSet;

import fenbevex.com.flame.R;
import fenbevex.com.flame.interfaces.InterfaceItemParent;
import fenbevex.com.flame.model.DateSettingModel;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.views.date.WriteDateView;

public class EditDateView extends BaseSetUserView {

    private final String TAG = EditDateView.this.getClass().getSimpleName();

    DateSettingModel dateSettingModel;

    WriteDateView writeDateView;

    public EditDateView(Context context) {
        super(context, null, R.layout.view_edit_date);
        init();
    }

    public EditDateView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_edit_date);
        init();
    }

    protected void init() {
        writeDateView = bindView(R.id.writeDateView);
        dateSettingModel = new DateSettingModel();
    }

    @Override
    protected void update() {
        super.update();
        if (userModel != null) {
            // The budget is copied only when its text form is non-empty; each missing value leaves
            // its field as it was.
            if (userModel.getDateMoney() != null && !StringUtil.isEmpty(userModel.getDateMoney().toString())) {
                writeDateView.setDateMoney(userModel.getDateMoney().toString());
            }
            if (userModel.getDateWhoPay() != null) {
                writeDateView.setDateWhoPay(userModel.getDateWhoPay());
            }
            if (userModel.getDateContent() != null) {
                writeDateView.setDateContent(userModel.getDateContent());
            }
        }
    }

    @Override
    public void cancel(InterfaceItemParent callBack) {
        hideSoftInput();
        if (writeDateView.isChanged()) {
            showNotifyDialog(callBack);
            return;
        }
        super.cancel(callBack);
    }

    protected void hideSoftInput() {
        writeDateView.hideSoftInput();
    }

    @Override
    public void save(InterfaceItemParent callBack) {
        this.hideSoftInput();
        if (!checkComplate()) {
            return;
        }
        // An unchanged view skips its own save; the base save still runs.
        if (writeDateView.isChanged()) {
            writeDateView.save(true);
        }
        super.save(callBack);
    }

    /**
     * The budget is checked before the content, so only the first missing item is reported; a
     * missing budget also marks that field as in error.
     */
    private boolean checkComplate() {
        if (!writeDateView.isDatePayMoneyComplate()) {
            writeDateView.setPayMoneyErro();
            showNotComplateDialog(R.string.dating_budget_must_be_filled);
            return false;
        } else if (!writeDateView.isDateContentComplate()) {
            showNotComplateDialog(R.string.please_select_date_content);
            return false;
        }
        return true;
    }

}
