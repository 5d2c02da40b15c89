/*
 * Drives the five item bars of a date screen (time, location, money, who pays, content) on behalf
 * of a DateSuccessView, whose views, models and status fields it reads and writes directly. The
 * constructor looks up the bars, their matching edit views and an OK/cancel title bar, and records
 * each bar in items keyed by its resource id. Tapping a bar stores that id in
 * dateSuccessView.state, hides all edit views, shows the chosen one and slides in the sub layout;
 * the title bar's buttons then save or cancel through that same state. update refreshes bar text
 * from the new and old date models and folds each bar's Bundle into the view's completeness and
 * change flags, while changeUi and changeTitleColorIfChanged adjust images and title colours.
 */
package fenbevex.com.flame.util.date;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.model.EditItemModel;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.views.CustomButton.ItemBar;
import fenbevex.com.flame.views.CustomButton.TitleBarWithOkCancleView;
import fenbevex.com.flame.views.base.BaseEditView;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;
import fenbevex.com.flame.views.date.BaseSetItem;
import fenbevex.com.flame.views.date.DateSuccessView;
import fenbevex.com.flame.views.date.SetDateContentView;
import fenbevex.com.flame.views.date.SetDateMoneyView;
import fenbevex.com.flame.views.date.SetDateTimeView;
import fenbevex.com.flame.views.date.SetDateWhoPayView;
import fenbevex.com.flame.views.date.SetLocationView;

public class DateItemBarUtil {
    private final String TAG = getClass().getSimpleName();

    DateSuccessView dateSuccessView;

    public DateItemBarUtil(DateSuccessView dateSuccessView) {

        this.dateSuccessView = dateSuccessView;

        date_item_title_bar = bindView(R.id.date_item_title_bar);
        // Both buttons go through onSaveCancelClick, which acts on whichever edit view
        // dateSuccessView.state currently points at.
        date_item_title_bar.setOkCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveCancelClick(true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveCancelClick(false);
            }
        });

        setDateTimeView = bindView(R.id.dateSettingDateTimeView);
        setLocationView = bindView(R.id.dateSettingLocationView);
        setDateMoneyView = bindView(R.id.dateSettingDateMoneyView);
        setDateWhoPayView = bindView(R.id.dateSettingDateWhoPayView);
        setDateContentView = bindView(R.id.dateSettingDateContentView);

        date_item_time = bindView(R.id.date_item_time);
        date_item_location = bindView(R.id.date_item_location);
        date_item_money = bindView(R.id.date_item_money);
        date_item_who_pay = bindView(R.id.date_item_who_pay);
        date_item_content = bindView(R.id.date_item_content);

        // items must exist before the bindDataItem calls below, since each of them puts an entry
        // into it.
        items = new SparseArray<EditItemModel>();

        bindDataItem(date_item_time, R.id.date_item_time);
        bindDataItem(date_item_location, R.id.date_item_location);
        bindDataItem(date_item_money, R.id.date_item_money);
        bindDataItem(date_item_who_pay, R.id.date_item_who_pay);
        bindDataItem(date_item_content, R.id.date_item_content);

    }

    /**
     * Order matters for msgStringRes: if content and time are both incomplete, content writes
     * please_select_date_content first and time then overwrites it with please_select_date_time,
     * so the last incomplete bar in this sequence is the one reported.
     */
    public void update() {
        setDateContentBar();
        setDateWhoPayBar();
        setDateMoneyBar();
        setDateAddressBar();
        setDateTimeBar();
    }

    /**
     * A state of 0 is skipped; otherwise state holds the resource id of the last tapped bar and
     * selects its EditItemModel, whose edit view receives the save or cancel.
     */
    public void onSaveCancelClick(boolean isSave) {
        if (dateSuccessView.state != 0) {
            EditItemModel dateItemModel = items.get(dateSuccessView.state);
            if (dateItemModel != null && dateItemModel.currentEditView != null) {
                if (isSave) {
                    dateItemModel.currentEditView.save(dateSuccessView);
                } else {
                    dateItemModel.currentEditView.cancel(dateSuccessView);
                }
            }
        }
    }

    /**
     * Type 2 ignores taps, matching changeUi, which hides the bars' images for that type.
     * Otherwise the tapped bar's id becomes the state later used by onSaveCancelClick, every edit
     * view is hidden before the chosen one is shown, and the title bar takes the item's title.
     */
    private void onDataItemClick(int resId) {
        if (dateSuccessView.getType() == 2) {
            return;
        }
        EditItemModel dateItemModel = items.get(resId);
        if (dateItemModel != null && dateItemModel.currentEditView != null) {
            dateSuccessView.state = resId;
            hideAllSetItem();
            dateItemModel.currentEditView.show();
            date_item_title_bar.setText(dateItemModel.title);
            CommonUtil.showSlideItem(dateSuccessView.getResources(), dateSuccessView.layoutMain, dateSuccessView.layoutSub, true);
        }
    }

    /**
     * Each bar gets a click listener carrying its own resource id, then an EditItemModel pairing
     * that id with a title string and the edit view bound in the constructor. An id outside the
     * five cases would be stored with an empty title and a null view.
     */
    private void bindDataItem(ItemBar itemBar, final int resId) {
        itemBar.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onDataItemClick(resId);
            }
        });
        String title = "";
        BaseSetItem setItemView = null;
        switch (resId) {
            case R.id.date_item_time:
                title = getActivity().getResources().getString(R.string.set_date_time);
                setItemView = setDateTimeView;
                break;
            case R.id.date_item_location:
                title = getActivity().getResources().getString(R.string.set_date_address);
                setItemView = setLocationView;
                break;
            case R.id.date_item_money:
                title = getActivity().getResources().getString(R.string.set_date_budget);
                setItemView = setDateMoneyView;
                break;
            case R.id.date_item_who_pay:
                title = getActivity().getResources().getString(R.string.set_date_who_pay);
                setItemView = setDateWhoPayView;
                break;
            case R.id.date_item_content:
                title = getActivity().getResources().getString(R.string.set_date_content);
                setItemView = setDateContentView;
                break;
        }
        items.put(resId, new EditItemModel(title, resId, setItemView));
    }


    /**
     * Walks every stored item and hides any non-null edit view, so only the view shown right after
     * this call remains visible.
     */
    private void hideAllSetItem() {
        for (int i = 0; i < items.size(); i++) {
            EditItemModel dateItemModel = items.valueAt(i);
            BaseEditView setItemView = dateItemModel.currentEditView;
            if (setItemView != null) {
                setItemView.hide();
            }
        }
    }

    /**
     * item
     */
    TitleBarWithOkCancleView date_item_title_bar;
    public ItemBar date_item_time;
    public ItemBar date_item_location;
    public ItemBar date_item_money;
    public ItemBar date_item_who_pay;
    public ItemBar date_item_content;
    /**
     * set data item
     */
    SetDateTimeView setDateTimeView;
    SetLocationView setLocationView;
    public SetDateMoneyView setDateMoneyView;
    public SetDateWhoPayView setDateWhoPayView;
    SetDateContentView setDateContentView;

    /**
     * Keyed by the bars' resource ids; SparseArray maps int keys without boxing them.
     */
    SparseArray<EditItemModel> items;

    /**
     * Delegates to dateSuccessView.bindView, so ids resolve inside that view's layout and the
     * result type is inferred from the assignment target.
     */
    private <T extends View> T bindView(int id) {
        return dateSuccessView.bindView(id);
    }

    private BaseUi getActivity() {
        return dateSuccessView.getActivity();
    }

    /**
     * Only ever clears isComplate and sets isChanged, never the reverse, so across the five calls
     * in update any incomplete bar leaves isComplate false and any changed bar leaves isChanged
     * true. msgStringRes, by contrast, is overwritten by each incomplete bar, so the last one in
     * update's order wins.
     */
    private void handleDateBarReturn(Bundle bundle, int msgStringRes) {
        if (!bundle.getBoolean("KEY_IS_COMPLATE")) {
            dateSuccessView.msgStringRes = msgStringRes;
            dateSuccessView.isComplate = false;
        }
        if (bundle.getBoolean("KEY_IS_CHANGED")) {
            dateSuccessView.isChanged = true;
        }
    }

    /**
     * Each key is looked up in the new model's dateChangedFields; a match turns that bar's title
     * yellow, otherwise it is white.
     */
    public void changeTitleColorIfChanged() {
        LogUtil.d(TAG, "changeTitleColorIfChanged");
        setTitleColor("dateContent", date_item_content);
        setTitleColor("dateTime", date_item_time);
        setTitleColor("dateAddress", date_item_location);
        setTitleColor("dateMoney", date_item_money);
        setTitleColor("dateWhoPay", date_item_who_pay);
    }

    /**
     * Display text comes from setDateContentView only when a new content value exists; with null,
     * str stays null and only the prompt resource is passed alongside the new and old values.
     */
    private void setDateContentBar() {

        String str = null;
        if (dateSuccessView.dateModelNew.dateContent != null) {
            str = setDateContentView.getStringByDateContent(dateSuccessView.dateModelNew.dateContent);
        }
        Bundle bundle = date_item_content.update(dateSuccessView.dateModelNew.dateContent, dateSuccessView.dateModelOld.dateContent,
                R.string.please_select_date_content, str);
        handleDateBarReturn(bundle, R.string.please_select_date_content);
    }

    /**
     * The prompt given to the bar (fill_date_time) differs from the message recorded when it is
     * incomplete (please_select_date_time); the address and money bars follow the same split.
     */
    private void setDateTimeBar() {

        Bundle bundle = date_item_time.update(dateSuccessView.dateModelNew.dateTime, dateSuccessView.dateModelOld.dateTime, R.string.fill_date_time);
        handleDateBarReturn(bundle, R.string.please_select_date_time);
    }

    private void setDateAddressBar() {

        Bundle bundle = date_item_location.update(dateSuccessView.dateModelNew.dateAddress, dateSuccessView.dateModelOld.dateAddress, R.string.fill_date_place);
        handleDateBarReturn(bundle, R.string.please_select_date_address);
    }

    private void setDateMoneyBar() {

        Bundle bundle = date_item_money.update(dateSuccessView.dateModelNew.dateMoney, dateSuccessView.dateModelOld.dateMoney, R.string.fill_date_money);
        handleDateBarReturn(bundle, R.string.date_budget_unfilled);
    }

    /**
     * updateItems runs before getWhoPayStringByValue, so the stored value is translated against
     * the view's current items; both are skipped when no value is set.
     */
    private void setDateWhoPayBar() {

        String str = null;
        if (dateSuccessView.dateModelNew.dateWhoPay != null) {
            setDateWhoPayView.updateItems();
            str = setDateWhoPayView.getWhoPayStringByValue(dateSuccessView.dateModelNew.dateWhoPay);
        }
        Bundle bundle = date_item_who_pay.update(dateSuccessView.dateModelNew.dateWhoPay, dateSuccessView.dateModelOld.dateWhoPay, R.string.please_select_date_who, str);
        handleDateBarReturn(bundle, R.string.please_select_date_who);
    }

    /**
     * Type 2 hides the image on all five bars with GONE, consistent with onDataItemClick ignoring
     * taps in that type.
     */
    public void changeUi() {
        int visibility = View.VISIBLE;
        if (dateSuccessView.getType() == 2) {
            visibility = View.GONE;
        }
        date_item_time.setImageViewVisibility(visibility);
        date_item_location.setImageViewVisibility(visibility);
        date_item_money.setImageViewVisibility(visibility);
        date_item_who_pay.setImageViewVisibility(visibility);
        date_item_content.setImageViewVisibility(visibility);
    }

    /**
     * Returns false when the new model is missing or its changed-fields value is empty; otherwise
     * a contains check on that value decides.
     */
    private boolean isFieldChange(String fieldKey) {
        return (dateSuccessView.dateModelNew != null && !StringUtil.isEmpty(dateSuccessView.dateModelNew.dateChangedFields)) ?
                dateSuccessView.dateModelNew.dateChangedFields.contains(fieldKey) : false;
    }

    /**
     * Interface type 2 or a state of 2 forces white regardless of changed fields; only otherwise
     * can a changed field turn the title yellow.
     */
    private void setTitleColor(String fieldKey, ItemBar itemBar) {
        if (dateSuccessView.interfaceType == 2
                || dateSuccessView.state == 2) {
            itemBar.setTitleColor(Color.WHITE);
            return;
        }

        if (isFieldChange(fieldKey)) {
            itemBar.setTitleColor(Color.YELLOW);
        } else {
            itemBar.setTitleColor(Color.WHITE);
        }
    }

}
