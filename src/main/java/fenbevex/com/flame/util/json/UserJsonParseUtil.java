/*
 * Maps a user JSON object into a UserModel in the constructor and serializes a UserModel back to
 * JSON with extra fields. Parsing reads flat fields, derives a registration stage from the uid and
 * attaches a UserProfileModel built from the same JSON. The reverse direction adds searchSex and
 * the profile JSON under userInfo, and one overload also adds three relation lists under relateds.
 */
package fenbevex.com.flame.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.UserProfileModel;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.common.LogUtil;

public class UserJsonParseUtil extends JSONObjectUtil {
	UserModel user;

	public UserJsonParseUtil(JSONObject jsonData) {
		super(jsonData);
		jsonToUserModel();
	}

	public UserModel getUser() {
		return user;
	}

	private void jsonToUserModel() {

		// Any exception is logged and swallowed, leaving user with whatever fields were set before
		// the failure.
		try {
			user = new UserModel();
			long uid = this.getLong("uid");
			user.setUid(uid);
			user.setUname(this.getString("uname"));
			user.setOpenId(this.getString("tencent_open_id"));
			user.setSex(this.getInt("sex"));
			user.setAge(this.getInt("age"));
			user.setPlan(this.getString("plan"));
			user.setAvatar_big(this.getString("avatar_big"));
			user.setCity(this.getString("city"));
			user.setProvince(this.getString("province"));
			user.setProvinceString(this.getString("province_name"));
			user.setCityString(this.getString("city_name"));
			user.setDateMoney(this.getInt("dateMoney"));
			user.setDateWhoPay(this.getInt("dateWhoPay"));
			user.setDateContent(this.getInt("dateContent"));
			String registerStage = NULL_STRING;
			// Compares against the -1L default: uid 42 gives the forward stage, and a missing uid
			// gives the empty string.
			if(uid!=NULL_LONG){
				registerStage = "LOGIN_STAGE_FORWORD_MAIN_ACTIVITY";
			}
			user.setRegisterStage(registerStage);
			UserProfileModel profile = new UserProfileModel(jsonData);
			if (profile != null) {
				user.setUserProfileModel(profile);
			}
		} catch (Exception e) {
			LogUtil.e("JsonObjectUtil", "构造方法", "构造方法出错");
		}
	}

	public static JSONObject userModelToJson(UserModel usermodel)
			throws JSONException {
		JSONObject jsonData = CommonUtil.objectToJSONObject(usermodel);
		jsonData.put("searchSex", usermodel.getSearchSexBySession());
		// parse UserProfile
		UserProfileModel userProfileModel = usermodel.getUserProfileModel();
		if (userProfileModel != null && userProfileModel.getJsonData() != null) {
			jsonData.put("userInfo", userProfileModel.getJsonData());
		}
		return jsonData;
	}
	
	public static JSONObject userModelToJson(UserModel model,JSONArray friendList,JSONArray myloveList,JSONArray folowerList) throws JSONException{
		JSONObject userJson = userModelToJson(model);
		JSONObject relateds = new JSONObject();
		// org.json drops a key whose value is null, so a null list leaves that key out of
		// relateds.
		relateds.put("friendList", friendList);
		relateds.put("myloveList", myloveList);
		relateds.put("folowerList", folowerList);
		userJson.put("relateds", relateds);
		return userJson;
	}
}
