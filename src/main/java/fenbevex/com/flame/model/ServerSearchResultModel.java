/*
 * Extends the generic reply parse to read search fields from the data object: an info text, an op
 * string and a nested data array.
 */
package fenbevex.com.flame.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerSearchResultModel extends NetResponseMode {
    static final String TAG = ServerSearchResultModel.class.getSimpleName();
    String searchInfo = "";
    String searchOption = "";
    JSONArray searchList = null;

    public ServerSearchResultModel(JSONObject response) {
        super(response);

        // Each field is read on its own, so a wrong type leaves only that field at its default and
        // the others are still read.
        if (data != null) {
            if (data.has("info")) {
                try {
                    searchInfo = data.getString("info");
                } catch (JSONException e) {

                }
            }

            if (data.has("op")) {
                try {
                    searchOption = data.getString("op");
                } catch (JSONException e) {

                }
            }

            // A JSON null under data leaves searchList null instead of failing.
            if (data.has("data") && !data.isNull("data")) {
                try {
                    searchList = data.getJSONArray("data");
                } catch (JSONException e) {
                }

            }
        }


    }

    public JSONArray getSearchList() {
        return searchList;
    }
}
