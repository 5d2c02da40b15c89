/*
 * Drives the login and registration flow as a chain of stages: each method writes a stage string,
 * and often the open id or user fields, into the shared NavModel and passes it to doActionChange,
 * which hands it to actionsCreator.changeNavState. The stages name the steps in the order the
 * numbered comments give: session check, jump by open id, QQ login, local database lookup, server
 * or QQ profile fetch, saving the user, then checkRegisterState, which moves to the stage stored
 * on the user. Failures go through emitError to LOGIN_STAGE_ERROR. Logout clears session, cookies,
 * the stored user row and the stores before resetting the nav state.
 */
package fenbevex.com.flame.actions;

import com.google.common.base.Strings;

import org.json.JSONObject;

import fenbevex.com.flame.base.BaseAction;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.dao.User;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.NavModel;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.NavStore;
import fenbevex.com.flame.stores.NetResponseStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.TencentUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.db.UserTableUtil;
import fenbevex.com.flame.util.json.UserJsonParseUtil;
import fenbevex.com.flame.util.sharedPreferences.CookieUtil;
import fenbevex.com.flame.util.sharedPreferences.SessionUtil;
import fenbevex.com.flame.util.volley.NetRequestUtil;

/** Loading
 * 1. 获取OpenId
 * 2. 如果获取失败 去QQ登录
 * 3. 如果成功 判断是否在本地数据库中
   4. 如果在本地数据库 直接取用 （是否更新不在考虑范围内）
 * 5. 判断是否已经有用户信息 对用户信息进行补充 直到注册完成 保存用户信息资料
 * 其他情况 容错
 * */
public class NavActions extends BaseAction {


    /**
     * Helpers taken from the AppModel once in the constructor; the action methods use these
     * references, so the model must supply them before any action runs.
     */
    protected UserTableUtil userTableUtil;
    public  TencentUtil    mTencentUtil;
    public  SessionUtil    sessionUtil;
    public  CookieUtil     cookieUtil;
    public  NetRequestUtil netRequestUtil;

    /**
     * Activity passed to the Tencent login and logout calls.
     */
    public  BaseUi             mActivityContext;

    /**
     * navStore supplies the nav model read after logout to choose the next screen.
     */
    public  NavStore           navStore;
    public  NetResponseStore   netResponseStore;

    // 对其他类型的依赖注入
    public NavActions(AppModel appModel, BaseUi activityContext) {
        this.mActivityContext = activityContext;
        navStore = appModel.getNavStore();
        netResponseStore = appModel.getNetResponseStore();

        this.userTableUtil = appModel.getUserTableUtil();

        this.mTencentUtil = appModel.getTencentUtil();

        this.sessionUtil = appModel.getSessionUtil();

        this.cookieUtil = appModel.getCookieUtil();

        this.netRequestUtil = appModel.getNetRequestUtil();
    }


    /**
     * Single exit for every stage change: the changed model is handed to changeNavState, so a
     * stage written without this call is not sent on.
     */
    public void doActionChange(NavModel navModel) {
        actionsCreator.changeNavState(navModel);
    }

    // 腾讯登出
    public void tencentLogout() {
        mTencentUtil.logout(mActivityContext);
    }

    // 应用登出
    public void logout() {
        // Order matters: the user store is read before clearStores() below wipes it.
        try {
            sessionUtil.clear();
            cookieUtil.clear();

            UserStore currentUserStore = appModel.getUserStore();
            // Each link is checked because logout can run before a user was loaded; the row
            // removed is the one with the stored user's id.
            if (currentUserStore != null &&
                    userTableUtil != null &&
                    currentUserStore.getUser() != null &&
                    currentUserStore.getUser().getUid() != null) {
                userTableUtil.deleteById(currentUserStore.getUser().getId());
            }

            appModel.clearStores();

            if (!C.isLoginByPhone()) { // 如果是QQ登录模式 则把QQ登录态清空
                tencentLogout();
            }

            actionsCreator.clearNavState();

        } catch (Exception e) {
            LogUtil.e("NavActions::logout", e);
        }
    }

    // 登出并且跳转到登录页面
    public void loginOutAndJumpToLoginActivity() {
        logout();

        try {
            // Read after logout, so the model is whatever the nav store holds once the nav state
            // has been cleared; jumpByOpenId then picks the login page or the database lookup from
            // its open id.
            NavModel navModel = navStore.getNaviModel();
            jumpByOpenId(navModel);

        } catch (Exception e) {
            LogUtil.e("NavActionsloginOutAndJumpToLoginActivity ", e);
        }
    }


    // 跳回登录页面
    public void doError() {
        LogUtil.e("登录/获取信息错误/取消");

        try {
            loginOutAndJumpToLoginActivity();
        } catch (Exception e) {
            LogUtil.e("NavActions", "doError::发生错误" + e);
        }
    }

    // 根据OpenId是否为空 决定去登录页面还是查询本地数据库
    public void jumpByOpenId(NavModel currentNavModel) {

        // An empty open id means no session, so the user goes to the login page; any other value,
        // such as one read by checkSession, leads to the local database lookup.
        if (currentNavModel.currentOpenId.equals("")) {
            currentNavModel.loginStage = "LOGIN_STAGE_FORWORD_LOGIN_ACTIVITY";
        } else {
            currentNavModel.loginStage = "LOGIN_STAGE_QUERY_DB";
        }

        doActionChange(currentNavModel);
    }

    public void checkSession(NavModel currentNavModel) { // 1. session
        String openId;
        try {

            // A failure reading the session ends in the error stage instead of the jump stage; on
            // success the open id read is carried into the jump stage.
            openId = sessionUtil.getOpenId();
        } catch (Exception e) {
            // Session中获取OpenId错误
            LogUtil.e("Session中获取OpenId错误");
            emitError(currentNavModel);
            return;
        }

        currentNavModel.loginStage = "LOGIN_STAGE_JUMP_BY_OPNEID";
        currentNavModel.currentOpenId = openId;
        doActionChange(currentNavModel);
    }

    // 设置腾讯登录的token和OpenId
    public void setTencent(String token, String expires, String openId) {
        // Applies to the static shared Tencent instance held by TencentUtil, not to mTencentUtil.
        TencentUtil.mTencent.setAccessToken(token, expires);
        TencentUtil.mTencent.setOpenId(openId);
    }

    // 在点击QQ登录button的时候调用
    public void onTencentLoginButtonClick(NavModel currentNavModel) { // 2. 当前没有登录
        // If login cannot start, the QQ login state is cleared and the same call is made again,
        // repeating until login starts.
        if (mTencentUtil.login(mActivityContext)) {
            currentNavModel.loginStage = "LOGIN_STAGE_QQ_LOGINING";
            doActionChange(currentNavModel);
        } else {
            // 登录失败
            tencentLogout();
            onTencentLoginButtonClick(currentNavModel);
        }
    }

    // 腾讯登录成功
    public void onTencentLoginSuccess(String openid, NavModel navModel) {
        navModel.loginStage = "LOGIN_STAGE_QQ_LOGIN_COMPLATE";
        navModel.currentOpenId = openid;
        // fromQQlogin lets queryDbByOpenId ask the server when the open id has no local row,
        // instead of signing the user out.
        navModel.fromQQlogin = true;
        doActionChange(navModel);
    }

    // QQ登录完成后 更改状态
    public void onQQLoginComplate(NavModel currentNavModel) {
        currentNavModel.loginStage = "LOGIN_STAGE_QUERY_DB";
        doActionChange(currentNavModel);
    }

    public void queryDbByOpenId(NavModel currentNavModel) { // 3. 查询OpenId
        String openId = currentNavModel.currentOpenId;
        User user = userTableUtil.queryByOpenId(openId);

        if (user == null) {
            // 本地没有 但是如果刚刚登录获取OpenId成功 去服务器查询 否
            if (currentNavModel.fromQQlogin) {
                currentNavModel.loginStage = "LOGIN_STAGE_QUERY_USER_INFO_FROM_SERVER";
                doActionChange(currentNavModel);
            } else {
                loginOutAndJumpToLoginActivity();
            }

        } else {
            // user 在本地数据库中存在 且不为空
            currentNavModel.loginStage = "LOGIN_STAGE_CHECK_REGISTER_STATE";
            // Keeps the row as dbUser so checkRegisterState can read its register stage.
            currentNavModel.dbUser = new UserModel(user);

            doActionChange(currentNavModel);
        }
    }


    public boolean queryUserInfoFromServer(NavModel currentNavModel) { // 4. 查询服务器
        String opneId = currentNavModel.currentOpenId;

        // Returns the request's boolean result directly; the stage is not changed here.
        return netRequestUtil.getUserInfoByOpenId(opneId);
    }

    public void getQQInfo() { // 5. 从QQ获取信息
        mTencentUtil.requestUserInfo();
    }

    // 从QQ获取用户信息成功
    public void onTencentGetUserInfoSuccess(JSONObject response, NavModel currentNavModel) {
        try { // 6. 去本地数据库保存QQ信息

            currentNavModel.loginStage = "LOGIN_STAGE_SAVE_LOCAL_INFO_TO_DB";
            // getString throws when a key is missing, so fields before the missing one stay set;
            // for example a response without city still writes uname, gender and province, then
            // the stage becomes LOGIN_STAGE_GET_QQ_INFO_ERROR.
            currentNavModel.uname = response.getString("nickname");
            currentNavModel.gender = response.getString("gender");
            currentNavModel.province = response.getString("province");
            currentNavModel.city = response.getString("city");

        } catch (Exception e) {
            currentNavModel.loginStage = "LOGIN_STAGE_GET_QQ_INFO_ERROR";
        }

        doActionChange(currentNavModel);
    }

    // 在QQ获取信息成功后调用
    public void saveLocalInfoToDb(NavModel currentNavModel) {
        sessionUtil.setOpenId(currentNavModel.currentOpenId); // 把OpenId写入缓存
        // Only the exact gender string shown maps to 1; any other non-null value, including an
        // empty one, maps to 2.
        int sex = currentNavModel.gender.equals("男") ? 1 : 2;
        String stage;

        // The next screen depends on the login mode: phone login goes to the user info upload
        // screen, QQ login to the nickname and password screen.
        if (C.isLoginByPhone()) { // 电话登录并且用户信息没有被插入数据库
            stage = "LOGIN_STAGE_FORWORD_UPLOAD_USER_INFO_ACTIVITY";
        }
        else{ // QQ登录并且用户信息没有被插入数据库
            stage = "LOGIN_STAGE_FORWORD_UPLOAD_NICKNAME_AND_PWD_ACTIVIT";
        }

        // The chosen stage is stored on the new user so a later checkRegisterState resumes at that
        // same screen.
        User user = new User(null,
                -1l,
                currentNavModel.uname,
                currentNavModel.currentOpenId,
                sex,
                0,
                stage,
                currentNavModel.province,
                currentNavModel.city,
                currentNavModel.plan,
                currentNavModel.avatar_big,
                "",
                "",
                "",
                0,
                0,
                0
                );

        saveUserInfoAndJump(currentNavModel, stage, user);
    }

    // 保存, 查询后服务器的用户信息
    public void saveServerUerInfoToDb(NavModel currentNavModel, NetResponseMode netResponseMode) {

        // Each missing piece of the response ends in the error stage before the session is
        // touched.
        if (netResponseMode == null) {
            emitError(currentNavModel, "saveServerUerInfoToDb", "netResponseMode == null错误");
            return;
        }

        JSONObject jsonObject = netResponseMode.data;

        if (jsonObject == null) {
            emitError(currentNavModel, "saveServerUerInfoToDb", "netResponseMode.data为空错误");
            return;
        }


        // The open id is written to the session before parsing and saving, so it stays set even if
        // the insert below fails.
        sessionUtil.setOpenId(currentNavModel.currentOpenId); // 把OpenId写入缓存
        UserJsonParseUtil userJsonParseUtil = new UserJsonParseUtil(jsonObject);
        User user = userJsonParseUtil.getUser();

        // A result of -1 from insertOrReplace is the failure signal; on success the parsed user
        // becomes dbUser and the flow moves on to the register state check.
        if (userTableUtil.insertOrReplace(user) == -1) {
            emitError(currentNavModel, "saveServerUerInfoToDb", "保存数据到userTable错误");
        } else {
            currentNavModel.dbUser = new UserModel(user);
            currentNavModel.loginStage = "LOGIN_STAGE_CHECK_REGISTER_STATE";
            doActionChange(currentNavModel);
        }
    }


    // 通用错误处理模块
    // 携带错误信息
    public void emitError(NavModel currentNavModel, String method, String err) {
        // Logs method and message, then takes the same path as the form without a message.
        LogUtil.e("NavActions:", method + "::" + err);
        emitError(currentNavModel);
    }

    // 不携带错误信息
    public void emitError(NavModel currentNavModel) {
        currentNavModel.loginStage = "LOGIN_STAGE_ERROR";
        doActionChange(currentNavModel);
    }

    /**
     * With no usable register stage, the error stage is dispatched, which signs out to the login
     * page.
     */
    public void checkRegisterState(NavModel currentNavModel) { // 7. 跳转下一步
        try {
            String stage = getRegisterStage(currentNavModel);
            // The stored register stage is used as the next login stage as it is; for example a
            // user saved by saveLocalInfoToDb in phone mode resumes at
            // LOGIN_STAGE_FORWORD_UPLOAD_USER_INFO_ACTIVITY.
            currentNavModel.loginStage = stage;
            doActionChange(currentNavModel);
        } catch (Exception e) {
            emitError(currentNavModel, "checkRegisterState", e.getMessage());
        }
    }

    private String getRegisterStage(NavModel currentNavModel) throws Exception {
        if (currentNavModel.dbUser == null ||
                Strings.isNullOrEmpty(currentNavModel.dbUser.getRegisterStage())) {
            throw new Exception("NavActions:getRegisterStage:" +
                    "navModel.dbUser.getRegisterStage()为空错误");
        }
        return currentNavModel.dbUser.getRegisterStage();
    }

    // 保存用户信息并且跳转注册下一页
    public void saveUserInfoAndJump(NavModel currentNavModel,
                                    String destinationRegisterStage,
                                    User user) {
        // The stage is written to the user before the insert so the stored row and the dispatched
        // stage agree.
        user.setRegisterStage(destinationRegisterStage);
        userTableUtil.insertOrReplace(user);
        currentNavModel.dbUser = new UserModel(user);
        currentNavModel.loginStage = destinationRegisterStage;
        doActionChange(currentNavModel);
    }
}
