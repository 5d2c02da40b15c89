/*
 * Builds a named settings group holding ordered sub-items, each a MapStringStringModel made from a
 * small JSON description of one form field. The two shorter addSubItem overloads fill in an empty
 * unit or an empty default value and pass on to the full one.
 */
package fenbevex.com.flame.model;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.util.common.LogUtil;

public class UserBasicSettingModel {

    public String key;
    public String name;

    /**
     * Keeps sub-items in the order they were added; adding an existing key replaces its item but
     * keeps its original position.
     */
    LinkedHashMap<String, MapStringStringModel> subItems = new LinkedHashMap<String, MapStringStringModel>();


    public LinkedHashMap<String, MapStringStringModel> getSubItems() {
        return subItems;
    }

    public UserBasicSettingModel(String key, String name) {
        this.key = key;
        this.name = name;
    }


    public void addSubItem(String key, String name, String form_type, String form_default_value) {
        addSubItem(key, name, form_type, "", form_default_value, null, null);
    }

    public void addSubItem(String key, String name, String form_type, String unit, Integer max, Integer min) {
        addSubItem(key, name, form_type, unit, "", max, min);
    }

    public void addSubItem(String key, String name, String form_type, String unit, String form_default_value, Integer max, Integer min) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("field_key", key);
            jsonObject.put("field_name", name);
            jsonObject.put("form_type", form_type);
            jsonObject.put("ITEM_UNIT", unit);
            jsonObject.put("form_default_value", form_default_value);
            // Bounds are stored only when given, so items added through the first overload have no
            // max or min keys.
            if (max != null)
                jsonObject.put("ITEM_VALUE_MAX", max);

            if (min != null)
                jsonObject.put("ITEM_VALUE_MIN", min);

        } catch (JSONException e) {
            LogUtil.e("UserSettingModle", "initStandardItem", "JSON错误");
        }
        MapStringStringModel subItem = new MapStringStringModel(jsonObject);
        subItems.put(key, subItem);

    }


}
