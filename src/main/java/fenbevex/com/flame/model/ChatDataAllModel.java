/*
 * Parses a chat payload into optional sub-models: profile setting and user info from myInfo, a
 * date list from dates, and system settings from systemSetting. A key that is missing or JSON null
 * leaves its field null.
 */
package fenbevex.com.flame.model;

import org.json.JSONArray;
import org.json.JSONObject;

import fenbevex.com.flame.util.common.LogUtil;

public class ChatDataAllModel {
    public UserProfileSettingModel userProfileSettingModel;
    public UserProfileModel userProfileModel;
    public DateDataModel dateDataModel;
    public SystemSettingModel systemSettingModel;

    public JSONObject data;

    public ChatDataAllModel(JSONObject data) {
        try {
            // The raw payload is kept even when parsing fails.
            this.data = data;
            // A null payload yields an object with every field null.
            if (data != null) {
                if (data.has("myInfo") && !data.isNull("myInfo")) {
                    JSONObject myInfo = data.getJSONObject("myInfo");
                    if (myInfo.has("user_profile_setting") && !myInfo.isNull("user_profile_setting")) {
                        userProfileSettingModel = new UserProfileSettingModel(myInfo.getJSONObject("user_profile_setting"));
                    }
                    if (myInfo.has("userInfo") && !myInfo.isNull("userInfo")) {
                        userProfileModel = new UserProfileModel(myInfo.getJSONObject("userInfo"));
                    }
                }
                if (data.has("dates") && !data.isNull("dates")) {
                    JSONArray dateArray = data.getJSONArray("dates");
                    dateDataModel = new DateDataModel(dateArray);
                }
                if (data.has("systemSetting") && !data.isNull("systemSetting")) {
                    JSONObject jsonObject = data.getJSONObject("systemSetting");
                    this.systemSettingModel = new SystemSettingModel(jsonObject);
                }
            }
        } catch (Exception e) {
            LogUtil.e("ChatDataAllModel", e.toString());
        }
    }
}
