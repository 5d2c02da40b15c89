/*
 * Splits a socket reply into key, state, info and data fields, read from the object the base class
 * extracted.
 */
package fenbevex.com.flame.model;

import org.json.JSONObject;

import fenbevex.com.flame.util.json.JSONObjectUtil;

/**
 * @Class SocketMsgModel
 * @Description socket回调参数的模型
 **/

public class SocketMsgModel extends SocketResultModel {
    final String TAG = getClass().getSimpleName();
    public String key;
    public Integer state = -1;
    public String info;
    public JSONObject data;


    public SocketMsgModel(Object... response) {
        super(response);
        // These values remain when the reply yields no object: empty strings, null data and the
        // state default of -1, which is also used when the state key is missing.
        key = "";
        info = "";
        data = null;
        if (getReturnData() != null) {
            key = JSONObjectUtil.getString(getReturnData(), "key", "");
            state = JSONObjectUtil.getInt(getReturnData(), "state", -1);
            info = JSONObjectUtil.getString(getReturnData(), "info", "");
            data = JSONObjectUtil.getJSONObject(getReturnData(), "data");
        }

    }


}
