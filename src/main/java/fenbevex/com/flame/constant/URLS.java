package fenbevex.com.flame.constant;

import android.content.Context;

/**
 * Backend addresses. The base is the system property flame.server (no trailing slash),
 * by default this machine: "http://127.0.0.1:8080".
 */
public class URLS {

    private static String url(String path) {
        // The path is appended as is, so the base and the path together must form the address; the
        // default stands in only when the property is unset.
        return System.getProperty("flame.server", "http://127.0.0.1:8080") + path;
    }

    public static String doLogin(Context context) {
        return url("/doLogin");
    }

    public static String getUserInfoByOpenId(Context context) {
        return url("/getUserInfoByOpenId");
    }

    public static String isOpenIdExist(Context context) {
        return url("/isOpenIdExist");
    }

    public static String phoneUploadUserInfo(Context context) {
        return url("/phoneUploadUserInfo");
    }

    public static String getChatDataAll(Context context) {
        return url("/getChatDataAll");
    }

    public static String doSearch(Context context) {
        return url("/doSearch");
    }

    public static String saveAvatarBase64(Context context) {
        return url("/saveAvatarBase64");
    }

    public static String savePhotoBase64_phone(Context context) {
        return url("/savePhotoBase64_phone");
    }

    public static String replacePhoto_phone(Context context) {
        return url("/replacePhoto_phone");
    }

    public static String deletePhoto(Context context) {
        return url("/deletePhoto");
    }

    public static String reportUser(Context context) {
        return url("/reportUser");
    }

    public static String changeLocation(Context context) {
        return url("/changeLocation");
    }

    public static String doResetPassword_phone(Context context) {
        return url("/doResetPassword_phone");
    }

    public static String uploadDateSetting_phone(Context context) {
        return url("/uploadDateSetting_phone");
    }

    public static String uploadDate_phone(Context context) {
        return url("/uploadDate_phone");
    }

    public static String changeDateState(Context context) {
        return url("/changeDateState");
    }

    public static String sign(Context context) {
        return url("/sign");
    }

    public static String verify(Context context) {
        return url("/verify");
    }

    public static String addMoney(Context context) {
        return url("/addMoney");
    }

    public static String getWeixinPayReqData(Context context) {
        return url("/getWeixinPayReqData");
    }

    public static String changeUserBasic(Context context) {
        return url("/changeUserBasic");
    }

    public static String spendMoney(Context context) {
        return url("/spendMoney");
    }

    public static String updateTimeField(Context context) {
        return url("/updateTimeField");
    }

    public static String record(Context context) {
        return url("/record");
    }

    /**
     * The policy and service pages come from the same base as the API calls.
     */
    public static String getPolicyUrl(Context context) {
        return url("/policy");
    }

    public static String getServiceUrl(Context context) {
        return url("/service");
    }
}
