package fenbevex.com.flame.model;

import org.json.JSONObject;

import fenbevex.com.flame.util.json.JSONObjectUtil;

/**
 * A JSON object of ints (such as follow_state), read through getInt; a missing or non-numeric
 * value reads as -1.
 */
public class MapStringIntModel extends JSONObjectUtil {

    public MapStringIntModel(JSONObject jsonObject) {
        super(jsonObject);
    }
}
