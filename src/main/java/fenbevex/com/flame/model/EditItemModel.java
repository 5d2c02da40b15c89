package fenbevex.com.flame.model;

import fenbevex.com.flame.views.base.BaseEditView;

/**
 * One editable row: the title shown above its editor, the row's view id and the editor view.
 */
public class EditItemModel {
    public String title;
    public int resId;
    public BaseEditView currentEditView;

    public EditItemModel(String title, int resId, BaseEditView currentEditView) {
        this.title = title;
        this.resId = resId;
        this.currentEditView = currentEditView;
    }
}
