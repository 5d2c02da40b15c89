/*
 * Drives the login flow and the screen changes that follow it. The constructor registers the
 * instance on the app EventBus, and each NavStore.ChangeEvent reads the store's NavModel and
 * switches on its loginStage string to run a NavActions step, show or hide loading, or change
 * activity. start must be called with the navigating activity before events arrive, because
 * navActions and mActivityContext are set only there and most branches use them. The Tencent
 * callbacks either hand data to NavActions or set an error or cancel stage on navModel and pass it
 * to doActionChange. The static loginIn saves a server response as the user, records it in the
 * session and user table, and opens MainActivity.
 */
package fenbevex.com.flame.util.nav;

import android.content.Intent;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import fenbevex.com.flame.actions.NavActions;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.NavModel;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.NavStore;
import fenbevex.com.flame.stores.NetResponseStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.ui.LoginActivity;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.ui.UploadDatingIdeaActivity;
import fenbevex.com.flame.ui.UploadInfoActivity;
import fenbevex.com.flame.ui.UploadNickNameAndPwdActivity;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.db.UserTableUtil;
import fenbevex.com.flame.util.sharedPreferences.SessionUtil;

public class NavUtil {

    // ----Props---------------------------------------------------------------
    private static NavUtil instance = null;

    /**
     * Starts as an empty model so the button and Tencent callbacks have a model to pass before any
     * store event; handleNavStoreUpdate later replaces it with the store's model.
     */
    public NavModel         navModel = new NavModel();  // 为navActions初始化
    public NavActions       navActions;
    public NavStore         navStore;
    public NetResponseStore netResponseStore;
    public AppModel         appModel;

    /**
     * True once the constructor has registered on the bus, false after unregister.
     */
    public Boolean          bBusRegisted = false ;
    public EventBus         eventBus;
    /**
     * Set only by start, so it is null until then; forward, the loading calls and the
     * isXxxActivity checks all read it.
     */
    public BaseUi      mActivityContext;                  // 执行导航的activity
    public NetResponseMode  netResponseMode;
    // ----Construct ----------------------------------------------------------
    protected NavUtil( AppModel appModel_) {
        this.appModel      = appModel_ ;
        this.eventBus      = appModel.getEventBus() ;
        // Registering here means every instance created receives NavStore events until unregister
        // is called.
        this.eventBus.register(this);
        this.bBusRegisted  = true ;
        this.navStore      = this.appModel.getNavStore();
        this.netResponseStore = this.appModel.getNetResponseStore();
    }
    /**
     * Returns the cached instance unless none exists or InTest is true; in test mode each call
     * builds a new instance, which registers itself on the bus again.
     */
    public static NavUtil get( AppModel appModel_,Boolean InTest ) {
        if ( (NavUtil.instance == null) ||  InTest )
            NavUtil.instance = new NavUtil(appModel_);
        return NavUtil.instance;

    }


    /**
     * Call again whenever another activity takes over navigation, since each call builds a fresh
     * NavActions for that activity and the "already on target" checks compare against it.
     */
    public void start(BaseUi activity) {
        this.mActivityContext = activity;
        navActions = new NavActions( appModel, activity);
    }
    // ----用于处理登录---------------------------------------------------------
    public static void loginIn(BaseUi activity, NetResponseMode netResponseMode) {
        // Static and independent of the singleton: it reads everything from the app-wide AppModel.
        AppModel appModel     = BaseApp.getAppModel();
        SessionUtil sessionUtil                  = appModel.getSessionUtil();
        UserStore userStore                      = appModel.getUserStore();

        // A failed save is only logged; the flow goes on with whatever user UserStore already
        // holds.
        try {
            userStore.saveServerUerInfo(netResponseMode);
        } catch (Exception e) {
            LogUtil.e("NavUtil:::loginIn",e);
        }

        UserModel userModel                      = userStore.getUser();

        // With no user, nothing goes to the session or the table, but loading is still hidden and
        // MainActivity still starts.
        if (userModel != null) {
            if (userModel.getUid()!=null)
                sessionUtil.setUId(userModel.getUid().toString());

            UserTableUtil userTableUtil          = appModel.getUserTableUtil();
            userTableUtil.insertOrReplace(userModel);
        }
        LoadingUtil.hideLoading(activity);
        activity.startActivity(new Intent(activity,MainActivity.class));

    }


    // ----Evenent-------------------------------------------------------------
    public void onEvent(NavStore.ChangeEvent e) {
        // Called by EventBus on every NavStore change.
        this.handleNavStoreUpdate();
    }
    protected void handleNavStoreUpdate() {
        // Test flag: skip all navigation handling.
        if (C.InTest_DontStartNavUtil) {
            LogUtil.d("NavUtil:","handleNavStoreUpdate 没启动navUtil");
            return ;
        }

        // The Tencent callbacks below write their stages into whichever model was last read here.
        this.navModel               = this.navStore.getNaviModel();
        // A Java switch on a null string throws NullPointerException, so loginStage must be set; a
        // stage matching no case does nothing.
        switch (this.navModel.loginStage) {
            case "LOGIN_STAGE_CHECK_SESSION":
                this.navActions.checkSession(this.navModel);
                break;

            case "LOGIN_STAGE_JUMP_BY_OPNEID":
                this.navActions.jumpByOpenId(this.navModel);
                break;

            // No-op stages: QQ_LOGINING, GET_QQ_INFO_CANCEL and QQ_CANCLE cause no action here.
            case "LOGIN_STAGE_QQ_LOGINING":
                break;

            case "LOGIN_STAGE_QQ_LOGIN_COMPLATE":
                // Hides the loading shown by onTencentLoginButtonClick before the next step.
                LoadingUtil.hideLoading(this.mActivityContext);
                this.navActions.onQQLoginComplate(this.navModel);
                break;

            case "LOGIN_STAGE_QUERY_DB":
                this.navActions.queryDbByOpenId(this.navModel);
                break;

            case "LOGIN_STAGE_QUERY_USER_INFO_FROM_SERVER":
                // These server, QQ info and save steps show loading before starting the work.
                LoadingUtil.showLoading(this.mActivityContext,"加载中...");
                this.navActions.queryUserInfoFromServer(this.navModel);
                break;

            case "LOGIN_STAGE_GET_QQ_INFO":
                LoadingUtil.showLoading(this.mActivityContext,"加载中...");
                this.navActions.getQQInfo();
                break;

            case "LOGIN_STAGE_GET_QQ_INFO_CANCEL":
                break;

            case "LOGIN_STAGE_SAVE_LOCAL_INFO_TO_DB": // 本地获取到用户的QQ Info
                LoadingUtil.showLoading(this.mActivityContext,"加载中...");
                this.navActions.saveLocalInfoToDb(this.navModel);
                break;

            case "LOGIN_STAGE_SAVE_SERVER_UER_INFO_TO_DB":
                this.navActions.saveServerUerInfoToDb(this.navModel,this.netResponseMode);
                break;

            case "LOGIN_STAGE_CHECK_REGISTER_STATE": //保存到数据后,检查注册的状态
                this.navActions.checkRegisterState(this.navModel);
                break;

            // All five forward stages go to forwordByLoginStage, which switches on the same stage
            // again to pick the target.
            case "LOGIN_STAGE_FORWORD_LOGIN_ACTIVITY":
            case "LOGIN_STAGE_FORWORD_UPLOAD_NICKNAME_AND_PWD_ACTIVIT":
            case "LOGIN_STAGE_FORWORD_UPLOAD_USER_INFO_ACTIVITY":
            case "LOGIN_STAGE_FORWORD_UPLOAD_DATING_IDEA_ACTIVITY":
            case "LOGIN_STAGE_FORWORD_MAIN_ACTIVITY":
                forwordByLoginStage();
                break;

            case "LOGIN_STAGE_QQ_CANCLE":
                break;

            case "LOGIN_STAGE_QQ_ERROR":
            case "LOGIN_STAGE_ERROR":
            // Every error stage logs the stage name, hides loading, then lets NavActions run its
            // error handling.
            case "LOGIN_STAGE_GET_QQ_INFO_ERROR": // 各种错误
                LogUtil.e("NavUtil:","发生错误,错误类型:" + this.navModel.loginStage);
                LoadingUtil.hideLoading(this.mActivityContext);
                this.navActions.doError();
                break;
        }



    }
    @Override
    protected void finalize() {
        // Also unregisters on finalization; call unregister directly to stop events at a known
        // time.
        this.unregister();
    }
    public void unregister() {
        this.eventBus.unregister(this) ;
        this.bBusRegisted = false;
    }

    public void loginOutAndJumpToLoginActivity(){
         this.navActions.loginOutAndJumpToLoginActivity();
    }

    // ----OnClick-------------------------------------------------------------
    public void onTencentLoginButtonClick() {
        // Loading text shows first, then login starts with the current navModel.
        LoadingUtil.showLoading(this.mActivityContext,"正在登录...");
        this.navActions.onTencentLoginButtonClick(this.navModel);
    }

    public void onTencentLoginSucess(JSONObject values) {
        try {
            // getString throws JSONException if a key is missing, which lands in the catch and
            // turns into the QQ_ERROR stage.
            String access_token = values.getString("access_token");
            String expires_in   = values.getString("expires_in");
            String openId       = values.getString("openid");
            // Credentials are set only when all three are non-empty, but onTencentLoginSuccess is
            // still called with openId even when they are not.
            if (!TextUtils.isEmpty(access_token)
                    && !TextUtils.isEmpty(expires_in)
                    && !TextUtils.isEmpty(openId)) {
                this.navActions.setTencent(access_token,expires_in,openId);
            }
            this.navActions.onTencentLoginSuccess(openId,navModel);
        }catch (Exception e) {
            LogUtil.e(e.toString());
            this.navModel.loginStage = "LOGIN_STAGE_QQ_ERROR" ;
            this.navActions.doActionChange(this.navModel);
        }
    }

    public void onTencentLoginErro() {
         // Error and cancel callbacks do not navigate directly: they set the stage and pass the
         // model to doActionChange.
         this.navModel.loginStage = "LOGIN_STAGE_QQ_ERROR" ;
         this.navActions.doActionChange(this.navModel);
    }

    public void onTencentLoginCancel() {
         this.navModel.loginStage = "LOGIN_STAGE_QQ_CANCLE" ;
         this.navActions.doActionChange (this.navModel);
    }

    public void onTencentGetUserInfoSuccess(JSONObject response) {
         this.navActions.onTencentGetUserInfoSuccess(response,this.navModel) ;
    }

    public void onTencentGetUserInfoErro() {
         this.navModel.loginStage = "LOGIN_STAGE_GET_QQ_INFO_ERROR" ;
         this.navActions.doActionChange (this.navModel);
    }

    public void onTencentGetUserInfoCancel() {
        this.navModel.loginStage = "LOGIN_STAGE_GET_QQ_INFO_CANCEL" ;
        this.navActions.doActionChange (this.navModel);
    }

    // ----用于处理 跳转activity ----------------------------------------------

    public void forward(Class<?> object){

        // Any exception from the activity switch is logged and reported through emitError instead
        // of reaching the event handler.
        try {
            this.mActivityContext.forward(object);
        }
        catch (Exception e){
            LogUtil.e("NavUtil:跳转页面错误:" + e.toString());
            this.navActions.emitError(this.navModel);
        }
    }

    protected void forwordByLoginStage(){
        // Runs for every forward stage, even when the target screen is already showing and no
        // switch happens.
        appModel.getUserStore().setUser(navModel.dbUser); // 注册各页与主页从userStore取用户

        switch (navModel.loginStage) {
            case "LOGIN_STAGE_FORWORD_LOGIN_ACTIVITY" :
                dangerousForwordLoginActivity();
                break;
            case "LOGIN_STAGE_FORWORD_UPLOAD_USER_INFO_ACTIVITY":
                dangerousForwordUploadUserInfoActivity();
                break;
            case "LOGIN_STAGE_FORWORD_UPLOAD_NICKNAME_AND_PWD_ACTIVIT":
                dangerousForwordUploadNickNameAndPwdActivity();
                break;
            case "LOGIN_STAGE_FORWORD_UPLOAD_DATING_IDEA_ACTIVITY":
                forwordUploadDatingIdeaActivity();
                break;
            case "LOGIN_STAGE_FORWORD_MAIN_ACTIVITY":
                forwordMainActivity();
                break;

            // Unreachable from handleNavStoreUpdate, which calls this only for the five forward
            // stages.
            default:
        }
    }

    private void forwordMainActivity(){
        if (!isMainActivity())
            forward(MainActivity.class);
    }

    public void dangerousForwordLoginActivity(){
        if (!isLoginActivity())
         forward(LoginActivity.class);
    }

    public void safetyForwordUploadUserInfoActivity(){
        // Unlike the dangerous* methods, which switch screens at once, this only sets the stage
        // and hands the model to doActionChange.
        navModel.loginStage = "LOGIN_STAGE_FORWORD_UPLOAD_USER_INFO_ACTIVITY";
        navActions.doActionChange(navModel);
    }

    private void dangerousForwordUploadUserInfoActivity(){
        if (!isUpLoadInfoActivity())
        forward(UploadInfoActivity.class);

    }

    private void dangerousForwordUploadNickNameAndPwdActivity(){
        // Same guard as the helpers below, written inline.
        if (!(mActivityContext instanceof UploadNickNameAndPwdActivity)) {
            forward(UploadNickNameAndPwdActivity.class);
        }
    }

    private void forwordUploadDatingIdeaActivity(){
        if (!isUploadDatingIdeaActivity()) {
            forward(UploadDatingIdeaActivity.class);
        }
    }

// 如果已经处在目标界面,不执行跳转

    protected boolean isLoginActivity(){
        // instanceof also matches subclasses and gives false while mActivityContext is still null.
        return mActivityContext instanceof LoginActivity;
    }

    protected boolean isUpLoadInfoActivity(){
        return mActivityContext instanceof UploadInfoActivity;
    }

    protected boolean isUploadDatingIdeaActivity(){
        return mActivityContext instanceof UploadDatingIdeaActivity;
    }

    private boolean isMainActivity(){
        return mActivityContext instanceof  MainActivity;
    }

}
