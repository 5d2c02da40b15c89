/*
 * Builds form-parameter maps for each server operation and tags each with a "key" string naming
 * the operation. All maps go through request, which queues them via VolleyUtil. Every request
 * reuses the one success listener and one error listener built in the constructor, so replies are
 * not tied to their call site. doResponse wraps the reply JSON in a NetResponseMode, and doError
 * builds one with key KEY_ERRO. Both hand it to the actions creator, where the key tells which
 * operation answered. Operation methods return false only when their own input checks fail;
 * otherwise they return request's result.
 */
package fenbevex.com.flame.util.volley;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.common.base.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.constant.URLS;
import fenbevex.com.flame.constant.UserConstants;
import fenbevex.com.flame.dao.User;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.model.DateSettingModel;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.model.RecordModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.CardStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.CalendarUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.PhoneUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.image.ImageUtil;
import fenbevex.com.flame.util.validator.PhoneNumValidator;
import fenbevex.com.flame.util.validator.Validator;

public class NetRequestUtil {


    protected static NetRequestUtil instanse;

    /**
     * 查找用户的页码
     */
    public static int searchUserPage = 0;
    final String TAG = "NetRequestUtil";
    final String TAG_LOG = "NetRequestUtil:";
    BaseApp baseApp;
    AppModel appModel;
    Response.ErrorListener errorListener;
    Response.Listener<JSONObject> listener;
    CardStore cardStore;
    UserStore userStore;
    VolleyUtil volleyUtil;
    String actiongKey = "";

    /**
     * The card store, user store and Volley helper are cached from the app model here, and no
     * shown code reassigns them afterwards.
     */
    protected NetRequestUtil(BaseApp baseApp, AppModel appModel) {
        this.baseApp = baseApp;
        this.appModel = appModel;
        cardStore = appModel.getCardStore();
        userStore = appModel.getUserStore();
        volleyUtil = appModel.getVolleyUtil();

        // The listeners must exist before the first request, because request passes these fields
        // straight to the queue.
        initListeners();
    }

    /**
     * The instance is created lazily. The first call's baseApp and appModel are used, and later
     * calls get that same instance whatever they pass.
     */
    public static NetRequestUtil get(BaseApp baseApp, AppModel appModel) {
        if (instanse == null) {
            instanse = new NetRequestUtil(baseApp, appModel);
        }

        return instanse;
    }

    /**
     * Calling this again replaces both fields with fresh listeners. Only requests queued
     * afterwards use the new ones.
     */
    public void initListeners() {
        listener = getListener();
        errorListener = getErrorListener();
    }

    public Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any VolleyError from any request ends up here. doError does not read the error
                // object, so only the KEY_ERRO marker reaches the handlers.
                LogUtil.e(TAG, "volleyUtil.addJsonObjectRequest 错误");

                doError(volleyError);
            }
        };
    }

    public Response.Listener<JSONObject> getListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Exceptions from response handling are caught and logged, so they do not
                // propagate out of the Volley delivery callback.
                try {
                    doResponse(jsonObject);
                } catch (Exception e) {
                    LogUtil.e(TAG + "::onResponse", e);
                }
            }
        };
    }


    /**
     * This shorthand passes no action name and no target user, so request skips the RecordModel
     * wrapping.
     */
    public boolean request(String url, Map<String, String> param) {
        return request(url, param, null, null);
    }

    public boolean request(String url, Map<String, String> param, String actionName, Long toUid) {
        return request(url, param, actionName, toUid, null);
    }

    /**
     * Adds the dv marker to the caller's map, or to a new map when it is null; the caller's map is
     * changed in place. When the map has a key and an action name is given, it is then replaced by
     * RecordModel's wrapped map. Example: doLogin passes key KEY_DO_LOGIN and action name 登录, so
     * the map is rewritten through getPhpParamForCommon before queuing. updateTimeField passes no
     * action name, so its map is sent with only dv added.
     */
    public boolean request(String url, Map<String, String> param, String actionName, Long toUid, String other) {
        if (param == null) {
            param = new HashMap<>();
        }

        param.put("dv", "adroid_native");

        //执行请求
        String actionKey = param.get("key");
        // Recording needs both the action name and the operation key; if either is empty, the
        // plain map is sent.
        if (!StringUtil.isEmpty(actionName) && !StringUtil.isEmpty(actionKey)) {
            RecordModel recordModel = new RecordModel(actionKey, TAG, actionKey, toUid, actionName, other);
            // The returned map replaces the local reference, so its contents are what gets sent.
            // toUid and other take effect only along this path.
            param = recordModel.getPhpParamForCommon(param);
        }
        volleyUtil.addJsonObjectRequest(url, param, listener, errorListener, baseApp);

        // Returns true once the request is queued. The outcome arrives later through the shared
        // listeners, not through this value.
        return true;
    }

    public void doResponse(JSONObject jsonObject) {

        NetResponseMode netResponseMode = new NetResponseMode(jsonObject);

        LogUtil.d(TAG_LOG, "收到服务器响应: key=" + netResponseMode.key);
        // A second NetResponseMode is built from the same JSON for dispatch; the first one is used
        // only for the log line.
        doAction(new NetResponseMode(jsonObject));

    }

    public void doError(Exception e) {
        NetResponseMode netResponseMode = new NetResponseMode();
        // Only the key is filled in. It is the same KEY_ERRO value that NetResponseUtil's switch
        // handles.
        netResponseMode.key = "KEY_ERRO";

        doAction(netResponseMode);
    }

    private void doAction(NetResponseMode netResponseMode) {
        // All replies and errors pass through the actions creator; this class keeps no response
        // state of its own.
        appModel.getActionsCreator().receiveResponse(netResponseMode);
    }

    public boolean doLogin(String openId, String password) {
        return doLogin(openId, password, "KEY_DO_LOGIN");
    }

    public boolean doLogin_changePassword(String openId, String password) {
        return doLogin(openId, password, "KEY_DO_LOGIN_ON_CHANGE_PASSWORD_SUCCESS");
    }

    /**
     * Both login variants share this body and differ only in key, which lets the response side
     * tell a normal login from a login after a password change.
     */
    private boolean doLogin(String openId, String password, String key) {
        openId = PhoneNumValidator.trim(openId);
        // password is trimmed with no null check, so callers must pass a non-null password. openId
        // goes through PhoneNumValidator.trim instead.
        password = password.trim();


        Map<String, String> param = new HashMap<>();
        param.put("login_email", openId);
        param.put("login_password", password);
        param.put("key", key);

        String url = URLS.doLogin(baseApp);
        boolean isExcutSuccess = request(url, param, "登录", null);
        return isExcutSuccess;
    }

    public boolean getUserInfoByOpenId(String openId) {
        Map<String, String> param = new HashMap<>();
        param.put("openid", openId);
        param.put("key", "KEY_GET_USER_INFO_BY_OPEN_ID");

        String url = URLS.getUserInfoByOpenId(baseApp);
        boolean isExcutSuccess = request(url, param, "通过OPEN ID获取用户信息", null);
        return isExcutSuccess;
    }

    public boolean isOpenIdExist(String openId) {
        String url = URLS.isOpenIdExist(baseApp);
        Map<String, String> param = new HashMap<>();
        param.put("openid", openId);
        param.put("key", "KEY_IS_OPEN_ID_EXIST");

        boolean isExcutSuccess = request(url, param, "检查手机号是否注册过", null);
        return isExcutSuccess;
    }

    public boolean uploadUserInfo(String url, String imgBase64, User user) {
        boolean isExcutSuccess = false;
        // Returns false without sending when url is null, the image is null or empty, or
        // Validator.isUserComplate rejects the user.
        if (url == null || Strings.isNullOrEmpty(imgBase64) || !Validator.isUserComplate(user)) {
            return isExcutSuccess;
        }

        //上传资料
        Map<String, String> params = new HashMap<>();
        params.put("key", "KEY_UPLOAD_USER_INFO");
        params.put("image", imgBase64);
        params.put("openid", user.getOpenId());
        params.put("uname", user.getUname());
        params.put("sex", user.getSex().toString());
        params.put("age", user.getAge().toString());
        params.put("password", user.getPassword());
        if (user.getPlan() != null) {
            params.put("plan", user.getPlan());
        }

        // The channel, brand, model, OS version and version name fields are each added only when
        // their value is non-null.
        if (baseApp != null && PhoneUtil.getChannel(baseApp) != null) {
            params.put("channel", PhoneUtil.getChannel(baseApp));
        }

        if (PhoneUtil.getBrand() != null) {
            params.put("mobBrand", PhoneUtil.getBrand());
        }

        if (PhoneUtil.getModel() != null) {
            params.put("mobModel", PhoneUtil.getModel());
        }

        if (PhoneUtil.getVersion() != null) {
            params.put("mobVersion", PhoneUtil.getVersion());
        }

        if (baseApp != null && PhoneUtil.getVersionName(baseApp) != null) {
            params.put("versionName", PhoneUtil.getVersionName(baseApp));
        }

        if (baseApp != null) {
            // versionCode is turned into a number string, so it needs only baseApp to be present.
            params.put("versionCode", String.valueOf(PhoneUtil.getVersionCode(baseApp)));
        }

        //手机唯一号
        if (baseApp != null) {
            // machineId is added whenever baseApp is set, and getDeviceId's return value is not
            // checked.
            params.put("machineId", PhoneUtil.getDeviceId(baseApp));
        }

        params.put("platform", "android");

        isExcutSuccess = request(url, params, "上传用户数据", null);

        return isExcutSuccess;
    }

    /**
     * Loads the stored bitmap for the user's openId, encodes it as JPEG Base64 and uploads it to
     * the phone profile URL. Returns false before any encoding if the user is incomplete or no
     * bitmap is found.
     */
    public boolean uploadUserInfo(User user) {
        boolean isExcutSuccess = false;
        if (!Validator.isUserComplate(user)) {
            return isExcutSuccess;
        }
        //取图片
        Bitmap bitmap = ImageUtil.getBitmapByOpenId(user.getOpenId());
        if (bitmap == null) {
            return isExcutSuccess;
        }

        //获取上传字段
        String imgBase64 = ImageUtil.getJpegBase64(bitmap);

        isExcutSuccess = uploadUserInfo(URLS.phoneUploadUserInfo(baseApp), imgBase64, user);
        return isExcutSuccess;
    }

    public boolean getUserDataAllByUserId(String uid) {
        Map<String, String> param = new HashMap<>();
        // Sent under key GET_CHAT_DATA_ALL with the uid as current_id. The response side routes
        // the reply by that key.
        param.put("key", "GET_CHAT_DATA_ALL");
        param.put("current_id", uid);

        String url = URLS.getChatDataAll(baseApp);
        boolean isExcutSuccess = request(url, param, "取用户信息", null);
        return isExcutSuccess;
    }

    public boolean searchUser(MainActivity mainActivity, UserModel userModel) {
        boolean isExcutSuccess = false;

        // The card store's searching flag allows only one search at a time. It is set below only
        // when mainActivity is non-null, so a call without an activity does not block the next
        // search.
        if (cardStore.isSearching()) {
            return isExcutSuccess;
        }

        if (mainActivity != null) {
            mainActivity.getFragmentUtil().showRadarOrNot();
            cardStore.setIsSearching(true);
        }

        String url = URLS.doSearch(baseApp);

        Map<String, String> param = new HashMap<>();
        param.put("key", "KEY_DO_SEARCH");
        // The post-increment sends the current page and then advances the static counter. The
        // first search sends page 0 and leaves searchUserPage at 1. The counter is shared by all
        // callers.
        param.put("page", String.valueOf(searchUserPage++));
        int sex = userModel.getSearchSexBySession();
        // A sex of 0 means no filter and the parameter is omitted. Any other value is read again
        // from the session and sent.
        if (sex != 0) {
            param.put("sex", String.valueOf(userModel.getSearchSexBySession()));
        }

        if (userModel.getSearchAge_min() != null) {
            param.put("age_min", userModel.getSearchAge_min());
        }

        if (userModel.getSearchAge_max() != null) {
            param.put("age_max", userModel.getSearchAge_max());
        }

        if (userModel.getSearchCity() != null) {
            param.put("city", userModel.getSearchCity());
        }

        if (userModel.getSearchProvince() != null) {
            param.put("province", userModel.getSearchProvince());
        }

        // getUid is dereferenced without a guard, so userModel and its uid must be non-null. The
        // optional age, province and city filters above are sent only when set.
        param.put("uid", userModel.getUid().toString());

        isExcutSuccess = request(url, param, "查找用户", null);

        return isExcutSuccess;
    }

    public boolean uploadPhoto(String uid, String imgBase64, boolean isAvatar) {

        String url;
        if (isAvatar) {
            url = URLS.saveAvatarBase64(baseApp);
        } else {
            url = URLS.savePhotoBase64_phone(baseApp);
        }

        // isAvatar picks the URL, key and action name together. True sends KEY_CHANGE_AVATAR to
        // the avatar endpoint; false sends KEY_UPLOAD_PHOTO to the phone photo endpoint.
        String key = isAvatar ? "KEY_CHANGE_AVATAR" : "KEY_UPLOAD_PHOTO";
        String actionName = isAvatar ? "更改头像" : "上传照片";

        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("image", imgBase64);
        params.put("uid", uid);

        boolean isExcutSuccess = request(url, params, actionName, null);

        return isExcutSuccess;
    }

    public boolean deletePhoto(Long uid, Integer attachId) {
        boolean isExcutSuccess = false;
        if (attachId == null || uid == null) {
            return isExcutSuccess;
        }

        Map<String, String> params = new HashMap<>();
        params.put("key", "KEY_DELETE_PHOTO");
        params.put("uid", String.valueOf(uid));
        // A single attachment id is sent under the plural name attachIds.
        params.put("attachIds", String.valueOf(attachId));

        isExcutSuccess = request(URLS.deletePhoto(baseApp), params, "删除照片", null);
        return isExcutSuccess;
    }

    public boolean changeLocation(String uid, String province, String city) {
        // If uid, province or city is empty, the method returns false before logging or sending.
        if (StringUtil.isEmpty(uid)
                || StringUtil.isEmpty(province)
                || StringUtil.isEmpty(city)
                ) {
            return false;
        }

        LogUtil.d(TAG_LOG + ":changeLocation ", uid + "----" + province + "-------" + city);

        //上传资料
        Map<String, String> params = new HashMap<>();
        params.put("key", "KEY_CHANGE_LOCATION");
        params.put("uid", uid);
        params.put("province", province);
        params.put("city", city);

        // province + city is passed as the extra record value. For example, 广东 and 广州 give 广东广州.
        boolean isExcutSuccess = request(URLS.changeLocation(baseApp), params, "改变位置", null, province + city);

        return isExcutSuccess;
    }

    /**
     * There are no input checks, and the password is sent untrimmed, unlike in doLogin.
     */
    public boolean resetPassword(String openId, String password) {
        LogUtil.d(TAG_LOG + ":resetPassword ", openId);
        Map<String, String> params = new HashMap<>();
        params.put("key", "KEY_RESET_PASSWORD");
        params.put("openid", openId);
        params.put("password", password);

        boolean isExcutSuccess = request(URLS.doResetPassword_phone(baseApp), params, "更换密码", null);

        return isExcutSuccess;
    }

    public boolean uploadDateSetting(DateSettingModel dateSettingModel, boolean isRetrunGetDataAll) {
        // Rejects a null model, a null uid, a uid equal to UserConstants.NULL_UID and a date
        // content of 0.
        if (dateSettingModel == null
                || dateSettingModel.uid == null
                || dateSettingModel.uid == UserConstants.NULL_UID
                || dateSettingModel.getDateContent() == 0) {
            LogUtil.e(TAG, "uploadDateSetting 条件不完整");
            return false;
        }

        Map<String, String> params = new HashMap<>();
        params.put("key", "KEY_UPLOAD_DATE_SETTING");
        params.put("uid", dateSettingModel.uid.toString());
        params.put("dateMoney", String.valueOf(dateSettingModel.dateMoney));
        params.put("dateWhoPay", String.valueOf(dateSettingModel.dateWhoPay));
        params.put("dateContent", String.valueOf(dateSettingModel.getDateContent()));
        // The boolean is sent as the text true or false.
        params.put("isRetrunGetDataAll", String.valueOf(isRetrunGetDataAll));
        // userStore.changed is set before queuing, whatever the later outcome of the request.
        userStore.changed = true;
        boolean isExcutSuccess = request(URLS.uploadDateSetting_phone(baseApp), params, "上传约会设置", null);
        return isExcutSuccess;

    }

    public boolean uploadDate(DateModel dateModel) {
        if (!checkUploadDateCondition(dateModel)) {
            return false;
        }

        // The map comes from DateModel.getPhpParams and the key is added into it in place, so that
        // map must be mutable.
        Map<String, String> params = dateModel.getPhpParams();
        params.put("key", "KEY_UPLOAD_DATE");
        userStore.changed = true;
        boolean isExcutSuccess = request(URLS.uploadDate_phone(baseApp), params, "上传约会", null);
        return isExcutSuccess;
    }

    /**
     * Logs and returns false for a null model or one whose isComplate is false.
     */
    boolean checkUploadDateCondition(DateModel dateModel) {
        if (dateModel == null || !dateModel.isComplate()) {
            LogUtil.e(TAG, "uploadDate 条件不完整");
            return false;
        }

        return true;
    }

    public boolean changeDateState(Integer dateId, Integer dateState) {
        boolean isExcutSuccess = false;
        if (dateId == null || dateState == null) {
            LogUtil.e(TAG, "changeDateState 条件不完整");
            return isExcutSuccess;
        }

        Map<String, String> params = new HashMap<>();
        params.put("key", "KEY_CHANGE_DATE_STATE");
        params.put("dateId", dateId.toString());
        params.put("dateState", dateState.toString());

        // The dateState text is passed as the extra record value for the recorded action.
        isExcutSuccess = request(URLS.changeDateState(baseApp), params, "修改约会状态", null, dateState.toString());

        return isExcutSuccess;
    }

    public boolean signPay(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        Map<String, String> params = new HashMap<>();
        params.put("key", "KEY_SIGN");
        params.put("content", content);

        boolean isExcutSuccess = request(URLS.sign(baseApp), params, "数字签名", null);

        return isExcutSuccess;
    }

    public boolean verifyPay(Long uid, String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        Map<String, String> params = new HashMap<>();
        params.put("key", "KEY_VERIFY_PAY");
        params.put("content", content);
        // Only content is checked. uid.toString() is called directly, so uid must be non-null.
        params.put("uid", uid.toString());

        boolean isExcutSuccess = request(URLS.verify(baseApp), params, "验签", null);

        return isExcutSuccess;
    }


    public boolean addMoney(Long uid, Double totalFee, String outTradeNo, String platForm) {
        boolean isExcutSuccess = false;
        // Returns false for a null totalFee, a null uid or an empty outTradeNo. platForm is sent
        // as given.
        if (totalFee == null || uid == null || StringUtil.isEmpty(outTradeNo)) {
            return isExcutSuccess;
        }

        // When the C.isMockPay6Yuan flag is true, the caller's totalFee is replaced by 6.0 before
        // sending.
        if (C.isMockPay6Yuan) {
            totalFee = 6.0;
        }

        // ctime is the current time passed through CalendarUtil.javaTimeToPhpTime.
        Long timestamp = CalendarUtil.javaTimeToPhpTime(new Date().getTime());

        Map<String, String> params = new HashMap<>();
        params.put("key", "KEY_ADD_MONEY");
        params.put("totalFee", String.valueOf(totalFee));
        params.put("uid", uid.toString());
        params.put("outTradeNo", outTradeNo);
        params.put("subject", "约会费");
        params.put("body", "猎艳-约会费");
        params.put("platForm", platForm);
        params.put("ctime", String.valueOf(timestamp));

        isExcutSuccess = request(URLS.addMoney(baseApp), params, "增加钱数", null);

        return isExcutSuccess;
    }

    /**
     * @param outTradeNo 交易ID
     * @param body       交易描述
     * @param price      交易金额            （元）
     * @return
     */
    public boolean getWeixinPayReqData(String outTradeNo, String body, Double price) {
        boolean isExcutSuccess = false;
        if (TextUtils.isEmpty(outTradeNo) || TextUtils.isEmpty(body) || price == null) {
            return isExcutSuccess;
        }

        // Converts yuan to fen by multiplying by 100, and intValue below truncates toward zero.
        // For example, 12.5 yuan becomes 1250.0 and is sent as 1250.
        Double priceInFen = 100 * price;//分
        Map<String, String> params = new HashMap<>();
        params.put("key", "KEY_GET_WEIXIN_PAY_REQ_DATA");
        params.put("outTradeNo", outTradeNo);
        params.put("body", body);
        params.put("price", String.valueOf(priceInFen.intValue()));
        LogUtil.d(TAG, "getWeixinPayReqData", "url=" + URLS.getWeixinPayReqData(baseApp));
        isExcutSuccess = request(URLS.getWeixinPayReqData(baseApp), params, "获取微信支付请求数据", null);

        return isExcutSuccess;
    }

    /**
     * There are no checks. The primitive uid and attachId cannot be null, but imgBase64 is sent as
     * given.
     */
    public boolean replacePhoto(long uid, String imgBase64, int attachId) {
        Map<String, String> params = new HashMap<>();
        params.put("key", "KEY_REPLACE_PHOTO");
        params.put("uid", String.valueOf(uid));
        params.put("image", imgBase64);
        params.put("attachId", String.valueOf(attachId));

        boolean isExcutSuccess = request(URLS.replacePhoto_phone(baseApp), params, "替换照片", null);
        return isExcutSuccess;
    }

    public boolean changeUserBasic(UserModel userModel) {
        boolean isExcutSuccess = false;
        if (userModel == null
                || userModel.getUid() == null) {
            return isExcutSuccess;
        }

        // The base map comes from UserModel.getNetRequestParam and the key is added into it, so
        // that map must be mutable.
        Map<String, String> params = userModel.getNetRequestParam();

        params.put("key", "KEY_CHANGE_USER_BASIC");

        isExcutSuccess = request(URLS.changeUserBasic(baseApp), params, "更改用户基本资料", null);

        return isExcutSuccess;
    }

    /**
     * There are no checks; the three primitive values are sent as decimal text.
     */
    public boolean spendMoney(long uid, long toUid, int money) {
        Map<String, String> params = new HashMap<>();
        params.put("key", "KEY_SPEND_MONEY");
        params.put("uid", String.valueOf(uid));
        params.put("toUid", String.valueOf(toUid));
        params.put("money", String.valueOf(money));

        boolean isExcutSuccess = request(URLS.spendMoney(baseApp), params, "扣钱", null);
        return isExcutSuccess;
    }

    public boolean reportUser(long uid, long toUid, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("key", "KEY_REPORT_USER");
        params.put("uid", String.valueOf(uid));
        params.put("toUid", String.valueOf(toUid));
        params.put("content", content);

        // This is the only call here that passes a toUid to request, so the recorded action
        // carries the reported user.
        boolean isExcutSuccess = request(URLS.reportUser(baseApp), params, "举报", toUid);
        return isExcutSuccess;
    }

    /**
     * 更新用户的某个时间字段
     *
     * @param uid
     * @param fieldName
     * @return
     */
    public boolean updateTimeField(Long uid, String fieldName) {
        boolean isExcutSuccess = false;
        if (uid == null
                || StringUtil.isEmpty(fieldName)) {
            return isExcutSuccess;
        }

        Map<String, String> params = new HashMap<>();
        params.put("key", "KEY_UPDATE_TIME_FIELD");
        params.put("uid", String.valueOf(uid));
        params.put("fieldName", fieldName);

        // Uses the two-argument request, so no action name is given and the map is never wrapped
        // by RecordModel.
        isExcutSuccess = request(URLS.updateTimeField(baseApp), params);
        return isExcutSuccess;
    }

    /**
     * 记录点击／交易等等
     *
     * @param recordModel
     * @return
     */
    public boolean record(RecordModel recordModel) {

        boolean isExcutSuccess = false;
        if (recordModel == null
                || !recordModel.isComplate()) {
            return isExcutSuccess;
        }

        Map<String, String> params = new HashMap<>();
        // The record model writes its fields into the fresh map. A null return aborts without
        // sending.
        params = recordModel.getPhpParam(params);
        if (params == null) {
            return isExcutSuccess;
        }

        // No action name is given, so request does not wrap this record in another RecordModel.
        isExcutSuccess = request(URLS.record(baseApp), params);
        return isExcutSuccess;
    }
}
