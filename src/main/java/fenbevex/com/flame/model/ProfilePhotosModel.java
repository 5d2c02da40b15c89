/*
 * Turns a JSON array of photo entries into a list of MapStringStringModel items, built once in the
 * constructor; getPhotoNumber is the size of that list.
 */
package fenbevex.com.flame.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.util.common.LogUtil;

public class ProfilePhotosModel {

    private final String TAG = getClass().getSimpleName();

    JSONArray jsonArray;
    /**
     * Filled only by initData; getItems returns this same list rather than a copy.
     */
    List<MapStringStringModel> items = new ArrayList<MapStringStringModel>();

    public ProfilePhotosModel(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        initData(jsonArray);
    }

    private void initData(JSONArray jsonArray) {
        // An element that is not a JSON object is logged and skipped, so the item count can be
        // lower than the array length; a null array throws here.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MapStringStringModel itemModel = new MapStringStringModel(jsonObject);
                items.add(itemModel);
            } catch (JSONException e) {
                LogUtil.e(TAG + "::" + "initData", e);
            }

        }
    }

    public List<MapStringStringModel> getItems() {
        return items;
    }


    public int getPhotoNumber() {
        return items.size();
    }
}
