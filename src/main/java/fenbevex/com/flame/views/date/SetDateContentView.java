/*
 * Edits the content of a date within the BaseSetItem flow. DateContentView shows the choice, and
 * the chosen value is kept in the inherited currentData as an Integer. update seeds the choice
 * from dateModelNew, or with 0 when none is set, and pushes it to the view. Each item click and
 * the use-original button copy the view's content back into currentData. save writes the content
 * into the store's new date only when checkComplate finds a selection whose text is set; otherwise
 * it shows the please_select_date_content dialog.
 */
package fenbevex.com.flame.views.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import fenbevex.com.flame.R;
import fenbevex.com.flame.interfaces.InterfaceItemParent;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.util.common.StringUtil;

public class SetDateContentView extends BaseSetItem {
    public final String TAG = getClass().getSimpleName();

    DateContentView dateContentView;

    public SetDateContentView(Context context) {
        super(context, null, R.layout.view_select_date_content);

        init();
    }

    public SetDateContentView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_select_date_content);

        init();
    }

    /**
     * Called from both constructors after the layout is bound. The listener keeps currentData in
     * step with each selection.
     */
    protected void init() {
        dateContentView = bindView(R.id.dateContentView);
        dateContentView.setDateContentViewLisenner(new DateContentView.DateContentViewLisenner() {
            @Override
            public void onItemClick() {
                currentData = dateContentView.getContent();
            }
        });
    }

    /**
     * 根据dateContent返回具体的内容
     */
    public String getStringByDateContent(int dateContent) {
        return dateContentView.getStringByDateContent(dateContent);
    }

    @Override
    protected Integer getCurrentData() {
        // The casts expect currentData and lastData to hold Integer values.
        return (Integer) currentData;
    }

    @Override
    protected Integer getLastData() {
        return (Integer) lastData;
    }

    @Override
    protected void update() {
        super.update();

        // Without a new date or its content, the choice starts at 0 and isHasLastData is false.
        if (dateModelNew != null && dateModelNew.dateContent != null) {
            currentData = dateModelNew.dateContent;
            isHasLastData = true;
        } else {
            currentData = 0;
            isHasLastData = false;
        }

        dateContentView.update(getCurrentData());
    }

    @Override
    protected String getOriginalDataString() {
        // Returns the text for the old date's content, or null when there is none or its text is
        // not set.
        if (isHaveOriginalData()) {
            String str = getStringByDateContent(dateModelOld.dateContent);
            if (StringUtil.isSet(str)) {
                return getStringByDateContent(dateModelOld.dateContent);
            }
        }

        return null;
    }

    @Override
    public void save(InterfaceItemParent parent) {
        DateModel dateModel = dateStore.getNewDate();
        if (dateModel != null && checkComplate()) {
            //把约会内容对象保存至全局数据
            currentData = dateContentView.getContent();
            dateModel.dateContent = getCurrentData();

            dateStore.setNewDate(dateModel);

            super.save(parent);
        }
    }

    /**
     * 检查是否完成
     */
    private boolean checkComplate() {
        if (dateContentView.getContent() != null) {
            // A selection counts as complete only when getStringByDateContent gives set text for
            // it.
            String str = getStringByDateContent(dateContentView.getContent());
            if (StringUtil.isSet(str)) {
                return true;
            }
        }

        showNotComplateDialog(R.string.please_select_date_content);

        return false;
    }

    @Override
    public void cancel(InterfaceItemParent parent) {
        super.cancel(parent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.use_original_btn:
                // Restores the current date's content into the view. currentData is then copied
                // from the view even when there is no current date.
                if (dateStore.getCurrentDate() != null) {
                    dateContentView.update(dateStore.getCurrentDate().dateContent);
                }
                currentData = dateContentView.getContent();
                break;
        }
    }

    /**
     * 是否有原始数据
     *
     * @return true 有，false 没有
     */
    private boolean isHaveOriginalData() {
        // Returns true whenever the old date has any content, whether or not text is set for it.
        if (dateModelOld.dateContent != null) {
            String str = getStringByDateContent(dateModelOld.dateContent);
            if (StringUtil.isSet(str)) {
                return true;
            }
        }

        if (dateModelOld.dateContent != null) {
            return true;
        }

        return false;
    }


}
