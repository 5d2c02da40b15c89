/*
 * Renders one section of profile fields as a list of title/content rows and reports row clicks in
 * edit mode. upDate takes the child fields under a top item of the setting model, while
 * updateBasicSetting takes a given field map. Both run addItems to build the adapter rows and a
 * parallel items list of raw field maps, and setAdapter then binds the rows and the click handler.
 * items is replaced on each build and must stay aligned with row positions, which is why the
 * placeholder row adds no entry to it.
 */
package fenbevex.com.flame.views.ProfileViews;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fenbevex.com.flame.R;
import fenbevex.com.flame.model.MapStringStringModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.UserProfileModel;
import fenbevex.com.flame.model.UserProfileSettingModel;
import fenbevex.com.flame.views.CustomListView;
import fenbevex.com.flame.views.base.BaseLinnerLayoutWithTextView;

public class ProfileListBar extends BaseLinnerLayoutWithTextView {
    private final String TAG = getClass().getSimpleName();
    CustomListView listView;
    /**
     * viewKey names this bar in click callbacks. strThan is the greater-than marker shown on rows
     * that can be edited.
     */
    String viewKey, strThan;
    Lisenner lisenner;
    /**
     * Field maps in the same order as the rows built by addItem, used to turn a clicked position
     * back into its field.
     */
    List<Map<String, String>> items;

    public ProfileListBar(Context context) {
        super(context, null, R.layout.view_list_bar);
        init();
    }

    public String getViewKey() {
        return viewKey;
    }

    public void setViewKey(String viewKey) {
        this.viewKey = viewKey;
    }

    public void setLisenner(Lisenner lisenner) {
        this.lisenner = lisenner;
    }

    private void init() {
        this.listView = bindView(R.id.view_list_view);
        setText(typedArray.getText(R.styleable.Custom_customText));
        strThan = getContext().getString(R.string.greater_than);
    }

    /**
     * Returns without touching the adapter when any input or the list view is missing, so the
     * previous rows stay shown.
     */
    public void upDate(UserModel userModel, UserProfileSettingModel userProfileSettingModel, MapStringStringModel topItem, boolean isCanEdit) {
        if (userModel == null || this.listView == null || userProfileSettingModel == null || topItem == null) {
            return;
        }
        List<? extends Map<String, ?>> data = getData(userModel, userProfileSettingModel, topItem, isCanEdit);
        setAdapter(data, isCanEdit);
    }

    public void updateBasicSetting(UserModel userModel, LinkedHashMap<String, MapStringStringModel> subItems, boolean isCanEdit) {
        if (userModel == null || this.listView == null || subItems == null) {
            return;
        }
        List<? extends Map<String, ?>> data = getDataBasic(userModel, subItems, isCanEdit);
        setAdapter(data, isCanEdit);
    }

    private List<Map<String, Object>> getData(UserModel userModel, UserProfileSettingModel userProfileSettingModel, MapStringStringModel topItem, boolean isCanEdit) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (userModel == null || userModel.getUserProfileModel() == null || userProfileSettingModel == null) {
            return list;
        }
        UserProfileModel userProfileModel = userModel.getUserProfileModel();
        Map<String, String> userItems = userProfileModel.getItems();
        Map<String, Map<String, MapStringStringModel>> childItems = userProfileSettingModel.getChildItems();
        items = new ArrayList<>();
        // Only the child group keyed by topItem's field_key is listed. Without that group, the list
        // stays empty and no placeholder row is added.
        Map<String, MapStringStringModel> subItems = childItems == null ? null : childItems.get(topItem.getString("field_key"));
        if (subItems != null) {
            addItems(subItems, isCanEdit, list, userItems);
        }
        return list;
    }

    private List<Map<String, Object>> getDataBasic(UserModel userModel, LinkedHashMap<String, MapStringStringModel> subItems, boolean isCanEdit) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (userModel == null || subItems == null) {
            return list;
        }
        // Unlike getData, a missing profile model does not stop the build: userItems stays null
        // and every field counts as unfilled.
        UserProfileModel userProfileModel = userModel.getUserProfileModel();
        Map<String, String> userItems = null;
        if (userProfileModel != null) {
            userItems = userProfileModel.getItems();
        }
        items = new ArrayList<>();
        addItems(subItems, isCanEdit, list, userItems);
        return list;
    }

    /**
     * Turns each field entry into a row. For a field key height with stored value 170 and
     * ITEM_UNIT cm, the content is 170cm. A missing, empty or literal "null" value gives 请填写
     * instead.
     */
    private void addItems(Map<String, MapStringStringModel> subItems, boolean isCanEdit, List<Map<String, Object>> list, Map<String, String> userItems) {
        boolean haveComplate = false;
        for (Map.Entry<String, MapStringStringModel> entry : subItems.entrySet()) {
            Map<String, String> item = entry.getValue().getItems();
            // An input-type field ends the method at once, so neither later fields nor the 用户未填
            // placeholder are added.
            if (item.get("form_type").equals("input"))
                return;

            String fieldKey = item.get("field_key");
            String unit = "";
            if (item.get("ITEM_UNIT") != null) {
                unit = item.get("ITEM_UNIT");
            }

            String content;
            if (userItems == null || userItems.get(fieldKey) == null || userItems.get(fieldKey).equals("null") || userItems.get(fieldKey).equals("")) {
                content = "请填写";
            } else {
                content = userItems.get(fieldKey) + unit;
            }
            // In read-only mode, unfilled fields are dropped entirely. In edit mode they stay as
            // rows carrying the 请填写 prompt.
            if (content.equals("请填写") && !isCanEdit) continue;

            haveComplate = true;
            addItem(isCanEdit, list, item, content);
        }
        // When no row was added, one 用户未填 row with empty other columns is added so the list is not
        // blank. It has no entry in items.
        if (!haveComplate) {
            addAdapterItem(list, "用户未填", "", "", "");
        }
    }

    private void addItem(boolean isCanEdit, List<Map<String, Object>> list, Map<String, String> item, String content) {
        items.add(item);        //此处定位list item
        String than;
        // The greater-than marker is shown only in edit mode. In read-only mode that column gets
        // an empty string.
        if (isCanEdit) {
            than = strThan;
        } else {
            than = "";
        }

        String strContent;
        String strNotInput = "";
        // The 请填写 prompt goes to the content_not_input column and content is left empty, so the
        // layout can style the prompt apart from real values. A filled value goes to content only.
        if (content.equals("请填写")) {
            strContent = "";
            strNotInput = content;
        } else {
            strContent = content;
        }

        addAdapterItem(list, item.get("field_name"), than, strContent, strNotInput);
    }

    private void addAdapterItem(List<Map<String, Object>> list, String title, String than, String strContent, String strNotInput) {
        Map<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("content", strContent);
        map.put("content_not_input", strNotInput);
        map.put("than", than);
        list.add(map);
    }

    public void setAdapter(List<? extends Map<String, ?>> data, boolean isCanEdit) {
        // The keys title, content, content_not_input and than are bound in that order to the four
        // text views of item_profile, so every row map built by addAdapterItem must use these
        // keys.
        SimpleAdapter adapter = new SimpleAdapter(getContext(), data,
                R.layout.item_profile, new String[]{"title", "content", "content_not_input", "than"},
                new int[]{R.id.title, R.id.content, R.id.content_not_input, R.id.tv_than});
        this.listView.setAdapter(adapter);
        // Rows become clickable only in edit mode. A click passes the bar's viewKey and the field
        // map at that position; the 用户未填 placeholder has no field and takes no click.
        if (isCanEdit) {
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    if (items != null && lisenner != null && position < items.size()) {
                        Map<String, String> item = items.get(position);
                        lisenner.onItemClick(viewKey, item, position);
                    }
                }
            });
        } else {
            this.listView.setOnItemClickListener(null);
        }
    }

    public interface Lisenner {
        void onItemClick(String viewKey, Map<String, String> item, int position);
    }
}
