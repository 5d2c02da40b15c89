/*
 * Handles changes in the network-response, socket-message and date stores. Each update method
 * reads the latest value from its store, switches on its key or action type, and passes the result
 * to DialogUtil or to MainActivity helpers. Stores are fetched from the app model on first use, so
 * the app model must be ready before any update method runs. Work that needs MainActivity is
 * skipped when the held activity is another BaseUi.
 */
package fenbevex.com.flame.actions;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.model.SocketMsgModel;
import fenbevex.com.flame.stores.DateStore;
import fenbevex.com.flame.stores.NetResponseStore;
import fenbevex.com.flame.stores.SocketMsgStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.DialogUtil;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;

/**
 * 关于MainActivity的事件操作
 */

public class MainActivityAction {
    private final String TAG = getClass().getSimpleName();
    BaseUi activity;
    public DialogUtil dialogUtil;
    /**
     * These fields start null and are filled from BaseApp.getAppModel() the first time an update
     * method needs them.
     */
    NetResponseStore netResponseStore = null;
    DateStore dateStore = null;
    SocketMsgStore socketMsgStore = null;

    public MainActivityAction(BaseUi activity, DialogUtil dialogUtil){
        this.activity = activity;
        this.dialogUtil = dialogUtil;
    }

    /**
     * Reads the store's current NetResponseMode and routes it by key; a null mode or an unlisted
     * key does nothing. Where the status is checked, 1 takes the success path and any other value
     * the failure path.
     */
    public void onNetResponseStoreUpdate() {
        if (netResponseStore == null){
            netResponseStore = BaseApp.getAppModel().getNetResponseStore();
        }
        if (dateStore == null){
            dateStore = BaseApp.getAppModel().getDateStore();
        }

        NetResponseMode netResponseMode = netResponseStore.getMode();
        if(netResponseMode != null){
            LogUtil.d(TAG+"::onNetResponseStoreUpdate", "返回成功 netResponseMode.key="+netResponseMode.key);
            switch(netResponseMode.key){
                case "KEY_CHANGE_USER_BASIC":{
                    if(netResponseMode.status == 1){
                        LogUtil.d(TAG, "onNetResponseStoreUpdate","改变用户基本信息成功");
                    }else {
                        LogUtil.e(TAG, "onNetResponseStoreUpdate", "改变用户基本信息失败:"+netResponseMode.info);
                    }
                } break;
                // Passed to the dialog whatever the status is, so the dialog side has to check it.
                case "KEY_CHANGE_DATE_STATE": {
                    dialogUtil.onChangeDateStateReturn(netResponseMode);
                } break;
                case "KEY_UPLOAD_DATE": {
                    if(netResponseMode.status == 1){
                        dialogUtil.onUploadDateSuccess(netResponseMode);
                    }else {
                        dialogUtil.onUploadDateFaild();
                    }
                } break;
                // The user store decides from the response whether the spend went through. The
                // dialog is told only when it returns true, and a false result is dropped.
                case "KEY_SPEND_MONEY":{
                    UserStore userStore = BaseApp.getAppModel().getUserStore();
                    boolean result = userStore.onSpendMoneyReturn(netResponseMode);
                    if(result){
                        dialogUtil.onSpendMoneySuccess();
                    }
                } break;
                case "KEY_CHANGE_LOCATION":{
                } break;
                case "KEY_REPLACE_PHOTO":{
                    LogUtil.d(TAG, "onNetResponseStoreUpdate", "替换照片成功");
                } break;
                case "KEY_UPLOAD_DATE_SETTING":{
                } break;
            }
        }
    }

    /**
     * 返回socket信息的更新
     */
    public void onSocketMsgStoreUpdate(){
        if(socketMsgStore == null){
            socketMsgStore = BaseApp.getAppModel().getSocketMsgStore();
        }
        SocketMsgModel socketMsgModel = socketMsgStore.getMode();
        if(socketMsgModel != null){
            // State 1 is handled as success and switched on SOCKET_KEY_* names. Any other state
            // logs the error and switches on the SOCKET_EMIT_KEY_* names instead, so the two
            // switches use different key sets.
            if(socketMsgModel.state == 1){
                // socket返回成功消息
                switch (socketMsgModel.key){
                    case "SOCKET_KEY_EMIT_DATE_SUCCESS":{
                        // 约会发出成功
                        dialogUtil.onSocketEmitDateSuccess(socketMsgModel);
                    } break;
                    case "SOCKET_KEY_DATE_CANCEL_MSG":
                    {
                        // 收到取消约会的socket消息
                        dialogUtil.onReceiveSocketCancel(socketMsgModel);
                    }
                    break;
                    case "SOCKET_KEY_EMIT_DATE_CANCEL_SUCCESS": {
                        // 发出约会取消成功
                        dialogUtil.onSocketEmitDateCancelResult(socketMsgModel, true);
                    } break;
                }
            }else {
                LogUtil.e(TAG, "onFailed::socket返回了错误信息 key="+socketMsgModel.key+" info="+socketMsgModel.info);
                // 返回了错误信息
                switch (socketMsgModel.key){
                    case "SOCKET_EMIT_KEY_DATE": {
                        dialogUtil.onSocketEmitDateFailed(socketMsgModel);
                    } break;
                    case "SOCKET_EMIT_KEY_DATE_CANCEL":{
                        dialogUtil.onSocketEmitDateCancelResult(socketMsgModel, false);
                    } break;
                }
            }

        }
    }

    /**
     * 约会信息更新
     */
    public void onDateStoreUpdate(){
        // Switches on the store's last action type, and does nothing when that type is null or
        // empty. The result flag marks the cases that refresh the unread count and the right menu
        // after the switch.
        if(dateStore == null){
            dateStore = BaseApp.getAppModel().getDateStore();
        }
        String actionType = dateStore.getActionType();
        if(!StringUtil.isEmpty(actionType)){
            boolean result = false;
            switch (actionType){
                case "ACTION_TYPE_SHOW_DATE": {
                    // Runs only when both the current and the new date are set. This case
                    // refreshes the unread count itself but leaves result false, so
                    // updateRightMenu is not called for it.
                    if(dateStore.getCurrentDate() != null && dateStore.getNewDate() != null){
                        // 约会转为success
                        dialogUtil.showDateSuccessView(500, actionType, true);
                        if(getMainActivity() != null){
                            getMainActivity().getFragmentUtil().updateTotalUnreadMsg();
                        }
                    }
                } break;
                case "ACTION_TYPE_MATCH_SUCCESS": {
                    // Same date check as above, with false as the last argument and no unread
                    // refresh.
                    if(dateStore.getCurrentDate() != null && dateStore.getNewDate() != null){
                        //约会转为success
                        dialogUtil.showDateSuccessView(500, actionType, false);
                    }
                } break;
                case "ACTION_TYPE_SOMEBODY_LIKE_ME":{
                    // 震动
                    CommonUtil.vibrate(activity, -1);
                    result = true;
                    if(getMainActivity() != null){
                        getMainActivity().toast(getMainActivity().getString(R.string.somebody_like_you));
                    }
                } break;
                // Both types fall through to set result, so they only trigger the shared refresh
                // below.
                case "TYPE_UPDATE_UNREAD_MSG":
                case "ACTION_TYPE_DATE_MODEL_CHANGED":{
                    result = true;
                }break;
            }
            if(result){
                if(getMainActivity() != null){
                    getMainActivity().getFragmentUtil().updateTotalUnreadMsg();
                    updateRightMenu();
                }
            }
        }
    }

    /**
     * 更新右边的侧边栏
     */
    private void updateRightMenu(){
        if(getMainActivity() != null){
            getMainActivity().slidingMenuUtil.updateRightMenu();
        }
    }

    /**
     * Returns null instead of failing when the activity is another BaseUi, which is why every
     * caller checks for null first.
     */
    private MainActivity getMainActivity(){
        if(activity instanceof MainActivity){
            return (MainActivity) activity;
        }
        return null;
    }
}
