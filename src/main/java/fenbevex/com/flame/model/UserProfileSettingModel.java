/*
 * Builds a two-level tree of profile settings from a JSON object whose values are objects. Each
 * entry becomes a MapStringStringModel in items, and entries with field_type 0 are the top items.
 * A top item's children are the entries whose field_type equals its field_id. The ordered list
 * follows UserProfileSettingConstans.topItemList, so a listed name missing from the data adds a
 * null slot.
 */
package fenbevex.com.flame.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.constant.UserProfileSettingConstans;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.json.JSONObjectUtil;

public class UserProfileSettingModel extends JSONObjectUtil {
    private final String TAG = getClass().getSimpleName();
    Map<String, MapStringStringModel> items = new HashMap<>();
    Map<String, MapStringStringModel> topItems = new HashMap<>();
    List<MapStringStringModel> topItemsArrary = new ArrayList <>();
    Map<String, Map<String, MapStringStringModel>> childItems = new HashMap<>();

    public UserProfileSettingModel(JSONObject jsonObject) {
        super(jsonObject);
        initData(jsonObject);
    }

    private void initData(JSONObject jsonObject) {
        for (Iterator it = jsonObject.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            try {
                // A value that is not a JSON object is logged and skipped, so it appears in no
                // map.
                JSONObject itemJson = jsonObject.getJSONObject(key);
                MapStringStringModel stringModelTemp = new MapStringStringModel(itemJson);
                items.put(key, stringModelTemp);
                if(stringModelTemp.getInt("field_type") == 0){
                    topItems.put(key,stringModelTemp);
                }
            } catch (JSONException e) {
                LogUtil.e(TAG + "initData::" + key, e);
            }
        }
        for (Map.Entry<String, MapStringStringModel> entry : topItems.entrySet()) {
            int topItemId = entry.getValue().getInt("field_id");
            Map<String, MapStringStringModel> childs = new HashMap<>();
            for (Map.Entry<String, MapStringStringModel> entry2 : items.entrySet()) {
                // For example, a top item with field_id 3 collects every entry whose field_type is
                // 3. The scan runs over all items, top items included.
                if(entry2.getValue().getInt("field_type")== topItemId){
                    childs.put(entry2.getKey(),entry2.getValue());
                }
            }
            childItems.put(entry.getKey(), childs);
        }

        for(String topItem:UserProfileSettingConstans.topItemList){
            MapStringStringModel topItemModel = topItems.get(topItem);
            topItemsArrary.add(topItemModel);
        }
    }

    public List<MapStringStringModel> getTopItemsArrary() {
        return topItemsArrary;
    }

    public Map<String, Map<String, MapStringStringModel>> getChildItems() {
        return childItems;
    }
}
