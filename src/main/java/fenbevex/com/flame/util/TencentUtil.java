/*
 * Keeps one lazily created wrapper around the Tencent SDK client taken from the app model. It
 * starts login and user-info requests and sends each result through two listener classes to the
 * app model's nav util. login stores the activity that requestUserInfo later uses to build
 * UserInfo, so login has to run first. mTencent is static and is set again whenever the
 * constructor runs.
 */
package fenbevex.com.flame.util;

import android.app.Activity;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import fenbevex.com.flame.base.BaseTencentUIListener;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.util.common.LogUtil;

public class TencentUtil {
    private final String TAG = getClass().getSimpleName();
    public IUiListener mLoginListener;
    public IUiListener mUserInfoListener;
    /**
     * Static, so every caller shares the client from the app model passed to the constructor.
     */
    public static Tencent mTencent;
    protected AppModel appModel;
    protected static TencentUtil instance;
    private BaseUi mActivity;

    protected TencentUtil(AppModel appModel){
        this.appModel = appModel;
        mTencent = appModel.getTencent();
        mLoginListener = new TencentLoginListener();
        mUserInfoListener = new TencentUserInfoListener();
    }
    /**
     * The app model given on the first call is kept; the argument is ignored on every later call.
     */
    public static TencentUtil get(AppModel appModel){
        if(instance==null){
            instance = new TencentUtil(appModel);
        }
        return instance;
    }
    /**
     * Returns true when a login flow was started. It returns false, with no listener callback,
     * when the session is already valid, though the activity is stored either way.
     */
    public boolean login(Activity activity) {
        mActivity = (BaseUi) activity;
        if (!mTencent.isSessionValid()) {
            loginT(activity);
            return true;
        }
        return false;
    }
    public void loginT(Activity activity) {
        // Requests the "all" scope; the result arrives at mLoginListener.
        mTencent.login(activity, "all", mLoginListener);
    }
    public void logout(Activity activity){
        mTencent.logout(activity);
    }

    public void requestUserInfo() {
        // Without a client or a valid session the request is skipped with no callback.
        if (mTencent != null && mTencent.isSessionValid()) {
            UserInfo info = new UserInfo(mActivity, mTencent.getQQToken());
            info.getUserInfo(mUserInfoListener);
        }
    }

    protected void doLoginCancel(){
        appModel.getNavUtil().onTencentLoginCancel();
    }
    protected void doLoginErro(){
        appModel.getNavUtil().onTencentLoginErro();
    }
    protected void doLoginSuccess(JSONObject response){
        appModel.getNavUtil().onTencentLoginSucess(response);
    }
    protected void doGetUserInfoCancel(){
        appModel.getNavUtil().onTencentGetUserInfoCancel();
    }
    protected void doGetUserInfoErro(){
        LogUtil.e(TAG+"::doGetUserInfoErro","获取腾讯用户资料失败");
        appModel.getNavUtil().onTencentGetUserInfoErro();
    }
    protected void doGetUserInfoSuccess(JSONObject response){
        appModel.getNavUtil().onTencentGetUserInfoSuccess(response);
    }

    /**
     * Error and cancel run the base listener's handling first, then notify the nav util; a
     * completed response goes straight to it.
     */
    private class TencentLoginListener extends BaseTencentUIListener{


        public TencentLoginListener() {
            super();
        }
        @Override
        public void doComplete(JSONObject response) {
            doLoginSuccess(response);
        }
        @Override
        public void doError(UiError e) {
            super.doError(e);
            doLoginErro();
        }
        @Override
        public void doCancel() {
            super.doCancel();
            doLoginCancel();
        }
    }
    /**
     * Same pattern for the user-info request, which also logs an error before notifying the nav
     * util.
     */
    private class TencentUserInfoListener extends BaseTencentUIListener{
        public TencentUserInfoListener() {
            super();
        }
        @Override
        public void doComplete(JSONObject response) {
            doGetUserInfoSuccess(response);
        }
        @Override
        public void doError(UiError e) {
            super.doError(e);
            doGetUserInfoErro();
        }
        @Override
        public void doCancel() {
            super.doCancel();
            doGetUserInfoCancel();
        }
    }
}
