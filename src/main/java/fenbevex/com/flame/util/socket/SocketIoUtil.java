/*
 * Wraps one socket.io client connection for the app. The constructor reads shared stores from the
 * application model, creates the socket for the configured server URL and attaches one listener
 * per built-in or server-defined event. Each listener logs and forwards its arguments to a hook
 * method of matching purpose, and every hook is empty here, so a subclass reacts to server events
 * by overriding hooks. Outgoing traffic runs the other way: the emit-prefixed senders build JSON
 * payloads and all funnel into the six-argument emit, which stamps each payload with fromType
 * "android" and can record a statistics entry. The public isConnect flag, set by connect and
 * cleared by disconnect, gates most of the sends.
 */
package fenbevex.com.flame.util.socket;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.dao.User;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.chat.MessageModel;
import fenbevex.com.flame.stores.CardStore;
import fenbevex.com.flame.stores.ThreadStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StatisticsUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.json.UserJsonParseUtil;
import fenbevex.com.flame.util.volley.NetRequestUtil;

/**
 * 与socket.io的实现
 */
public abstract class SocketIoUtil {

    /**
     * Created once in the constructor and never replaced, so every listener registration and every
     * emit goes through this one client.
     */
    private Socket mSocket;
    /**
     * Set to true as soon as connect() asks the client to connect, before EVENT_CONNECT arrives,
     * and reset only by disconnect(); most emit methods refuse to send while it is false.
     */
    public boolean isConnect = false;
    /**
     * The four store fields are filled by initStores before the socket is created, so hooks and
     * senders read them from the app model rather than receiving them as arguments.
     */
    protected UserStore userStore;
    protected ThreadStore threadStore;
    protected NetRequestUtil netRequestUtil;
    protected CardStore cardStore;

    /**
     * Requires BaseApp's app model to be ready, because initStores reads it first; a malformed
     * server URL turns the checked URISyntaxException into an unchecked RuntimeException, so
     * construction either yields a socket with all listeners attached or throws.
     */
    protected SocketIoUtil() {
        initStores();
        try {
            IO.Options opts = new IO.Options();
            mSocket = IO.socket(C.getSocketServerUrl(), opts);
            setLisenners();
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Public and overridable; because the constructor calls it, an override in a subclass runs
     * before that subclass's own field initializers.
     */
    public void initStores() {
        userStore = BaseApp.getAppModel().getUserStore();
        threadStore = BaseApp.getAppModel().getThreadStore();
        netRequestUtil = BaseApp.getAppModel().getNetRequestUtil();
        cardStore = BaseApp.getAppModel().getCardStore();
    }

    public void connect() {
        // When already connected no new connection is made; instead the onConnect hook is replayed
        // with an empty argument array, so overrides must not assume args has elements.
        if (!mSocket.connected()) {//未连接的时候才进行连接
            LogUtil.d("SocketIoUtil", "connect()", "未连接SOCKET,连接SOCKET");
            mSocket.connect();
            // The flag is set right after requesting the connection, while the socket library
            // completes the connection asynchronously.
            isConnect = true;
        } else {
            LogUtil.d("SocketIoUtil", "connect()", "已连接SOCKET,跳转到onConnect()");
            onConnect();
        }
    }

    /**
     * Every listener field below follows the same pattern: log the event name, then pass the raw
     * args array unchanged to its hook method, where the real handling lives.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onConnect");
            onConnect(args);
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onConnectError");
            onConnectError(args);
        }
    };

    private Emitter.Listener onConnectTimeout = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onConnectTimeout");
            onConnectTimeout(args);
        }
    };

    /**
     * The five reconnect listeners share one hook, onReconnectEvent, and pass the library's
     * event-name constant as its first argument so an override can tell reconnect, error, failure,
     * attempt and reconnecting apart.
     */
    private Emitter.Listener onReconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onReconnect");
            onReconnectEvent(Socket.EVENT_RECONNECT, args);
        }
    };

    private Emitter.Listener onReconnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onReconnectError");
            onReconnectEvent(Socket.EVENT_RECONNECT_ERROR, args);
        }
    };

    private Emitter.Listener onReconnectFailed = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onReconnectFailed");
            onReconnectEvent(Socket.EVENT_RECONNECT_FAILED, args);
        }
    };

    private Emitter.Listener onReconnectAttempt = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onReconnectAttempt");
            onReconnectEvent(Socket.EVENT_RECONNECT_ATTEMPT, args);
        }
    };

    private Emitter.Listener onReconnecting = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onReconnecting");
            onReconnectEvent(Socket.EVENT_RECONNECTING, args);
        }
    };

    /**
     * Empty default; eventReconnect is one of the five Socket reconnect constants passed by the
     * listeners above.
     */
    protected void onReconnectEvent(String eventReconnect, Object[] args) {
    }

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onDisconnect");
            onDisconnect(args);
        }
    };

    private Emitter.Listener onError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onError");
            onError(args);
        }
    };

    /**
     * Empty default for EVENT_ERROR; the default onError, onEventMessage and onReconnectEvent
     * hooks are protected, while the other hooks are public.
     */
    protected void onError(Object[] args) {
    }

    private Emitter.Listener onEventMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onEventMessage");
            onEventMessage(args);
        }
    };

    protected void onEventMessage(Object[] args) {
    }

    /**
     * Forwards the custom "SOCKET_KEY_SOCKET_MSG" event registered in setLisenners.
     */
    private Emitter.Listener onSocketMsg = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onSocketMsg");
            onSocketMsg(args);
        }
    };


    /**
     * 登录相关的监听器
     */

    private Emitter.Listener onLoginSuccess = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onLoginSuccess");
            onLoginSuccess(args);
        }
    };

    private Emitter.Listener onLoginError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onLoginError");
            onLoginError(args);
        }
    };

    private Emitter.Listener onLoginAtOther = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onLoginAtOther");
            onLoginAtOther(args);
        }
    };

    private Emitter.Listener onUserLogin = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onUserLogin");
            onUserLogin(args);
        }
    };

    private Emitter.Listener onUserLoginOut = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onUserLoginOut");
            onUserLoginOut(args);
        }
    };

    /**
     * Bound to the server's "newMsg" event, whose string differs from the hook name onNewMessage.
     */
    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onNewMessage");
            onNewMessage(args);
        }
    };

    private Emitter.Listener onSetMessageIsRead = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onSetMessageIsRead");
            onSetMessageIsRead(args);
        }
    };

    private Emitter.Listener onReceiveFriendOp = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onReceiveFriendOp");
            onReceiveFriendOp(args);
        }
    };

    private Emitter.Listener onUserOnline = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onUserOnline");
            onUserOnline(args);
        }
    };

    private Emitter.Listener onReturnVideoRequest = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onReturnVideoRequest");
            onReturnVideoRequest(args);
        }
    };

    // 测试的时候使用
    private Emitter.Listener onAddTestUsersSuccess = new Emitter.Listener() {
        // Bound to "addTestUsersSuccess"; like the other test-mode listeners it is registered for
        // every instance, not only in test mode.
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onAddTestUsersSuccess");
            onAddTestUsersSuccess(args);
        }
    };

    private Emitter.Listener onClearSuccess = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onClearSuccess");
            onClearSuccess(args);
        }
    };

    private Emitter.Listener onSearchUserSuccess = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onSearchUserSuccess");
            onSearchUserSuccess(args);
        }
    };

    private Emitter.Listener onConfig = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onConfig");
            onConfig(args);
        }
    };

    private Emitter.Listener onMockLikeSuccess = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.d("SocketIoUtil", "onMockLikeSuccess");
            onMockLikeSuccess(args);
        }
    };

    //这里是埋注册了哪些监听
    private void setLisenners() {
        // Registration happens once, from the constructor; Emitter.on appends rather than
        // replaces, so calling this again would deliver each event twice.
        mSocket.on(Socket.EVENT_CONNECT, onConnect);//EVENT_CONNECT
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);//EVENT_DISCONNECT
        mSocket.on(Socket.EVENT_ERROR, onError);//onError
        mSocket.on(Socket.EVENT_MESSAGE, onEventMessage);//EVENT_MESSAGE

        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectTimeout);
        mSocket.on(Socket.EVENT_RECONNECT, onReconnect);
        mSocket.on(Socket.EVENT_RECONNECT_ERROR, onReconnectError);
        mSocket.on(Socket.EVENT_RECONNECT_FAILED, onReconnectFailed);
        mSocket.on(Socket.EVENT_RECONNECT_ATTEMPT, onReconnectAttempt);
        mSocket.on(Socket.EVENT_RECONNECTING, onReconnecting);

        // Custom event names from here on must match the server's strings exactly, since a
        // mismatch means the listener never fires.
        mSocket.on("SOCKET_KEY_SOCKET_MSG", onSocketMsg);

        mSocket.on("loginSuccess", onLoginSuccess);
        mSocket.on("loginError", onLoginError);
        mSocket.on("loginAtOther", onLoginAtOther);
        mSocket.on("userLogin", onUserLogin);
        mSocket.on("userLoginOut", onUserLoginOut);
        mSocket.on("newMsg", onNewMessage);
        mSocket.on("setMessageIsRead", onSetMessageIsRead);

        mSocket.on("receiveFriendOp", onReceiveFriendOp);
        mSocket.on("userOnline", onUserOnline);
        mSocket.on("returnVideoRequest", onReturnVideoRequest);

        mSocket.on("addTestUsersSuccess", onAddTestUsersSuccess);
        mSocket.on("clearSuccess", onClearSuccess);
        mSocket.on("searchUserSuccess", onSearchUserSuccess);
        mSocket.on("config", onConfig);
        mSocket.on("mockLikeSuccess", onMockLikeSuccess);
    }

    //连接事件处理---------------------------------------------------------------------------
    public void onConnect(Object... args) {
    }

    /**
     * The hooks from here on are empty defaults that the listeners above call; overriding one is
     * the only way to act on its event, and args carries exactly what the server sent.
     */
    public void onConnectError(Object... args) {
    }

    public void onConnectTimeout(Object... args) {
    }

    /**
     * Called on EVENT_DISCONNECT; isConnect is not changed here, so it stays true after a
     * server-side disconnect unless disconnect() is called.
     */
    public void onDisconnect(Object[] args) {
    }

    //which SOCKET_KEY_SOCKET_MSG---call
    public void onSocketMsg(Object... args) {
    }

    /**
     * 登录相关的处理----------------------------------------------
     */
    public void onLoginSuccess(Object... args) {
    }

    public void onLoginError(Object... args) {
    }

    public void onLoginAtOther(Object... args) {

    }

    public void onUserLogin(Object... args) {

    }

    public void onUserLoginOut(Object... args) {

    }

    public void onNewMessage(Object... args) {

    }

    public void onSetMessageIsRead(Object... args) {

    }

    public void onReceiveFriendOp(Object... args) {
    }

    public void onUserOnline(Object... args) {
    }

    public void onReturnVideoRequest(Object... args) {
    }

    // 测试的时候使用---------------------------------------------------------
    public void onAddTestUsersSuccess(Object... args) {

    }

    public void onClearSuccess(Object... args) {

    }

    public void onSearchUserSuccess(Object... args) {

    }

    public void onConfig(Object... args) {

    }

    public void onMockLikeSuccess(Object... args) {

    }

    //断开
    public void disconnect() {
        // Acts only after connect() set the flag; clearing it lets a later connect() start over
        // and makes the gated emit methods return false meanwhile.
        if (isConnect) {
            mSocket.disconnect();//断开
            isConnect = false;
        }
    }

    public boolean emitLogin() {//登录信息
        // Short-circuit order matters: the store null checks run before userStore.getUser() and
        // the thread-store lists are read, and isTest is fixed to false; returns false when not
        // connected, a store is missing or the user is null.
        return isConnect && userStore != null && threadStore != null && emitLogin(userStore.getUser(), threadStore.getFriendList(), threadStore.getMyloveList(), threadStore.getFolowerList(), false);
    }

    /**
     * Payload is {"user": {...}} plus "test": true only in test mode, and emit then adds fromType;
     * true means the event was handed to the socket, not that the server accepted the login.
     */
    public boolean emitLogin(User user, JSONArray friendList, JSONArray myloveList, JSONArray folowerList, boolean isTest) {
        if (isConnect && user != null) {
            UserModel userModel = new UserModel(user);
            JSONObject arg = new JSONObject();
            try {
                JSONObject jsonUser = UserJsonParseUtil.userModelToJson(userModel, friendList, myloveList, folowerList);
                arg.put("user", jsonUser);
                if (isTest) arg.put("test", true);
                emit("login", arg);
                return true;
            } catch (JSONException e) {
                // On a JSON failure nothing is sent and the method falls through to return false.
                e.printStackTrace();
            }
        }
        return false;
    }

    //##################进入测试环境以后的动作------------------------------------------------------
    public boolean emitAddTestUsers(JSONArray users, long myUID) {
        // Sends {"users": users, "myUID": myUID}, with users passed through as the caller's array.
        if (isConnect) {
            JSONObject arg = new JSONObject();
            try {
                arg.put("users", users);
                arg.put("myUID", myUID);
                emit("addTestUsers", arg);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    //##################搜索，不喜欢，喜欢-----------------------------------------------------
    public void emitSearchUser(UserModel userModel) {
        // Unlike most senders this does not check isConnect, and a null userModel still emits
        // "searchUser" with a payload holding only fromType.
        JSONObject arg = new JSONObject();
        if (userModel != null) {
            // Zero means no sex preference, so searchCondition is omitted entirely; any other
            // value is sent as a string, e.g. 2 becomes {"searchCondition": {"searchSex": "2"}}.
            if (userModel.getSearchSexBySession() != 0) {//指定了性别标示
                JSONObject searchCondition = new JSONObject();
                try {
                    searchCondition.put("searchSex", String.valueOf(userModel.getSearchSexBySession()));
                    arg.put("searchCondition", searchCondition);
                } catch (JSONException e) {
                    // If building the condition fails, the search is still emitted, just without a
                    // condition.
                    e.printStackTrace();
                }
            }
        }
        emit("searchUser", arg);
    }

    public void emitSearchUser(MainActivity mainActivity) {
        // The searching flag guards against duplicate searches: once set here, further calls do
        // nothing until other code sets it back to false; the radar view is shown and the flag set
        // before the emit.
        if (!cardStore.isSearching()) {
            mainActivity.getFragmentUtil().showRadarOrNot();//雷达页面
            cardStore.setIsSearching(true);
            emitSearchUser(this.userStore.getUser());
        }
    }

    /**
     * 喜欢或者不喜欢对方
     */
    public boolean emitLike(long uid, long fid, boolean isLike, boolean isMock) {
        if (!isConnect) {
            return false;
        } else {
            // Likes and dislikes both use the single "like" event with isLike in the payload; the
            // branch only picks the statistics key and label, with fid recorded as the target
            // user.
            JSONObject arg = new JSONObject();
            try {
                arg.put("uid", uid);
                arg.put("fid", fid);
                arg.put("isLike", isLike);
                arg.put("isMock", isMock);

                if (isLike) {
                    emit("like", arg, "like", "喜欢", fid, null);
                } else {
                    emit("like", arg, "dislike", "不喜欢", fid, null);
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 发送约会信息
     */
    public boolean emitDate(DateModel date) {
        if (!isConnect) {
            return false;
        } else {
            // The payload is whatever the DateModel serialises itself to; a null model or a null
            // JSON object returns false without sending.
            if (date == null) {
                return false;
            } else {
                JSONObject arg = date.getJSONObject();
                if (arg == null) return false;
                emit("SOCKET_EMIT_KEY_DATE", arg);
                return true;
            }
        }
    }

    /**
     * @param fromUid from的uid
     * @param toUid   接受者的uid
     * @param dateId  cancle的约会ID
     */
    public boolean emitDateCancle(Long fromUid, Long toUid, Integer dateId) {
        // Boxed parameters let callers pass missing ids; any null id returns false before anything
        // is sent.
        if (!isConnect) {
            return false;
        } else {
            if (fromUid == null || toUid == null || dateId == null) {
                return false;
            } else {
                JSONObject arg = new JSONObject();
                try {
                    arg.put("fromUid", fromUid);
                    arg.put("toUid", toUid);
                    arg.put("dateId", dateId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                emit("SOCKET_EMIT_KEY_DATE_CANCEL", arg);
                return true;
            }
        }
    }

    // 项目中构建 socket Emit 事件请用以下方法
    public Emitter emit(String event, JSONObject args) {
        // Form without statistics: all four statistics arguments are null, so the recording branch
        // in the full emit is skipped.
        return emit(event, args, null, null, null, null);
    }

    public Emitter emit(String event, JSONObject args, String actionKey, String actionName, Long toUid, String other) {
        // A null payload is replaced so every event still carries fromType; a non-null payload is
        // modified in place, so the caller's object gains the fromType key.
        if (args == null) {
            args = new JSONObject();
        }
        Emitter e = null;
        try {
            args.put("fromType", "android");
            // No isConnect check here; the wrappers gate themselves, and emitSearchUser and
            // emitUserInfoChange reach this even when disconnected.
            e = mSocket.emit(event, args);

            // A statistics entry is recorded only when actionKey, actionName and event are all
            // non-empty, so the short emit overloads never record one.
            if (!StringUtil.isEmpty(actionKey) && !StringUtil.isEmpty(actionName) && !StringUtil.isEmpty(event)) {
                StatisticsUtil statisticsUtil = new StatisticsUtil(this.netRequestUtil);
                statisticsUtil.record(actionKey, "SocketIoUtil", event, toUid, actionName, other);
            }

        } catch (JSONException e1) {
            LogUtil.e("SocketIoUtil::emit()", e1);
        }
        // The returned Emitter is null only when adding fromType threw, so callers that test the
        // result for null are testing that step.
        return e;
    }

    public Emitter emit(String event) {
        // Sends a payload containing only fromType.
        return emit(event, null);
    }

    /**
     * 通知服务器屏幕状态以及是否处于测试环境
     */
    public boolean emitScreenChange(boolean isScreenOn, boolean isInTest) {
        if (isConnect) {
            JSONObject args = new JSONObject();
            Emitter e;
            try {
                // The keys are sent under these exact spellings, which the server must read as
                // written.
                args.put("RAGUMENT_IS_IN_TEST", isInTest);//是否处于测试环境
                args.put("RAGUMENT_IS_SCREEN_ON", isScreenOn);//屏幕是否打开, , 如, 锁屏, 亮屏
            } catch (JSONException e1) {
                LogUtil.e("SocketIoUtil", "emitScreenChange", e1);
                return false;
            }
            // Returns true whenever emit produced an Emitter; see emit for when that is null.
            e = this.emit("SOCKET_EMIT_KEY_SCREEN_CHANGE", args);
            return e != null;
        } else {
            return false;
        }
    }

    /**
     * Sends "postMsg" with {"message": ...}; message is the model's own jsonObject, so the
     * test-mode toID change below also remains on the model.
     */
    public boolean emitChatMsg(MessageModel messageModel, boolean isInTest) {
        if (isConnect) {
            JSONObject args = new JSONObject();
            try {
                JSONObject message = messageModel.jsonObject;
                // In test mode the message is addressed to its own sender, e.g. a message from uid
                // 42 gets "toID": 42.
                if (isInTest) {
                    message.put("toID", messageModel.fromUser.getUid());
                }
                args.put("message", message);//发送消息
            } catch (JSONException e) {
                LogUtil.e("SocketIoUtil", "emitChatMsg", e);
                return false;
            }

            // A statistics record needs the target uid and the message data, which becomes the
            // record's other field; when either is missing the message is still sent, just
            // unrecorded.
            if (messageModel.toUser == null || messageModel.toUser.getUid() == null || messageModel.data == null) {
                Emitter e = this.emit("postMsg", args);
                return e != null;
            } else {
                Emitter e = this.emit("postMsg", args, "emitChatMsg", "发送聊天消息", messageModel.toUser.getUid(), messageModel.data);
                return e != null;
            }
        } else {
            return false;
        }
    }

    /**
     * Does not check isConnect, and calls the userModelToJson overload without the friend, love
     * and follower lists that emitLogin passes, adding only the inTest flag beside the user.
     */
    public boolean emitUserInfoChange(UserModel userModel, boolean inTest) {
        if (userModel != null) {
            JSONObject arg = new JSONObject();
            try {
                JSONObject jsonUser = UserJsonParseUtil.userModelToJson(userModel);
                arg.put("user", jsonUser);//发送用户信息方
                arg.put("inTest", inTest);
                emit("SOCKET_EMIT_KEY_USER_INFO_CHANGE", arg);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
