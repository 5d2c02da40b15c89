/*
 * Runs the app's main screen and links the shared stores held by BaseApp's AppModel to the
 * screen's UI helpers. afterSetRootView calls init, which first takes the stores. Then, if there
 * is a logged-in user or the test flag is set, init builds the menu, fragment, socket, location,
 * lock and receiver helpers. Otherwise it logs out and opens the login screen. Each onEvent
 * overload takes one store's ChangeEvent and routes it to a handler here, to mainActivityAction or
 * to dialogUtil. Location states drive the radar, the server-side city and the socket connection,
 * and user and card events refresh the views or finish a user search.
 */
package fenbevex.com.flame.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.soundcloud.android.crop.Crop;

import fenbevex.com.flame.R;
import fenbevex.com.flame.actions.MainActivityAction;
import fenbevex.com.flame.actions.SearchUserActions;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.interfaces.InterfaceMainActivity;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.BaiduLocationModel;
import fenbevex.com.flame.model.SocketSearchResultModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.CardStore;
import fenbevex.com.flame.stores.DateStore;
import fenbevex.com.flame.stores.DialogStore;
import fenbevex.com.flame.stores.FragmentStore;
import fenbevex.com.flame.stores.LocationStore;
import fenbevex.com.flame.stores.MenuStore;
import fenbevex.com.flame.stores.MessageStore;
import fenbevex.com.flame.stores.NetResponseStore;
import fenbevex.com.flame.stores.SocketMsgStore;
import fenbevex.com.flame.stores.ThreadStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.DialogUtil;
import fenbevex.com.flame.util.baiduMap.BaiduMapLocationListenner;
import fenbevex.com.flame.util.baiduMap.BaiduMapLocationUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.db.UserTableUtil;
import fenbevex.com.flame.util.fragment.MainActivityFragmentUtil;
import fenbevex.com.flame.util.manager.SystemLockUtil;
import fenbevex.com.flame.util.menu.MenuUtil;
import fenbevex.com.flame.util.receiver.ReceiverUtil;
import fenbevex.com.flame.util.sharedPreferences.SessionUtil;
import fenbevex.com.flame.util.socket.SocketHelpUtil;
import fenbevex.com.flame.util.ui.SlideTipUtil;
import fenbevex.com.flame.util.volley.NetRequestUtil;
import fenbevex.com.flame.views.CustomToastView;

public class MainActivity extends BaseUi implements InterfaceMainActivity, CardFragment.OnFragmentInteractionListener, ProfileFragment.OnFragmentInteractionListener {

    private final String TAG = "MainActivity";

    /**
     * Taken from AppModel in init; these stay null when BaseApp has no AppModel.
     */
    UserStore userStore;
    CardStore cardStore;
    LocationStore locationStore;
    NetResponseStore netResponseStore;
    ThreadStore threadStore;
    DateStore dateStore;
    SocketMsgStore socketMsgStore;

    MainActivityAction mainActivityAction;
    SearchUserActions searchUserActions;

    /**
     * Built in init; dialogUtil, customToastView and searchUserActions are created before the
     * login check, the other helpers only after it passes.
     */
    public DialogUtil dialogUtil;
    public MenuUtil slidingMenuUtil;
    MainActivityFragmentUtil fragmentUtil;
    public SocketHelpUtil socketHelpUtil;
    public SlideTipUtil slideTipUtil;
    public CustomToastView customToastView;

    UserTableUtil userTableUtil;
    SessionUtil sessionUtil;
    SystemLockUtil systemLockUtil;
    ReceiverUtil receiverUtil;
    public NetRequestUtil netRequestUtil;
    BaiduMapLocationUtil baiduMapLocationUtil;
    BaiduMapLocationListenner myLocationListenner;

    /**
     * The user read from userStore in init; changeServerLocation updates its city together with
     * the store's own user.
     */
    public UserModel userModel;

    @Override
    protected BaseUi getActivityContext() {
        return this;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void afterSetRootView(Bundle savedInstanceState) {
        // init is skipped when the inherited isJumping flag is set, so no store or helper is set
        // up in that case.
        super.afterSetRootView(savedInstanceState);
        if (!isJumping) {
            init(savedInstanceState);
        }
    }

    /**
     * Runs start on every resume, which clears the stored location and restarts positioning. The
     * fragment view and radar visibility are then refreshed, and the last login time is recorded
     * for the current user.
     */
    @Override
    protected void onResume() {
        super.onResume();
        start();
        fragmentUtil.showFragment();
        fragmentUtil.showRadarOrNot();
        if (userStore != null) {
            statisticsUtil.updateLastLoginTime(userStore.getUser());
        }
    }

    @Override
    protected void onPause() {
        // Records the pause time for the current user so it sits beside the login time written in
        // onResume.
        super.onPause();
        if (userStore != null) {
            statisticsUtil.updateLastPauseTime(userStore.getUser());
        }
    }

    /**
     * Returns true once the helpers are built and false after sending the user to login;
     * afterSetRootView ignores the result.
     */
    private boolean init(Bundle savedInstanceState) {

        AppModel appModel = BaseApp.getAppModel();
        if (appModel != null) {
            userStore = appModel.getUserStore();
            threadStore = appModel.getThreadStore();
            cardStore = appModel.getCardStore();
            locationStore = appModel.getLocationStore();
            netResponseStore = appModel.getNetResponseStore();
            dateStore = appModel.getDateStore();
            socketMsgStore = appModel.getSocketMsgStore();
            netRequestUtil = appModel.getNetRequestUtil();
            sessionUtil = appModel.getSessionUtil();
            userTableUtil = appModel.getUserTableUtil();
        } else {
            LogUtil.e("MainActivity::init()", "appModel为空");
        }

        searchUserActions = new SearchUserActions();
        customToastView = bindView(R.id.customToastView);
        dialogUtil = new DialogUtil(this);

        // The check below treats a null uid, or a uid of -1, as logged out.
        userModel = userStore.getUser();

        // C.InTest_DontStartNavUtil lets the helpers be built even without a valid uid.
        if ((userModel != null && userModel.getUid() != null && userModel.getUid() != -1) || C.InTest_DontStartNavUtil) {

            // A failure here is only logged and leaves slidingMenuUtil null, which is why every
            // menu call in this class checks it first.
            try {
                slidingMenuUtil = new MenuUtil(this);
            } catch (Exception e) {
                LogUtil.e("MainActivity::SlidingMenuUtil初始化错误", e);
            }

            fragmentUtil = new MainActivityFragmentUtil(this, savedInstanceState);
            socketHelpUtil = SocketHelpUtil.get(this, false);

            // Location results go to this listener; the activity reads location only from
            // LocationStore change events.
            myLocationListenner = new BaiduMapLocationListenner();
            baiduMapLocationUtil = new BaiduMapLocationUtil(this, myLocationListenner);

            mainActivityAction = new MainActivityAction(this, dialogUtil);

            systemLockUtil = new SystemLockUtil(this);
            slideTipUtil = new SlideTipUtil(this);

            receiverUtil = new ReceiverUtil(this);
            // Screen on and off are sent to the socket as a screen change, with true for on and
            // false for off.
            receiverUtil.requestScreenStateUpdate(new ReceiverUtil.ScreenStateListener() {
                @Override
                public void onScreenOn() {
                    LogUtil.d(TAG,"Screen is on");
                    socketHelpUtil.emitScreenChange(true,false);
                }

                @Override
                public void onScreenOff() {
                    LogUtil.d(TAG, "Screen is off");
                    socketHelpUtil.emitScreenChange(false,false);
                }
            });

            // Network changes are only logged here.
            receiverUtil.requestNetStateUpdate(new ReceiverUtil.NetStateListener() {
                @Override
                public void onNetOn(String connectionType) {
                    LogUtil.d(TAG, "onNetOn");
                }

                @Override
                public void onNetOff() {
                    LogUtil.d(TAG, "onNetOff");

                }
            });

            return true;
        } else {
            // No valid user: log out and jump to the login screen, leaving every helper built
            // after the check null.
            navUtil.loginOutAndJumpToLoginActivity();
            return false;
        }
    }

    private void start() {
        // Clears the old location before restarting positioning, so onLocationStoreUpdate acts on
        // fresh states. If the user store reports an error, the full user data is fetched again
        // over the socket.
        LogUtil.d(TAG, "start", "baiduMapLocationUtil.isStarted()=" + baiduMapLocationUtil.isStarted());
        locationStore.clear();
        baiduMapLocationUtil.start();
        if (userStore.ishaveError()) {
            socketHelpUtil.getUserDataAllFromServer();
        }
    }

    @Override
    protected void onDestroy() {
        // Null checks cover runs where init did not build these helpers; both are released before
        // the base class tears down.
        if (systemLockUtil != null) {
            systemLockUtil.release();
        }
        if (receiverUtil != null) {
            receiverUtil.unregister();
        }
        super.onDestroy();
    }

    /**
     * Resets the location store with init (start uses clear), stops positioning and closes the
     * socket.
     */
    public void disConnect() {
        locationStore.init();
        baiduMapLocationUtil.stop();
        socketHelpUtil.disconnect();
    }

    @Override
    public void onBackPressed() {
        // Dialogs get the back press first, and if one takes it, nothing else happens. Otherwise
        // the fragment helper decides, and only its true result lets the default back handling
        // run.
        if (!dialogUtil.onBackPressed()) {
            if (fragmentUtil.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Passes the new avatar URI to the menu (if present), the card fragment and the dialogs.
     */
    public void changeAvatar(Uri imgUri) {
        if (slidingMenuUtil != null) {
            slidingMenuUtil.changeAvatar(imgUri);
        }
        fragmentUtil.getCardFragment().changeAvatar(imgUri);
        dialogUtil.changeAvatar(imgUri);
    }

    /**
     * Refreshes avatar and name from the stored user in the same three places as changeAvatar.
     */
    public void updateUserInfo() {
        if (slidingMenuUtil != null) {
            slidingMenuUtil.updateAvator();
            slidingMenuUtil.updateUname();
        }
        fragmentUtil.getCardFragment().updateAvatarAndUname();
        dialogUtil.setAvator();
    }

    /**
     * Only the menu's name is refreshed; the passed model is not read.
     */
    public void changeUserInfo(UserModel userModel) {
        if (slidingMenuUtil != null) {
            slidingMenuUtil.updateUname();
        }
    }

    /**
     * The first six overloads go to private handlers in this class; the later ones are passed to
     * mainActivityAction or dialogUtil.
     */
    public void onEvent(FragmentStore.ChangeEvent event) {
        onFragmentStoreUpdate();
    }

    public void onEvent(ThreadStore.ChangeEvent event) {
        onThreadStoreUpdate();
    }

    public void onEvent(CardStore.ChangeEvent event) {
        onCardStoreUpdate();
    }

    public void onEvent(LocationStore.ChangeEvent event) {
        onLocationStoreUpdate();
    }

    public void onEvent(MenuStore.ChangeEvent event) {
        onMenuStoreUpdate();
    }

    public void onEvent(UserStore.ChangeEvent event) {
        onUserStoreUpdate();
    }

    @Override
    public void onEvent(NetResponseStore.ChangeEvent event) {
        mainActivityAction.onNetResponseStoreUpdate();
    }

    public void onEvent(SocketMsgStore.ChangeEvent event) {
        mainActivityAction.onSocketMsgStoreUpdate();
    }

    public void onEvent(DateStore.ChangeEvent event) {
        mainActivityAction.onDateStoreUpdate();
    }

    public void onEvent(DialogStore.ChangeEvent event) {
        dialogUtil.onDialogStoreUpdate();
    }

    public void onEvent(MessageStore.ChangeEvent event) {
        dialogUtil.onMessageStoreUpdate();
    }

    /**
     * Latch so the location-error radar and record run once per unbroken run of error states; any
     * other state clears it.
     */
    private boolean isLocationError = false;

    /**
     * Trace: ERROR, ERROR, INIT. The first ERROR shows the error radar and records it, the second
     * does nothing, and INIT clears the latch, pushes the city and connects the socket.
     */
    private void onLocationStoreUpdate() {
        BaiduLocationModel baiduLocationModel = locationStore.getBaiduLocationModel();
        switch (baiduLocationModel.getState()) {
            case "STATE_ERROR":
                if (!isLocationError) {
                    isLocationError = true;

                    String t1;
                    String t2;
                    String t3;
                    BDLocation bdLocation = baiduLocationModel.getBdLocation();
                    if (bdLocation != null) {
                        // The location type picks one of three sets of title, reason and remedy
                        // strings; other types and a missing BDLocation fall back to the general
                        // set.
                        switch (bdLocation.getLocType()) {
                            case 62:
                                t1 = getString(R.string.location_disabled);
                                t2 = getString(R.string.disable_reason);
                                t3 = getString(R.string.opening_method);
                                break;
                            case 63:
                                t1 = getString(R.string.location_disabled_work_exception);
                                t2 = getString(R.string.disable_reason_work_exception);
                                t3 = getString(R.string.opening_method_work_exception);
                                break;
                            case 167:
                                t1 = getString(R.string.location_disabled_sever_error);
                                t2 = getString(R.string.disable_reason_sever_error);
                                t3 = getString(R.string.opening_method_sever_error);
                                break;
                            default:
                                t1 = getString(R.string.location_disabled);
                                t2 = getString(R.string.disable_reason);
                                t3 = getString(R.string.opening_method);
                                break;
                        }
                    } else {
                        t1 = getString(R.string.location_disabled);
                        t2 = getString(R.string.disable_reason);
                        t3 = getString(R.string.opening_method);
                    }

                    LogUtil.d(TAG, "onLocationStoreUpdate", "baiduLocationModel.getState()=" + baiduLocationModel.getState());
                    // Shows the radar with the three texts and the location-error type.
                    fragmentUtil.showRadar(true, t1, t2, t3, "TYPE_LOCATION_ERROR");
                    record("locationErro", "onLocationStoreUpdate", null, "定位失败", null);
                }
                break;
            // A city change and the first fix are handled alike: plain radar, server city update
            // if needed, then socket connect.
            case "STATE_CHANGE_CITY":
            case "STATE_INIT":
                LogUtil.d(TAG, "onLocationStoreUpdate", "baiduLocationModel.getState()=" + baiduLocationModel.getState());
                fragmentUtil.showRadar(true, null, null);
                changeServerLocation(baiduLocationModel);
                socketHelpUtil.connect();
                isLocationError = false;
                break;
            default:
                isLocationError = false;
                break;
        }

    }

    /**
     * Sends the city only when the user has a uid, the fix has a non-empty province and city, and
     * the user's city is empty or differs. Example: stored city "A", fix city "B": the request is
     * sent and both user objects become "B", so a later fix in "B" sends nothing. The local city
     * is set at once, not after the request returns.
     */
    private void changeServerLocation(final BaiduLocationModel baiduLocationModel) {
        if (userModel != null && userModel.getUid() != null && !StringUtil.isEmpty(baiduLocationModel.getProvince()) && !StringUtil.isEmpty(baiduLocationModel.getCity()) && (StringUtil.isEmpty(userModel.getCityString()) || !userModel.getCityString().equals(baiduLocationModel.getCity()))) {
            LogUtil.d(TAG, "changeServerLocation2 cityName=" + userModel.getCityString());
            // The network call runs on a new plain thread, off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    netRequestUtil.changeLocation(userModel.getUid().toString(), baiduLocationModel.getProvince(), baiduLocationModel.getCity());
                }
            }).start();
            userModel.setCityString(baiduLocationModel.getCity());
            userStore.getUser().setCityString(baiduLocationModel.getCity());
        }
    }


    private void onUserStoreUpdate() {
        // Acts on the store's action key; other keys are ignored.
        final String actionKey = userStore.getActionKey();
        switch (actionKey) {
            case "GET_CHAT_DATA_ALL":
                // After the full user data arrives, the views are refreshed and the socket login
                // is sent.
                onUserInfoChange();
                if(socketHelpUtil!=null) {
                    socketHelpUtil.emitLogin();
                }
                break;
            case "KEY_UPLOAD_PHOTO":
                // After a photo upload, the new user info goes out over the socket before the
                // local views refresh.
                if (socketHelpUtil != null) {
                    socketHelpUtil.emitUserInfoChange(userStore.getUser(), false);
                }
                onUserInfoChange();
                break;
            case "ACTION_CHANGE_USER_INFO":
                onUserInfoChange();
                break;
        }
    }

    /**
     * Does work only when userStore.changed is set, then clears it, so repeat events without a new
     * change do nothing. The user is saved to the table before any view refresh.
     */
    private void onUserInfoChange() {
        if (userStore.changed) {
            userTableUtil.insertOrReplace(userStore.getUser());
            updateUserInfo();
            fragmentUtil.onUserInfoChange();
            dialogUtil.onUserInfoChange();
            userStore.changed = false;
        }
    }

    private void onThreadStoreUpdate() {
    }

    private void onCardStoreUpdate() {

        switch (cardStore.getActionType()) {
            case "TYPE_RECEIVE_SEARCH_USERS":
                // All of these must hold: both search flags true, user and request helper present,
                // and normal plus follower counts under the wanted count. Example: wanted 20,
                // normal 12 + follower 5 = 17 < 20, so the server is searched; with 15 + 5 = 20
                // the search finishes here.
                SocketSearchResultModel socketSearchResultModel = cardStore.getSocketSearchResultModel();
                // Too few online users found: also search on the server
                if (C.isSearchNotOnlineUser() && C.alwaysSearchNotOnlineUser && socketSearchResultModel.getNormalCount() + socketSearchResultModel.getFollowerCount() < socketSearchResultModel.getWhantCount() && userModel != null && netRequestUtil != null) {
                    LogUtil.d(TAG, "::onCardStoreUpdate 准备去服务器上搜索");
                    netRequestUtil.searchUser(this, userModel);
                } else {
                    onSearchFinish();
                }
                break;
            case "TYPE_RECEIVE_RESPONSE":
                // A server response for KEY_DO_SEARCH ends the server search started above; other
                // response keys are ignored.
                if (cardStore.getNetResponseModeKey().equals("KEY_DO_SEARCH")) {
                    onSearchFinish();
                }
                break;
        }

    }

    /**
     * Marks the card store as initialized (a static flag) and lets the fragment helper decide
     * whether the radar still shows.
     */
    private void onSearchFinish() {
        CardStore.setHaveInit(true);
        fragmentUtil.showRadarOrNot();
    }

    private void onMenuStoreUpdate() {
        if (slidingMenuUtil != null) {
            slidingMenuUtil.onMenuStoreUpdate();
        }
    }

    private void onFragmentStoreUpdate() {
        if (fragmentUtil != null) {
            fragmentUtil.onFragmentStoreUpdate();
        }
    }


    @Override
    protected void handleNetResponseStoreUpdate() {
        super.handleNetResponseStoreUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult", "requestCode=" + requestCode);
        // Codes 1 and 2 go to the chat view in the dialogs; other codes not listed here are
        // ignored.
        switch (requestCode) {
            case 1:
            case 2:
                dialogUtil.getChatView().onActivityResult(requestCode, resultCode, data);
                break;
            // Photo crop / gallery results for the edit fragment
            case Crop.REQUEST_CROP:
            case Crop.REQUEST_PICK:
                // The edit fragment's photo helper gets both the pick result and the crop result.
                fragmentUtil.getEditFragment().getEditPhotoUtil().onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Shows the content pane, closing the menu when it exists.
     */
    public void hideSlidingMenu() {
        if (slidingMenuUtil != null) {
            slidingMenuUtil.showContent();
        }
    }

    public MenuUtil getSlidingMenuUtil() {
        return slidingMenuUtil;
    }

    public MainActivityFragmentUtil getFragmentUtil() {
        return fragmentUtil;
    }

    @Override
    public SocketHelpUtil getSocketHelpUtil() {
        return socketHelpUtil;
    }

    @Override
    public DialogUtil getDialogUtil() {
        return dialogUtil;
    }

    public SearchUserActions getSearchUserActions() {
        return searchUserActions;
    }

    @Override
    public void onCardFragmentShowAnimationEnd() {
    }

    /**
     * Only the hide animation end is passed on to the fragment helper; the show animation end
     * needs no action.
     */
    @Override
    public void onCardFragmentHideAnimationEnd() {
        fragmentUtil.onCardFragmentHideAnimationEnd();
    }
}
