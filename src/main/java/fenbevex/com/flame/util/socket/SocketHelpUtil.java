/*
 * Reacts to socket event callbacks inherited from SocketIoUtil and routes them into the app's
 * actions and screens. get builds one shared instance and binds it to the current MainActivity on
 * every call. The instance owns the search, date and app-wide action creators. On connect it
 * either fetches the user's full data, logs in or opens the date-setting dialog, depending on
 * userStore. Errors, disconnects and failed reconnects show the radar with a connection-failed
 * message. Login and search results, new chat messages and match or like notices are parsed into
 * models and handed to the actions, mostly on the UI thread.
 */
package fenbevex.com.flame.util.socket;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.Toast;

import org.json.JSONObject;

import fenbevex.com.flame.R;
import fenbevex.com.flame.actions.ActionsCreator;
import fenbevex.com.flame.actions.DateActions;
import fenbevex.com.flame.actions.SearchUserActions;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.constant.UserConstants;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.model.SocketConfigResultModel;
import fenbevex.com.flame.model.SocketMsgModel;
import fenbevex.com.flame.model.SocketSearchResultModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.chat.MessageModel;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.json.DateModelJsonParseUtil;
import fenbevex.com.flame.util.json.JSONObjectUtil;
import fenbevex.com.flame.util.json.UserJsonParseUtil;

/**
 * socket事件处理类
 */
public class SocketHelpUtil extends SocketIoUtil {
    /**
     * A new instance replaces this one only when none exists yet or get is called with bInTest
     * true.
     */
    private static SocketHelpUtil instance;
    boolean allowLogin = false;
    SearchUserActions searchUserActions;
    DateActions dateActions;
    ActionsCreator actionsCreator;

    Activity activity;

    /**
     * Rebinding lets the same instance post UI work to whichever Activity is current; the dialog,
     * radar and toasts all use this field.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    protected SocketHelpUtil(Activity mainActivity) {
        activity = mainActivity;
        searchUserActions = new SearchUserActions();
        dateActions = new DateActions();
        // actionsCreator is read from the app model once here, while onSocketMsg reads it from the
        // app model again on each call.
        actionsCreator = BaseApp.getAppModel().getActionsCreator();
    }

    public static SocketHelpUtil get(MainActivity mainActivity, Boolean bInTest) {
        LogUtil.d("SocketHelpUtil", "SocketHelpUtil get");
        if (instance == null || bInTest) {
            LogUtil.d("SocketHelpUtil", "SocketHelpUtil get2");
            instance = new SocketHelpUtil(mainActivity);
        }
        // initStores is called on every get, including when the instance is reused.
        instance.initStores();
        instance.setActivity(mainActivity);
        return instance;
    }

    @Override
    protected void onReconnectEvent(String eventReconnect, Object[] args) {
        super.onReconnectEvent(eventReconnect, args);
        // Only the error and failed cases change the UI; the other reconnect states are just
        // logged.
        if (eventReconnect != null)
            switch (eventReconnect) {
                case "reconnect":
                    LogUtil.d("SocketHelpUtil", "onReconnectEvent EVENT_RECONNECT");
                    break;
                case "reconnect_error":
                    LogUtil.e("SocketHelpUtil", "onReconnectEvent EVENT_RECONNECT_ERROR");
                    handleSocketError();
                    break;
                case "reconnect_failed":
                    LogUtil.e("SocketHelpUtil", "onReconnectEvent EVENT_RECONNECT_FAILED");
                    handleSocketError();
                    break;
                case "reconnect_attempt":
                    LogUtil.d("SocketHelpUtil", "onReconnectEvent EVENT_RECONNECT_ATTEMPT");
                    break;
                case "reconnecting":
                    LogUtil.e("SocketHelpUtil", "onReconnectEvent EVENT_RECONNECTING");
                    break;
            }
    }


    @Override
    protected void onError(Object[] args) {
        super.onError(args);
        LogUtil.e("SocketHelpUtil", "onError");
        handleSocketError();
    }

    @Override
    protected void onEventMessage(Object[] args) {
        super.onEventMessage(args);
        LogUtil.e("SocketHelpUtil", "onEventMessage");
    }

    @Override
    public void onDisconnect(Object[] args) {
        super.onDisconnect(args);
        LogUtil.e("SocketHelpUtil", "onDisconnect");
        allowLogin = true;
        handleSocketError();
    }

    @Override
    public void onConnectError(Object... args) {
        super.onConnectError(args);
        LogUtil.e("SocketHelpUtil", "onConnectError::socket连接错误");
        handleSocketError();
    }

    /**
     * 处理socket错误
     */
    protected void handleSocketError() {
        // Only a MainActivity has the fragment helper that shows the radar; with any other
        // activity, or a null one, nothing is shown.
        if (activity instanceof MainActivity) {

            // The view change is posted to the UI thread instead of being made on the thread that
            // delivered the callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((MainActivity) activity).getFragmentUtil().showRadar(true,
                                activity.getResources().getString(R.string.connection_failed),
                                activity.getResources().getString(R.string.check_network_settings));
                    } catch (Resources.NotFoundException e) {
                        // Only a missing string resource is caught here; other exceptions from the
                        // fragment helper propagate.
                        LogUtil.e("SocketHelpUtil", "转换activity为MainActivity时出错");
                    }
                }
            });
        }
    }

    /**
     * Timeouts are ignored here, unlike connect errors, which show the radar.
     */
    @Override
    public void onConnectTimeout(Object... args) {
    }


    @Override
    public void onConnect(Object... args) {
        // Null unless the bound activity is a MainActivity.
        MainActivity mainActivity = getMainActivity();
        //当前页不为主页面或者变量没有赋值时，直接从服务器获取数据
        if (mainActivity == null || userStore == null) {
            /**
             * 从服务器上获取相关数据
             */
            getUserDataAllFromServer();

            return;
        } else {
            // Trace: date set and data_all received -> emitLogin; date set without data_all ->
            // fetch data first; no date -> the date-setting dialog with 0L.
            if (userStore.isDateHasSet()) { //建立有日期时直接登录
                if (!userStore.haveReceivedDataAll) { //有日期但是没有data_all数据，需要先从服务器获取数据
                    LogUtil.d("SocketHelpUtil", "onConnect() 到服务器上取用户其他信息");
                    getUserDataAllFromServer();
                } else { //有日期有data_all数据，可以直接登录
                    LogUtil.d("SocketHelpUtil", "onConnect() 直接登录");
                    emitLogin();
                }
            } else { //建立后没有日期需要启动约会设置
                LogUtil.d("SocketHelpUtil", "onConnect()", "需要启动约会设置");
                // Runs on the thread that delivered onConnect; it is not posted to the UI thread
                // like the other UI calls here.
                mainActivity.dialogUtil.showDateSettingDialog(0L);
            }
        }
    }

    private MainActivity getMainActivity() {
        return activity instanceof MainActivity ? (MainActivity) activity : null;
    }

    /**
     * 登录成功
     * @param args
     */
    @Override
    public void onLoginSuccess(final Object... args) {
        // Login success and search success carry the same result shape, and both go through
        // handleSocketSearchResult on the UI thread.
        super.onLoginSuccess(args);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleSocketSearchResult(args);
            }
        });
    }

    @Override
    public void onSearchUserSuccess(final Object... args) {
        super.onLoginSuccess(args);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleSocketSearchResult(args);
            }
        });
    }
    private void handleSocketSearchResult(final Object... args) {
        // The model is built from the raw event arguments and handed to the search actions as one
        // socket search result.
        SocketSearchResultModel socketSearchResultModel = new SocketSearchResultModel(args);
        searchUserActions.socketReceiveSearchUsers(socketSearchResultModel);
    }

    @Override
    public void onLoginError(Object... args) {
    }

    @Override
    public void onLoginAtOther(Object... args) {
    }

    @Override
    public void onUserLogin(Object... args) {
    }

    @Override
    public void onUserLoginOut(Object... args) {
    }

    @Override
    public void onNewMessage(Object... args) {
        JSONObject returnData = JSONObjectUtil.getSocketReturnData(args);
        // When no return data is found, the event is ignored.
        if (returnData != null) {
            MessageModel messageModel = new MessageModel(returnData);
            messageModel.isSend = false;
            actionsCreator.addReplayMsg(messageModel);
        }
    }

    @Override
    public void onSetMessageIsRead(Object... args) {
    }

    @Override
    public void onReceiveFriendOp(Object... args) {
    }

    @Override
    public void onUserOnline(Object... args) {
    }

    @Override
    public void onReturnVideoRequest(Object... args) {
    }

    //测试相关
    @Override
    public void onAddTestUsersSuccess(Object... args) {
        // The test callbacks report success with a toast; only onClearSuccess checks for a null
        // activity first.
        super.onAddTestUsersSuccess(args);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast("加入用户数据成功");
            }
        });
    }

    @Override
    public void onClearSuccess(Object... args) {
        super.onClearSuccess(args);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast("清除用户数据成功");
                }
            });
        }
    }
    @Override
    public void onMockLikeSuccess(Object... args) {
        super.onMockLikeSuccess(args);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast("模拟喜欢成功");
            }
        });
    }

    @Override
    public void onSocketMsg(Object... args) {
        super.onSocketMsg(args);
        SocketMsgModel socketMsgModel = new SocketMsgModel(args);
        // Only state 1 messages start the match or like handlers, but every message, whatever its
        // state or key, is stored through receiveSocketMsg.
        if (socketMsgModel.state == 1) {
            switch (socketMsgModel.key) {
                case "SOCKET_KEY_MATCH_SUCCESS":
                    onMatchSuccess(socketMsgModel.data);
                    break;
                case "SOCKET_KEY_SOMEBODY_LIKE_ME":
                    onSomeBodyLikeMe(socketMsgModel.data);
                    break;
            }
        }
        // 存储Socket信息
        BaseApp.getAppModel().getActionsCreator().receiveSocketMsg(socketMsgModel);
    }

    protected void onSomeBodyLikeMe(JSONObject data) {
        if (data != null) {
            // The user is parsed on the calling thread; only the action dispatch is posted to the
            // UI thread.
            UserJsonParseUtil userJsonParseUtil = new UserJsonParseUtil(data);
            final UserModel userModel = userJsonParseUtil.getUser();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("SocketHelpUtil", "onSomeBodyLikeMe", "有人喜欢自己");
                    dateActions.onSomeBodyLikeMe(userModel);
                }
            });
        }
    }

    public void onMatchSuccess(Object... args) {
        // From onSocketMsg the single JSONObject arrives as a one-element args array and is passed
        // on as it is.
        final DateModel dateModel = DateModelJsonParseUtil.getDateModelOnMachSuccess(args);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("SocketHelpUtil", "onMatchSuccess 匹配成功");
                dateActions.onMatchSuccess(dateModel);
            }
        });
    }

    private void toast(String msg){
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfig(Object... args) {
        super.onConfig(args);
        // The config model is built but not kept, so any effect comes from its constructor.
        new SocketConfigResultModel(args);
    }

    public void getUserDataAllFromServer() {
        LogUtil.d("SocketHelpUtil", "getUserDataAllFromServer");
        UserModel user = userStore.getUser();
        // A missing user or uid, or a uid equal to NULL_UID by ==, sets the store's error flag
        // instead of sending a request.
        if (user == null || user.getUid() == null || user.getUid() == UserConstants.NULL_UID) {
            LogUtil.e("SocketHelpUtil", "getUserDataAllFromServer 错误 user为空");
            userStore.setIshaveError(true);
        } else {
            userStore.setIshaveError(false);
            try {
                // netRequestUtil is not declared in this class, so it comes from SocketIoUtil;
                // this method does not handle the request's result.
                netRequestUtil.getUserDataAllByUserId(user.getUid().toString());// 获取用户信息
            } catch (Exception e) {
                // Any exception from the request is logged and not rethrown, so the caller carries
                // on normally.
                LogUtil.e("SocketHelpUtil", "getUserDataAllFromServer错误:" + e.toString());
            }
        }
    }

}
