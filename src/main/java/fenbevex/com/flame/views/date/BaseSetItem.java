/*
 * Abstract base for edit views that each change one part of a date. Constructing the view looks up
 * the user and date stores from the app model. Calling show refreshes a snapshot of the store's
 * current and new dates and shows or hides the "original value" row. When isHasLastData is set,
 * show also records the current value as the baseline. Calling cancel compares the subclass's
 * current value with its last value and asks for confirmation before closing if they differ.
 * Subclasses supply those two values and the original-value text.
 */
package fenbevex.com.flame.views.date;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.interfaces.InterfaceItemParent;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.stores.DateStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.views.base.BaseEditView;

public abstract class BaseSetItem extends BaseEditView {
    private final String TAG = getClass().getSimpleName();

    /**
     * Hold subclass values; the base only writes lastData, in setLastData, with whatever
     * getCurrentData returns at that moment.
     */
    protected Object currentData = null, lastData = null;
    /**
     * Off by default; a subclass turns it on to have show record a baseline value after each
     * refresh.
     */
    boolean isHasLastData = false;

    UserStore userStore;
    DateStore dateStore;
    DateModel dateModelOld,dateModelNew;


    LinearLayout use_original_layout;
    Button useOriginalBtn;
    TextView originalTv;

    public BaseSetItem(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs, layoutId);
        AppModel appModel= BaseApp.getAppModel();
        userStore= appModel.getUserStore();
        dateStore=appModel.getDateStore();

        // Each optional view is bound in its own try, so a layout missing one id still binds the
        // others; if binding throws, that field stays null, and setOriginalDataShow checks for
        // that.
        try {
            use_original_layout = bindView(R.id.use_original_layout);
        } catch (Exception e){ }
        try {
            useOriginalBtn = bindView(R.id.use_original_btn, true);
        } catch (Exception e){ }
        try {
            originalTv = bindView(R.id.set_original_tv);
        } catch (Exception e) { }

    }

    @Override
    public void show() {
        super.show();
        // update runs before setLastData, so the baseline is read only after the store snapshot
        // has been refreshed.
        update();
        if(isHasLastData) {
            setLastData();
        }
    }

    @Override
    public void cancel(InterfaceItemParent interfaceItemParent) {
        // An unchanged value closes through the base cancel; any difference, for example an edited
        // time, shows the notify dialog and leaves the view open.
        if(!getCurrentData().equals(getLastData())) {
            showNotifyDialog(interfaceItemParent);
        } else {
            super.cancel(interfaceItemParent);
        }
    }

    abstract protected Object getLastData();

    abstract protected Object getCurrentData();

    protected void setLastData(){
        lastData=getCurrentData();
    }

    protected void update(){
        // dateModelOld is taken from clone() of the current date, but dateModelNew holds the
        // store's own object; with no current date, dateModelOld keeps its previous value.
        if(dateStore.getCurrentDate()!=null) {
            dateModelOld =(DateModel) dateStore.getCurrentDate().clone();
        }
        dateModelNew=dateStore.getNewDate();

        setOriginalDataShow();
    }

    protected void setOriginalDataShow(){
        // Layouts without the original-value row skip this step entirely.
        if(use_original_layout ==null || originalTv ==null){
            return;
        }
        String originalDataString=getOriginalDataString();
        // A null string means there is no original value, so the row is hidden and its text
        // emptied; any other string, including an empty one, is shown.
        if(originalDataString !=null){
            use_original_layout.setVisibility(VISIBLE);
            originalTv.setText(originalDataString);
        } else {
            use_original_layout.setVisibility(GONE);
            originalTv.setText("");
        }
    }

    abstract protected String getOriginalDataString();
}
