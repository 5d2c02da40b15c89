/*
 * Keeps session values in the FLAME_SESSION preferences file through accessors over fixed keys:
 * the openId and uid strings, the search sex, two like/unlike flags and a device UUID. The like
 * and unlike setters only write true, so those flags go back to false only through clear.
 * isSearchConditionChange is a static field held in memory rather than in the file, so all
 * instances share it and it starts as false again after a process restart.
 */
package fenbevex.com.flame.util.sharedPreferences;

import android.content.Context;

import java.util.UUID;

import fenbevex.com.flame.util.common.StringUtil;

public class SessionUtil extends BaseSharedPreferences {

	public SessionUtil(Context context) {
		super(context, "FLAME_SESSION");
	}

	/**
	 * 设置登录时腾讯的返回的openId的id
	 * 
	 * @param tencentOpenId
	 */
	public void setOpenId(String tencentOpenId) {
		this.putString("KEY_TENCENT_OPENID", tencentOpenId);
	}

	public String getOpenId() {
		// An empty string means no openId has been stored.
		return this.getString("KEY_TENCENT_OPENID", "");
	}
	
	/**
	 * 设置用户id
	 * 
	 * @param uid
	 */
	public void setUId(String uid) {
		this.putString("KEY_UID", uid);
	}

	public String getUId() {
		// An empty string means no uid has been stored.
		return this.getString("KEY_UID", "");
	}
	
	/**
	 * 获取搜索对象的性别
	 * @return
	 */
	public int getSearchSex(){
		// 0 is returned when no search sex has been saved.
		return this.getInt("KEY_SEARCH_SEX", 0);
	}
	
	/**
	 * 设置搜索对象的性别
	 * @param searchSex
	 */
	public void setSearchSex(int searchSex){
		this.putInt("KEY_SEARCH_SEX", searchSex);
	}

	/**
	 * 搜索条件是否改变
	 */
	static boolean isSearchConditionChange = false;

	public static boolean isSearchConditionChange(){
		return isSearchConditionChange;
	}

	public static void setIsSearchConditionChange(boolean isSearchConditionChange){
		SessionUtil.isSearchConditionChange = isSearchConditionChange;
	}

	public void setIsLikeButtonClicked(){
		this.putBoolean("KEY_IS_LIKE_BUTTON_CLICKED", true);
	}

	public boolean getIsLikeButtonClicked(){
		return this.getBoolean("KEY_IS_LIKE_BUTTON_CLICKED", false);
	}
	
	public void setIsUnlikeButtonClicked(){
		this.putBoolean("KEY_IS_UNLIKE_BUTTON_CLICKED", true);
	}
	public boolean getIsUnlikeButtonClicked(){
		return this.getBoolean("KEY_IS_UNLIKE_BUTTON_CLICKED", false);
	}

	public String getUUID() {
		// When StringUtil.isEmpty reports the stored value empty, a new random UUID is made and
		// saved, so later calls return the same value until the file is cleared.
		String uuid = this.getString("KEY_UUID", "");
		if (StringUtil.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			this.putString("KEY_UUID",uuid);
		}
		return uuid;
	}
}
