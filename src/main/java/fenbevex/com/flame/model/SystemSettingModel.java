/*
 * Wraps a settings JSON object and keeps only the entries that read as true in a map, which then
 * answers lookups by key. isRepeateLike gives false unless that key was kept.
 */
package fenbevex.com.flame.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.json.JSONObjectUtil;

public class SystemSettingModel extends JSONObjectUtil {
    private final String TAG = getClass().getSimpleName();


    Map<String, Object> items = new HashMap<String, Object>();


    public SystemSettingModel(JSONObject jsonObject) {
        super(jsonObject);

        initData(jsonObject);
    }

    private void initData(JSONObject jsonObject) {
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            // optBoolean is false for a false, missing or non-boolean value, so only true entries
            // are stored, and a false setting looks the same as an absent one.
            if (jsonObject.optBoolean(key)) {
                try {
                    Boolean value = jsonObject.getBoolean(key);
                    items.put(key, value);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "initData::" + key, e);
                }
            }
        }
    }

    public Object getItem(String key) {
        // Returns null for an empty key, for a key that was not stored, or when nothing was stored
        // at all.
        return !StringUtil.isEmpty(key) && items != null && items.size() > 0 && items.containsKey(key) ? items.get(key) : null;
    }


    public Boolean isRepeateLike() {
        // The null check turns a missing entry into false instead of returning null.
        return (Boolean) (getItem("isRepeateLike") == null ? false : getItem("isRepeateLike"));
    }


}
