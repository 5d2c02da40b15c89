/*
 * Reads a socket search reply. From the top level it takes onLineFriends and isReload. From the
 * nested searchRes object it takes the follower, normal and whant counts, a followerResult string
 * and a data array. Each private helper reads one key with a fixed default, and the constructor
 * calls each helper once.
 */
package fenbevex.com.flame.model;

import org.json.JSONArray;
import org.json.JSONObject;

import fenbevex.com.flame.util.json.JSONObjectUtil;

/**
 * @Class SocketSearchResultModel
 * @Description socket回调参数的模型
 **/

public class SocketSearchResultModel extends SocketResultModel {


    /**
     * isReload, onLineFriends and followerResult have no getter here, so they can only be read
     * from inside this package or from subclasses.
     */
    Boolean isReload = false;
    JSONArray onLineFriends;
    JSONObject searchRes;
    int followerCount;
    int normalCount;
    /**
     * Keeps HAVE_NO_DATA only when searchRes is absent; if searchRes exists but lacks the key,
     * this becomes an empty string instead.
     */
    String followerResult = "HAVE_NO_DATA";
    JSONArray searchData;
    int whantCount;


    public SocketSearchResultModel(Object... response) {
        super(response);

        JSONObject returnData = getReturnData();
        if (returnData != null) {
            onLineFriends = getOnLineFriends(returnData);
            isReload = getIsReload(returnData);
            searchRes = getSearchRes(returnData);
            // Without searchRes, the three counts stay 0 and searchData stays null.
            if (searchRes != null) {
                followerCount = getFollowerCount(searchRes);
                normalCount = getNormalCount(searchRes);
                followerResult = getFollowerResult(searchRes);
                searchData = getSearchData(searchRes);
                whantCount = getWhantCount(searchRes);
            }

        }

    }


    public int getNormalCount() {
        return this.normalCount;
    }

    public int getFollowerCount() {
        return this.followerCount;
    }

    public int getWhantCount() {
        return this.whantCount;
    }

    public JSONArray getSearchData() {
        return this.searchData;
    }

    public JSONObject getSearchRes() {
        return this.searchRes;
    }


    /**
     * Defaults to false when the key is absent.
     */
    private Boolean getIsReload(JSONObject successReturnData) {
        return JSONObjectUtil.getBoolean(successReturnData, "isReload", false);
    }


    private JSONObject getSearchRes(JSONObject successReturnData) {
        return JSONObjectUtil.getJSONObject(successReturnData, "searchRes");
    }

    private JSONArray getOnLineFriends(JSONObject successReturnData) {
        return JSONObjectUtil.getJSONArray(successReturnData, "onLineFriends");
    }

    private int getFollowerCount(JSONObject searchRes) {
        return JSONObjectUtil.getInt(searchRes, "followerCount", 0);
    }

    private int getNormalCount(JSONObject searchRes) {
        return JSONObjectUtil.getInt(searchRes, "normalCount", 0);
    }

    private int getWhantCount(JSONObject searchRes) {
        return JSONObjectUtil.getInt(searchRes, "whantCount", 0);
    }

    private String getFollowerResult(JSONObject searchRes) {
        return JSONObjectUtil.getString(searchRes, "followerResult", "");
    }

    private JSONArray getSearchData(JSONObject searchRes) {
        return JSONObjectUtil.getJSONArray(searchRes, "data");
    }

}
