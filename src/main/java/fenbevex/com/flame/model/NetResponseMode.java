/*
 * Parses a JSON server reply into the public fields status, info, data or dataArray, and key, and
 * keeps the raw object for getResponse. A missing key leaves that field at its default: 0, an
 * empty string or null. A wrong JSON type for status, info or key throws, which stops parsing at
 * that point, so every later field keeps its default and the error is only logged.
 */
package fenbevex.com.flame.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.util.common.LogUtil;

public class NetResponseMode {

    public String key = "";
    public int status = 0;
    public String info = "";
    public JSONObject data = null;
    public JSONArray dataArray = null;
    JSONObject response;

    /**
     * Empty reply used when there is no JSON; all fields keep their defaults and getResponse
     * returns null.
     */
    public NetResponseMode() {

    }


    public NetResponseMode(JSONObject response) {
        this.response = response;

        try {
            if (response != null) {

                if (response.has("status")) {
                    status = response.getInt("status");
                }

                if (response.has("info")) {
                    info = response.getString("info");
                }

                if (response.has("data")) {
                    // "data" may be an object or an array
                    try {
                        data = response.getJSONObject("data");
                    } catch (Exception e) {
                        data = null;
                        try {
                            dataArray = response.getJSONArray("data");
                        } catch (Exception e1) {
                            dataArray = null;
                        }

                    }
                } else {
                    data = null;
                }

                if (response.has("key")) {
                    key = response.getString("key");
                }

            }
        } catch (JSONException e) {
            LogUtil.e("NetResponseMode:JSON解析错误:" + e.toString());
        }
    }


    public JSONObject getResponse() {
        return response;
    }
}
