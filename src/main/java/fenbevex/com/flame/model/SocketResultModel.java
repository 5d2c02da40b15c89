/*
 * Base for socket reply models: converts the raw callback arguments once into a JSON object that
 * subclasses read through getReturnData.
 */
package fenbevex.com.flame.model;

import org.json.JSONObject;

import fenbevex.com.flame.util.json.JSONObjectUtil;

/**
 * @Class SocketResultModel
 * @Description socket回调参数的模型
 **/

public class SocketResultModel {
    final JSONObject returnData;

    public SocketResultModel(Object... response) {

        returnData = JSONObjectUtil.getSocketReturnData(response);

    }

    public JSONObject getReturnData() {
        return returnData;
    }

}
