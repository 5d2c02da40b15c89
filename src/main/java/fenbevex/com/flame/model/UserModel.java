/*
 * Adapts a User record for the app. The constructor hands the record to
 * CommonUtil.cloneDeclaredField, and the class adds search preferences, an online flag and an
 * attached UserProfileModel. Any profile values that are present override the base fields. Search
 * getters fall back to the user's own sex, city or province when no explicit value is set. The
 * display helpers build localized text for the date expense, the payer and the date content.
 * Static helpers build numbered test users as a JSON array.
 */
package fenbevex.com.flame.model;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.dao.User;
import fenbevex.com.flame.datatest.TestCardData;
import fenbevex.com.flame.util.common.CalendarUtil;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.sharedPreferences.SessionUtil;

/**
 * 用户信息类
 */
public class UserModel extends User {
    private static final String TAG = UserModel.class.getSimpleName();

    /**
     * Zero means not chosen yet. getSearchSex fills it in lazily from the user's own sex.
     */
    int searchSex = 0;
    /**
     * Search filters. When these are empty, the getters fall back to the user's own province or
     * city, or to null for the ages.
     */
    String searchProvince;
    String searchCity;
    String searchAge_min;
    String searchAge_max;
    boolean isOnline;

    public UserModel() {
    }

    public UserModel(User user) {
        clone(user);
    }

    public void clone(User user) {
        // Fields come only from what CommonUtil.cloneDeclaredField sets from the given user onto
        // this instance; no other state is touched.
        CommonUtil.cloneDeclaredField(user, this);
    }

    /**
     * 生成测试用户列表
     *
     * @return JSONArray
     */
    public static JSONArray genarateTestUsers(int start, int end, String uname, Integer sex, Integer age, String city) {
        JSONArray users = new JSONArray();
        // The range is half-open, so start 3 and end 6 give users 3, 4 and 5. Each user is
        // serialized and then given a userInfo object before it is added.
        for (int i = start; i < end; i++) {
            UserModel userModel = genarateTestUser(uname, sex, age, city, i);
            JSONObject jsonUser = CommonUtil.objectToJSONObject(userModel);
            getTestUserInfo(jsonUser);
            users.put(jsonUser);
        }
        return users;
    }

    /**
     * 生成测试用户
     *
     * @return UserModel
     */
    public static UserModel genarateTestUser(String uname, Integer sex, Integer age, String city, int i) {
        String avatar_big;
        Date date = new Date();
        // The uid is the current time, converted by CalendarUtil.javaTimeToPhpTime, plus the
        // index. Users made in the same call therefore get distinct, consecutive uids.
        long uid = CalendarUtil.javaTimeToPhpTime(date.getTime()) + i;

        String[] img = TestCardData.testImg;
        // The female image set is used only when sex is exactly 2. Passing a null sex throws a
        // NullPointerException on unboxing before any user is built.
        if (sex != 2) {
            img = TestCardData.testImgMale;
        }
        // The first image is the fallback. When i is past the end of the array, the exception is
        // logged and img[0] stays.
        avatar_big = img[0];
        try {
            avatar_big = img[i];
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        // The index doubles as the row id and the plain-string second name field, and the name is
        // uname followed by i, so "test" with i = 4 gives "test4".
        User user = new User((long) i, uid, "" + uname + i, String.valueOf(i), sex, age, "", "", city, "", avatar_big, "", "", "", 300, 0, 64);
        return new UserModel(user);
    }

    private static void getTestUserInfo(JSONObject jsonUser) {

        String space_link = "space_link";

        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("space_link", space_link);
            jsonUser.put("userInfo", userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getSearchSex() {
        // The opposite sex is derived only while nothing is chosen: sex 1 gives 2, and sex 2 gives
        // 1. Any other sex, including null, leaves 0, and a derived value stays cached in the
        // field.
        if(searchSex == 0 && getSex() != null){
            if(getSex()==1){
                searchSex = 2;
            }else if(getSex()==2){
                searchSex = 1;
            }
        }

        return searchSex;
    }

    public int getSearchSexBySession() {
        SessionUtil sessionUtil = BaseApp.getAppModel().getSessionUtil();
        // The session value wins. Only when it is 0 is a value computed and written back, so later
        // calls read it from the session, even if the stored value is still 0.
        int searchSex = sessionUtil.getSearchSex();
        if(searchSex == 0) {
            searchSex = getSearchSex();
            sessionUtil.setSearchSex(searchSex);
        }
        return searchSex;
    }

    public void setSearchSex(int searchSex) {
        this.searchSex = searchSex;
    }

    public String getSearchCity() {
        if(!StringUtil.isEmpty(searchCity)){
            return searchCity;
        }
        return getCity();

    }

    public String getSearchAge_min() {
        // An empty string is reported as null, so callers can treat "no bound" and "blank bound"
        // the same way.
        if(!StringUtil.isEmpty(searchAge_min)){
            return searchAge_min;
        }
        return null;
    }
    public String  getSearchAge_max() {
        if(!StringUtil.isEmpty(searchAge_max)){
            return searchAge_max;
        }
        return null;
    }

    public String getSearchProvince() {
        if(!StringUtil.isEmpty(searchProvince)){
            return searchProvince;
        }
        return getProvince();

    }
    /**
     * Every sex other than 1, an unset one included, is shown as females.
     */
    public String getSexString(Context context) {
        // Only the value 1 maps to the males string, so null and any other code fall into the else
        // branch.
        if(getSex()!=null && getSex()==1){
            return context.getResources().getString(R.string.males);
        }else{
            return context.getResources().getString(R.string.females);
        }
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }



    /**
     * This is optional. Photo, money and small-avatar accessors return null or 0 while it is
     * unset, while addPhoto and setMoney create it on demand.
     */
    UserProfileModel userProfileModel;
    public UserProfileModel getUserProfileModel() {
        return userProfileModel;
    }
    public void setUserProfileModel(UserProfileModel userProfileModel) {
        // A null argument is ignored and keeps the current profile. Otherwise each base field is
        // overwritten only when its profile key exists and parses, so a non-numeric "age" leaves
        // the stored age alone.
        if(userProfileModel != null){
            this.userProfileModel = userProfileModel;
            String res;
            res = userProfileModel.getStringValue("uname");
            if(res !=null){
                setUname(res);
            }
            Integer resInt;
            resInt = userProfileModel.getIntegerValue("sex");
            if(resInt !=null){
                setSex( resInt);
            }
            res = userProfileModel.getStringValue("province");
            if(res !=null){
                setProvince(res);
            }
            res = userProfileModel.getStringValue("city");
            if(res !=null){
                setCity(res);
            }
            res = userProfileModel.getStringValue("plan");
            if(res !=null){
                setPlan(res);
            }
            resInt = userProfileModel.getIntegerValue("age");
            if(resInt !=null){
                setAge(resInt);
            }
            res = userProfileModel.getStringValue("avatar_big");
            if(res !=null){
                setAvatar_big(res);
            }
            resInt = userProfileModel.getIntegerValue("dateMoney");
            if(resInt !=null){
                setDateMoney( resInt);
            }
            resInt = userProfileModel.getIntegerValue("dateWhoPay");
            if(resInt !=null){
                setDateWhoPay( resInt);
            }
            resInt = userProfileModel.getIntegerValue("dateContent");
            if(resInt !=null){
                setDateContent( resInt);
            }

        }
    }
    public int getPhotoNumber(){
        return userProfileModel == null ? 0 :userProfileModel.getPhotoNumber();
    }
    public List<MapStringStringModel> getPhotos( ){
        return userProfileModel == null ? null :userProfileModel.getPhotos();
    }

    @Override
    public Integer getDateMoney() {
        // Null is normalized to -1, so callers of this override never see null. -1 is the "not
        // set" marker that isDateHasSet and the string helpers test for.
        if(super.getDateMoney()==null || super.getDateMoney() == -1){
            return -1;
        }
        return super.getDateMoney();
    }

    public String getSubUname() {
        return getSubUname(6);
    }
    public String getSubUname(int subNumber) {
        return StringUtil.subString(getUname(), subNumber);
    }
    public boolean addPhoto(int photoId,String bigpic, String smallpic){
        if(userProfileModel == null){
            userProfileModel = new UserProfileModel();
        }
        // Profile-side photo handling decides the result. A newly created profile starts with no
        // JSON photo array.
        return userProfileModel.addPhoto(photoId,bigpic,smallpic);
    }
    public boolean deletePhoto(int id) throws JSONException {
        if(userProfileModel == null){
            // When there is no profile, there are no photos to remove, so false is returned
            // without touching anything.
            return false;
        }
        return userProfileModel.deletePhoto(id);
    }

    public Map<String, String> getNetRequestParam() {
        Map<String, String> map = new HashMap<>();
        if (userProfileModel != null) {
            // Every profile item is copied first. The uid, uname, age and sex put after it
            // overwrite any item with the same key, so the base fields take precedence.
            for (Map.Entry<String, String> entry : userProfileModel.items.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        map.put("uid", String.valueOf(getUid()));
        if (getUname() != null) {
            map.put("uname", getUname());
        }
        if (getAge() != null) {
            map.put("age", String.valueOf(getAge()));
        }
        if (getSex() != null) {
            map.put("sex", String.valueOf(getSex()));
        }
        return map;
    }

    public boolean isDateHasSet() {
        // getDateMoney already maps null to -1, so in practice only the -1 test decides the
        // result.
        return getDateMoney() != null && getDateMoney() != -1;
    }

    public static String getMeString(Context context) {
        return context.getString(R.string.me);
    }
    public static String getTaString(Context context) {
        return context.getString(R.string.ta);
    }
    public static String getAAString(Context context) {
        return context.getString(R.string.aa);
    }
    public List<Integer> getHaveStringResIdsByDateContent() {
        if (getDateContent() == null) {
            return null;
        }
        return DateContentStringModel.getHaveIdsByDateContent(getDateContent());
    }
    public String getNameAgeSex(Context context) {
        // Each present part is joined with three spaces, as in "Lily   25   females". An age of 0
        // or below is skipped. The sex part is always present, because getSexString never returns
        // an empty localized value by code path.
        StringBuilder name_Age_Sex = new StringBuilder("");
        if (!StringUtil.isEmpty(getUname())) {
            name_Age_Sex.append(getUname());
        }
        if (getAge() != null && getAge() > 0) {
            name_Age_Sex.append("   ");
            name_Age_Sex.append(getAge());
        }
        String sex = getSexString(context);
        if (!StringUtil.isEmpty(sex)) {
            name_Age_Sex.append("   ");
            name_Age_Sex.append(sex);
        }
        return name_Age_Sex.toString();
    }

    public String getStringDate(Context context, String defualtStr) {
        String res = defualtStr;
        // If any part of building the text throws, the caller's default string is returned
        // unchanged.
        try {
            res = getDateMoneyStringWithTitle(context) + "  " + getWhoPayStringWithTitle(context) + "\n" + getDateContentStringWitchTitle(context);
        } catch (Exception e) {
        }
        return res;
    }
    public String getDateContentStringWitchTitle(Context context) {
        return StringUtil.getString(context, R.string.date_content) + getDateContentString(context);
    }
    public String getWhoPayStringWithTitle(Context context) {
        return StringUtil.getString(context, R.string.who_is_paying) + getWhoPayString(context);
    }
    public String getDateMoneyStringWithTitle(Context context) {
        return StringUtil.getString(context, R.string.dating_expense) + getDateMoneyString(context);
    }
    public String getDateMoneyString(Context context) {
        String res = StringUtil.getStringUnfilled(context);
        String currency_symbol = StringUtil.getCurrencySymbol(context);
        // When the amount is set, it is prefixed with the currency symbol, so 200 becomes
        // symbol+"200". Otherwise the localized "unfilled" text is shown.
        if (getDateMoney() != null && getDateMoney() != -1) {
            res = currency_symbol + getDateMoney();
        }
        return res;
    }

    public String getWhoPayString(Context context) {
        String res;
        if (getDateWhoPay() != null && getDateWhoPay() != -1) {
            // Code 0 means the other party pays, 1 means me and 2 means split. Null, -1 and any
            // other code show the unfilled text.
            switch (getDateWhoPay()) {
                case 0:
                    res = getTaString(context);
                    break;
                case 1:
                    res = getMeString(context);
                    break;
                case 2:
                    res = getAAString(context);
                    break;
                default:
                    res = StringUtil.getStringUnfilled(context);
                    break;
            }
        } else {
            res = StringUtil.getStringUnfilled(context);
        }
        return res;
    }
    public String getWhoPayFullString(Context context) {
        String[] arr = context.getResources().getStringArray(R.array.Payment_Method);

        Integer id = getDateWhoPay();
        String res = "";
        try {
            // A null payer code fails on unboxing, and an index outside the array fails too. Both
            // are swallowed and leave "".
            res = arr[id];
        } catch (Exception e) {
        }
        return res;
    }


    public String getDateContentString(Context context) {
        String res = "";
        List<Integer> ids = getHaveStringResIdsByDateContent();
        if (ids != null) {
            // Each label is followed by a space, so the result has a trailing space, and an empty
            // id list yields "". Only a null list gives the unfilled text.
            for (Integer id : ids) {
                String s = StringUtil.getString(context, id);
                res += s + " ";
            }
        } else {
            res = StringUtil.getStringUnfilled(context);
        }

        return res;
    }

    public Float getMoney() {
        return userProfileModel == null ? null :userProfileModel.getMoney();
    }
    public void setMoney(Double totalMonney) {
        if(userProfileModel == null){
            userProfileModel = new UserProfileModel();
        }
        // The total is stored as its string form under "money", and getMoney later parses it back
        // as a Float.
        userProfileModel.setValue("money",totalMonney.toString());
    }

    public String getAvatarSmall(){
        return userProfileModel == null ? null :userProfileModel.getAvatarSmall();
    }
    public String getAvatarSmallOrBig() {
        // The small avatar is preferred. The big one is used when the profile is missing or its
        // small avatar is empty.
        return !StringUtil.isEmpty(getAvatarSmall()) ? getAvatarSmall() : getAvatar_big();
    }

}
