/*
 * Wraps an org.json JSONObject with getters that swallow JSONException and return a fallback
 * instead of throwing. The instance getters use per-object defaults fixed at construction: -1, -1L
 * and the empty string, unless a subclass passes others. Subclasses such as the model parsers call
 * these getters from their own constructors. Static twins take the object and the fallback on each
 * call.
 */
package fenbevex.com.flame.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.util.common.LogUtil;

public class JSONObjectUtil {
	
	protected final JSONObject jsonData;
	
	/**
	 * Fallbacks returned when a key is missing or its value cannot be converted; they are null
	 * when a subclass passes null.
	 */
	protected final Integer NULL_INT;
	protected final Long NULL_LONG;
	protected final String NULL_STRING;
	
	
	public JSONObjectUtil(JSONObject jsonData){
		this(jsonData,-1,-1L,"");
	}
	
	//设置缺省值
	public JSONObjectUtil(JSONObject jsonData, Integer nullInt, Long nullLong,
			String nullString){
		this.jsonData = jsonData;
		NULL_INT = nullInt;
		NULL_LONG = nullLong;
		NULL_STRING = nullString;
	}

	public JSONObject getJsonData() {
		return jsonData;
	}
	
	public Long getLong(String key){
		Long result = this.NULL_LONG;
		try{
			result = jsonData.getLong(key);
		}catch(JSONException e){
			
		}
		return result;
	}
	
	public String getString(String key){
		String result = this.NULL_STRING;
		try {
			result = jsonData.getString(key);
		}catch (JSONException e) {
			
		}
		return result;
	}
	
	public static String getString(JSONObject jsonData,String key,String nullString){
		String result = nullString;
		try {
			result = jsonData.getString(key);
		}catch (JSONException e) {
			// Unlike the instance getters, this one logs the failure before returning the
			// fallback.
			LogUtil.e("JsonObjectUtil", "getString 错误:" + e.toString());
		}
		return result;
	}
	
	public Integer getInt(String key){
		Integer result = this.NULL_INT;
		try{
			result = jsonData.getInt(key);
		}catch(JSONException e){
			
		}
		return result;
	}
	
	public static Integer getInt(JSONObject jsonData,String key,Integer nullInt){
		Integer result = nullInt;
		try {
			result = jsonData.getInt(key);
		} catch (JSONException e) {
		}
		return result;
	}
	
	public static Boolean getBoolean(JSONObject jsonData,String key,Boolean nullBool){
		Boolean result = nullBool;
		try{
			result = jsonData.getBoolean(key);
		}catch(JSONException e){
			
		}
		return result;
	}
	
	// php return true->1 and false->0;
	public Boolean getPHPBoolean(String key){
		Boolean result = false;
		Integer i = this.getInt(key);
		if(i!=null && i == 1){
			result = true;
		}
		return result;
	}
	
	public JSONObject getJSONObject(String key){
		JSONObject result = null;
		try {
			result = jsonData.getJSONObject(key);
		} catch (JSONException e) {
		}
		return result;
	}
	
	public static JSONObject getJSONObject(JSONObject jsonData,String key){
		JSONObject result = null;
		try {
			result = jsonData.getJSONObject(key);
		} catch (JSONException e) {
		}
		return result;
	}
	
	public static JSONArray getJSONArray(JSONObject jsonData,String key){
		JSONArray result = null;
		try {
			result = jsonData.getJSONArray(key);
		} catch (JSONException e) {
		}
		return result;
	}
	
	public static JSONObject getSocketReturnData(Object... args) {
		try {
			JSONObject data = null;
			// Only the first argument is used; a non-JSONObject there raises ClassCastException,
			// which is logged and turned into null.
			if (args != null && args.length > 0 && args[0]!=null) {
				data = (JSONObject) args[0];
			}
			return data;
		} catch (Exception e) {
			LogUtil.e("JsonObjectUtil#parseSocketReturnData", e);
			return null;
		}
	}
}
