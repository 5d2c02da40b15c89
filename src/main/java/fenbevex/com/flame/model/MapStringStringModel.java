package fenbevex.com.flame.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import fenbevex.com.flame.util.json.JSONObjectUtil;

/**
 * A JSON object read as strings: getItems maps each key to its value as text (a number 5 gives
 * "5"), and keys that are absent give null. The typed getters come from JSONObjectUtil.
 */
public class MapStringStringModel extends JSONObjectUtil {
    Map<String, String> items = new HashMap<>();

    public MapStringStringModel(JSONObject jsonObject) {
        super(jsonObject);
        for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
            String key = it.next();
            items.put(key, getString(key));
        }
    }

    public Map<String, String> getItems() {
        return items;
    }
}
