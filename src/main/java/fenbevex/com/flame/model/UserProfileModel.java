/*
 * Wraps a user-profile JSON object, the jsonData from JSONObjectUtil, and splits its keys into
 * typed views. initData routes "profile_photos" into a ProfilePhotosModel, "follow_state" into a
 * MapStringIntModel, and every other key as a string into items. setValue writes to both items and
 * jsonData so the two stay in step. Photo add and delete edit the JSON array and then rerun
 * initData to rebuild the photo view. The share counters and last share time are kept as strings
 * and parsed on read.
 */
package fenbevex.com.flame.model;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.util.common.CalendarUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.json.JSONObjectUtil;

public class UserProfileModel extends JSONObjectUtil {
    private final String TAG = getClass().getSimpleName();

    ProfilePhotosModel profilePhotosModel;
    MapStringIntModel followStateModel;
    /**
     * Holds every key except the photo and follow-state keys, as strings. UserModel reads this map
     * directly to build request parameters.
     */
    Map<String, String> items = new HashMap<>();

    public UserProfileModel(){
        // No initData call happens here, so items and the typed views start empty until values are
        // set.
        super(new JSONObject(), -1, -1l,"");
    }
    public UserProfileModel(JSONObject jsonObject) {
        super(jsonObject);
        initData();

    }
    private void initData() {
        // initData is rerun after each photo edit. It overwrites entries in place and never clears
        // items, so a key removed from jsonData would keep its old item.
        for (Iterator it = jsonData.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            try {
                int filedType = -1;
                switch (key) {
                    case "profile_photos":
                        filedType = 0;
                        break;
                    case "follow_state":
                        filedType = 1;
                        break;
                    default:
                        break;
                }
                switch (filedType) {
                    case 0:
                        // A key that is present but JSON null leaves the previous model in place
                        // instead of resetting it.
                        if (jsonData.has(key) && !jsonData.isNull(key)) {
                            profilePhotosModel = new ProfilePhotosModel(jsonData.getJSONArray(key));
                        }
                        break;
                    case 1:
                        if (jsonData.has(key) && !jsonData.isNull(key)) {
                            followStateModel = new MapStringIntModel(jsonData.getJSONObject(key));
                        }
                        break;
                    default:
                        // A value that getString rejects throws JSONException. The catch below
                        // skips just that key and moves on to the next.
                        items.put(key, jsonData.getString(key));
                        break;
                }
            } catch (JSONException e) {
            }
        }
    }
    public void setValue(String key,String value){
        if(items == null){
            new HashMap<>();
        }
        // Both stores are updated, so a later initData rerun reproduces the same item.
        items.put(key,value);
        try {
            jsonData.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public Object getValue(String key){
        Object res = null;
        try{
            res = items.get(key);
        }catch (Exception e){
        }
        return res;
    }
    /**
     * A missing value, or one that is not a number, returns null.
     */
    public Float getMoney() {
        Float res = null;
        try{
            Object value = getValue("money");
            // The value is parsed as a float from its string form, so "12.5" gives 12.5f.
            if(value != null){
                res = Float.valueOf(value.toString());
            }
        }catch (NumberFormatException e){
        }
        return res;
    }

    public Integer getShareTimes() {
        Integer res = null;
        try{
            Object value = getValue("shareTimes");
            if(value == null){
            }else{
                // A missing or non-numeric count gives null.
                res = Integer.valueOf(String.valueOf(value));
            }
        }catch (NumberFormatException e){
        }
        return res;
    }
    public void increaseShareTimes() {
        Integer times = getShareTimes();
        // No stored count counts as 0, so the first share stores "1", and "4" becomes "5".
        if(times == null){
            times = 0 ;
        }
        times ++;
        setShareTimes(times);
    }
    public void setShareTimes(Integer value) {
        setValue("shareTimes",String.valueOf(value));
    }

    public Long getLastShareTime() {
        Long res = null;
        try{
            Object value = getValue("lastShareTime");
            if(value == null){
                res = null;
            }else{
                Long timestamp = Long.valueOf(String.valueOf(value));
                // The stored value is in the form produced by CalendarUtil.javaTimeToPhpTime, and
                // it is converted back before being returned.
                res = CalendarUtil.phpTimeToJavaTime(timestamp);
            }
        }catch (NumberFormatException e){
        }
        return res;
    }
    public void setLastShareTime() {
        setLastShareTime(CalendarUtil.javaTimeToPhpTime(System.currentTimeMillis()));
    }

    public void setLastShareTime(Long lastShareTime) {
        // A null time is ignored and keeps any earlier value.
        if (lastShareTime != null) {
            setValue("lastShareTime", String.valueOf(lastShareTime));
        }
    }

    public Long getShareTimePassed() {
        // This is the difference between now in milliseconds and the converted last share time, or
        // null if there has never been a share.
        return getLastShareTime() == null ? null : ( System.currentTimeMillis() - getLastShareTime());
    }
    public String getCanShareTime() {
        if (getShareTimePassed() == null) {
            return "";
        }
        // One day is 86,400,000 ms. After 3,600,000 ms have passed, 82,800,000 ms remain, which
        // CalendarUtil.formatDuring splits into the "h" and "m" parts shown. After more than a
        // day, the remainder is negative and is still passed on.
        long during = 24 * 60 *60*1000 - getShareTimePassed();

        Bundle bundle = CalendarUtil.formatDuring(during) ;
        return bundle == null ? "" : String.valueOf(bundle.getLong("h")) + "小时" + String.valueOf(bundle.getLong("m")) + "分钟";
    }
    public boolean isShareTimePassed() {
        // This is true when there has never been a share or when strictly more than a day has
        // passed. Exactly 86,400,000 ms still returns false.
        return getShareTimePassed() == null || getShareTimePassed() > (24 * 60 *60*1000);
    }
    public String getStringValue(String key) {
        String res = null;
        try {
            // A missing key makes toString throw on null. The catch turns that into a null result.
            res = getValue(key).toString();

        } catch (Exception e) {
        }
        return res;
    }
    public Integer getIntegerValue(String key) {
        Object value = getValue(key);
        Integer res = null;
        try {
            // A missing key or a non-integer string gives null, so "25" yields 25 while "25.0"
            // yields null.
            res = Integer.parseInt(value.toString());

        } catch (Exception e) {
        }
        return res;
    }
    public Map<String, String> getItems() {
        return items;
    }
    public List<MapStringStringModel> getPhotos( ){
        return profilePhotosModel == null ? null : profilePhotosModel.getItems();
    }
    public int getPhotoNumber(){
        return profilePhotosModel == null ? 0 : profilePhotosModel.getPhotoNumber();
    }

    boolean addPhoto(int id,String bigpic, String smallpic) {
        JSONArray photos = null;
        try {
            // A missing or non-array "profile_photos" throws, and a fresh empty array is attached
            // in its place.
            photos = jsonData.getJSONArray("profile_photos");
        } catch (JSONException e) {
            photos = new JSONArray();
            try {
                jsonData.put("profile_photos", photos);
            } catch (JSONException e1) {
                LogUtil.e(TAG, "addPhoto el", e1);

            }
        }
        //创建JsonObject对象

        try {
            JSONObject photo = new JSONObject();
            photo.put("id", id);
            photo.put("bigpic", bigpic);
            photo.put("smallpic", smallpic);
            // The photo is appended without any check for an existing id, so duplicates are
            // possible. The method returns true no matter what.
            photos.put(photo);
            jsonData.put("profile_photos", photos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initData();
        return true;
    }
    public boolean deletePhoto(int id) throws JSONException {
        if (!jsonData.has("profile_photos")) {
            return false;
        }
        // Elements are rebuilt into a new array rather than removed in place. Every entry whose id
        // matches is dropped, and true is returned even when none matched.
        JSONArray photos = jsonData.getJSONArray("profile_photos");
        if(photos==null || photos.length() <= 0){
            return false;
        }
        JSONArray photosNew = new JSONArray();
        for (int i = 0; i < photos.length(); i++) {
            JSONObject photo = photos.getJSONObject(i);
            // An element without an int "id" throws JSONException out of the method before
            // jsonData is replaced.
            int photoId = photo.getInt("id");
            if (photoId != id) {
                photosNew.put(photo);
            }
        }

        jsonData.put("profile_photos", photosNew);
        initData();
        return true;
    }
    String getAvatarSmall() {
        Object res = getValue("avatar_small");
        return res == null ? null :
                res.toString();

    }
}
