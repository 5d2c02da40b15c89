/*
 * Drives the date-confirmation screen held by a DateSuccessView: it reloads the view's fields from
 * its date store and sets the title, mask colour, submit label and return button by interface
 * type. It also turns button and back-key presses into actions. Sending a date passes a pay check,
 * then either emits straight over the socket (schedule changed) or first uploads over HTTP, whose
 * success callback emits over the socket. Cancelling a started date asks the server for state 3;
 * that reply cancels locally and notifies the other user by socket. The public on… methods are
 * reply callbacks; isPaying links the pay dialog to a later verification callback. Dialogs and the
 * socket helper come from the host activity cast to InterfaceMainActivity.
 */
package fenbevex.com.flame.util.date;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.interfaces.InterfaceMainActivity;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.model.SocketMsgModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.UserProfileModel;
import fenbevex.com.flame.model.VerifyPayModel;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.DialogUtil;
import fenbevex.com.flame.util.common.ContactUtil;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.json.DateModelJsonParseUtil;
import fenbevex.com.flame.util.pay.PayUtil;
import fenbevex.com.flame.util.socket.SocketHelpUtil;
import fenbevex.com.flame.util.volley.NetRequestUtil;
import fenbevex.com.flame.views.date.DateSuccessView;

public class DateSuccessViewHelpUtil {

    private final String TAG = getClass().getSimpleName();

    /**
     * The screen this helper controls; its fields (date models, flags, buttons, type) are read and
     * written directly here rather than through methods.
     */
    DateSuccessView dateSuccessView;

    /**
     * Full match-user name, used in the match and modify tips; set only by
     * updateFriendAvatarAndName, so it keeps its old value when the current date has no match
     * user.
     */
    String friendName;
    /**
     * Short match-user name used in the title text; changeInterfaceType does nothing while it is
     * empty.
     */
    String friendNameSub;

    /**
     * Large avatar of the match user, shown in the notify and wait dialogs.
     */
    String friendAvatar;

    /**
     * Cached from the activity in the constructor; onSendDate re-fetches it if null, while other
     * paths call getDialogUtil() each time.
     */
    DialogUtil dialogUtil;

    /**
     * 是否刚刚唤起了支付
     */
    boolean isPaying = false;

    /**
     * Opens the SMS dialog for the contact sheet; built from the view's activity.
     */
    ContactUtil contactUtil;

    /**
     * The view's activity must already be an InterfaceMainActivity here, because getDialogUtil()
     * casts it and a different type throws ClassCastException.
     */
    public DateSuccessViewHelpUtil(DateSuccessView dateSuccessView) {
        this.dateSuccessView = dateSuccessView;
        contactUtil = new ContactUtil(dateSuccessView.getActivity());
        dialogUtil = getDialogUtil();
    }

    public void show(Activity activity, long delayMillis, int vibrateTime, final int interfaceType, final String
            actionType) {

        // Everything runs on the UI thread. Order matters: update() loads dateModelOld, which
        // changeInterfaceType checks, and updateFriendAvatarAndName sets the names that
        // changeInterfaceType and showTip read.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                update();
                updateFriendAvatarAndName();
                changeInterfaceType(interfaceType);
                // actionType must be non-null, since equals is called on it.
                if (actionType.equals("ACTION_TYPE_MATCH_SUCCESS")) {
                    showTip();
                    //更新本地数据
                    dateSuccessView.dateStore.tryAddCurrentDateToBeginDates();
                }
                // Unread messages on the current date open the chat straight away.
                if (dateSuccessView.dateStore.currentUnreadMessages > 0) {
                    showChatView();
                }

                // Showing the screen clears any pending pay, so a later pay verification will not
                // resend the date.
                isPaying = false;
            }
        });

    }

    /**
     * 更新数据
     */
    public void update() {

        // Old model is the store's current date and new model is the pending one. Completeness is
        // reset to true and the changed flag to false, so the submit button starts enabled.
        dateSuccessView.dateModelOld = dateSuccessView.dateStore.getCurrentDate();
        dateSuccessView.dateModelNew = dateSuccessView.dateStore.getNewDate();
        dateSuccessView.isComplate = true;
        dateSuccessView.isChanged = false;

        // The not-complete message resource is set only when a new date exists;
        // onSubmitButtonClick passes it to the dialog when the button is disabled.
        if (dateSuccessView.dateModelNew != null) {
            dateSuccessView.msgStringRes = R.string.incomplete_information;
            dateSuccessView.dateItemBarUtil.update();
        }

        // Runs last so the button reflects the flags just reset.
        updateSubmitButton();
    }


    /**
     * 显示匹配tip
     */
    public void showTip() {

        DateModel dateModel = dateSuccessView.dateStore.getCurrentDate();
        if (dateModel != null && dateModel.dateState != null) {

            // The wait view is hidden before the state is checked, so even state 4, which shows no
            // tip, still closes it.
            getDialogUtil().hideDateWaiteView();

            String tip;
            // dateState is an Integer, already null-checked, so unboxing here is safe from null.
            // Example: state 2 gives the modify tip naming friendName, state 4 returns without a
            // tip, and 0, 1, 3 or any other value gives the match tip.
            switch (dateModel.dateState) {
                case 2:
                    tip = getHtmlText(R.string.tip_date_modify, friendName).toString();
                    break;
                case 4:
                    return;
                default:
                    tip = getHtmlText(R.string.tip_date_metch, friendName).toString();
                    break;
            }

            showDateNotifyView(tip, true);
        }
    }

    private CharSequence getHtmlText(int strRes, String str) {
        return StringUtil.getHtmlText(dateSuccessView.getActivity(), strRes, str);
    }

    /**
     * 更新好友头像
     */
    private void updateFriendAvatarAndName() {

        // Avatar and names are only updated when the current date has a match user; otherwise they
        // keep their previous values.
        final DateModel dateModel = dateSuccessView.dateStore.getCurrentDate();
        if (dateModel != null && dateModel.getMatchUser() != null) {
            UserModel friend = dateModel.getMatchUser();

            friendNameSub = friend.getSubUname();
            friendName = friend.getUname();
            //显示好友名字和头像
            friendAvatar = friend.getAvatar_big();
            LogUtil.d(TAG, "updateFriendAvatarAndName", "friendAvatar=" + friendAvatar);
            // Loads the friend's avatar into the view from its URL.
            dateSuccessView.setImage2Url(dateSuccessView.getContext(), friendAvatar);
        }
    }


    /**
     * 切换界面类型
     *
     * @param type 界面类型
     */
    private void changeInterfaceType(int type) {

        // Any failed guard leaves type and interfaceType unchanged and skips the UI change. An
        // empty friendNameSub also blocks it, since the title is built from that name.
        if (dateSuccessView.activity == null) {
            return;
        }
        if (dateSuccessView.dateModelOld == null) {
            return;
        }
        if (dateSuccessView.dateModelOld.getMatchUser() == null) {
            return;
        }
        if (StringUtil.isEmpty(friendNameSub)) {
            return;
        }

        // type drives the submit button; interfaceType is what the back and cancel handlers read.
        dateSuccessView.type = type;
        dateSuccessView.interfaceType = type;

        int titleRes = R.string.date_match;
        int titleColor = Color.WHITE;
        int maskColor = getColor(R.color.mask_color_black);

        // Example: type 0 with dateState 0 or 1 shows the match title, and type 0 with any other
        // state shows the date title. Type 1 shows the wait title. Type 2 shows the start title
        // with a pink mask and its own title colour. Other values keep the white/black defaults.
        switch (type) {
            case 0:
                switch (dateSuccessView.dateModelOld.dateState) {
                    case 0:
                    case 1:
                        titleRes = R.string.date_match;
                        break;
                    default:
                        titleRes = R.string.date_title;
                        break;
                }

                break;
            case 1:
                titleRes = R.string.date_title_wait;
                break;
            case 2:
                titleRes = R.string.date_title_date_start;
                titleColor = getColor(R.color.date_start_title);
                maskColor = getColor(R.color.mask_color_pink);
                break;
        }

        changeUi(titleRes, titleColor, maskColor, type);
    }


    private int getColor(int id) {
        return dateSuccessView.getResources().getColor(id);
    }

    private void changeUi(final int titleRes, final int titleColor, final int maskColor, final
    int type) {
        // Posted to the UI thread because this is also reached from onSocketEmitDateSuccess, a
        // socket callback.
        dateSuccessView.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The title resource is formatted with the short friend name as HTML.
                final CharSequence title = getHtmlText(titleRes, friendNameSub);

                dateSuccessView.setTitle(title);
                dateSuccessView.mask.setBackgroundColor(maskColor);
                updateSubmitButton();
                dateSuccessView.dateItemBarUtil.changeUi();
                // The return button is visible only on the started-date screen (type 2), which
                // matches onBackPressed routing type 2 to onReturnButtonClick.
                if (type == 2) {
                    dateSuccessView.returnBtn.setVisibility(View.VISIBLE);
                } else {
                    dateSuccessView.returnBtn.setVisibility(View.GONE);
                }
                dateSuccessView.dateItemBarUtil.changeTitleColorIfChanged();

            }
        });
    }


    /**
     * 更新提交按钮文字
     */
    private void updateSubmitButton() {

        // For types 0 and 1, the enabled state follows isComplate. The label is "start date" only
        // when the store reports the current date complete and nothing was changed; otherwise it
        // asks the other side to confirm. For type 2 only the label changes to contact, and the
        // enabled state is left as it was.
        if (dateSuccessView.getType() != 2) {

            if (dateSuccessView.isComplate) {
                dateSuccessView.submitBtn.setEnabled(true);
            } else {
                dateSuccessView.submitBtn.setEnabled(false);
            }

            String send_other_to_confirm = getString(R.string.send_other_to_confirm);
            String start_date = getString(R.string.start_date);
            if (dateSuccessView.dateStore.isCurrentDateComplate() && !dateSuccessView.isChanged) {
                //只有在日程未进行修改的情况下才会显示开始约会按钮
                dateSuccessView.submitBtn.setText(start_date);
            } else {
                dateSuccessView.submitBtn.setText(send_other_to_confirm);
            }
        } else {
            dateSuccessView.submitBtn.setText(getString(R.string.contact_whith_other));
        }
    }

    ////////////////////////////////////////事件/////////////////////////////////////////

    /**
     * 提交按钮事件
     */
    public void onSubmitButtonClick(boolean enabled) {

        // A disabled button still delivers clicks here, to show why the date can't be sent, using
        // msgStringRes from update().
        if (!enabled) {
            fenbevex.com.flame.util.common.DialogUtil.showNotComplateDialog(dateSuccessView.getActivity(), dateSuccessView
                    .msgStringRes);
        } else {
            // Type 0 sends the date, type 2 opens the contact sheet, and type 1 (waiting) does
            // nothing.
            switch (dateSuccessView.getType()) {
                case 0:
                    onSendDate();
                    break;
                case 2:
                    //联系对方按钮
                    onContactButtonClick();
                    break;
            }
        }
    }


    /**
     * 发送日程
     */
    private void onSendDate() {

        // User, completeness and new date must all be present.
        if (!checkUploadCondition()) {
            getActivity().toast("条件不完整");
            return;
        }

        // Three routes: no payment needed goes straight to upload. Enough balance spends money,
        // and onSpendMoneySuccess then uploads. Too little balance sets isPaying and opens the pay
        // view; onPayVerifySuccess later re-enters this method.
        if (PayUtil.isNeedPay()) {
            if (PayUtil.isMoneyEnouth()) {
                spendMoney();
            } else {
                isPaying = true;
                if (dialogUtil == null) {
                    dialogUtil = getDialogUtil();
                }
                dialogUtil.showPayMainView(0);
            }
        } else {
            uploadData();
        }
    }

    /**
     * 花钱
     */
    private void spendMoney() {

        // Checked again because this can be reached after a pay round-trip, when the state may
        // have changed.
        if (!checkUploadCondition()) {
            return;
        }

        showLoading();

        UserModel me = BaseApp.getAppModel().getUserStore().getUser();
        UserModel friend = dateSuccessView.dateModelNew.getMatchUser();
        if (me == null || friend == null || me.getUid() == null || friend.getUid() == null) {
            return;
        }
        NetRequestUtil netRequestUtil = BaseApp.getAppModel().getNetRequestUtil();
        netRequestUtil.spendMoney(me.getUid(), friend.getUid(), 6);
    }

    /**
     * 上传数据
     */
    private void uploadData() {
        // Nothing is sent and no feedback is given when perfected() returns false.
        if (perfected()) {
            showLoading();
            // A changed schedule goes straight to the socket. An unchanged one is first saved over
            // HTTP, and onPhpUploadDateSuccess then emits it.
            if (dateSuccessView.isChanged) {
                //如果时间被修改了,那么需要通过socket发送,否则
                socketEmitDate();
            } else {
                //如果时间没被修改,则,与服务器进行对比,成功后,发送给对方
                phpUploadDate();
            }
        }
    }


    /**
     * 联系对方点击事件
     */
    private void onContactButtonClick() {
        //获取文本

        String title = StringUtil.getString(dateSuccessView.getActivity(), R.string
                .contact);
        String cancel = StringUtil.getString(dateSuccessView.getActivity(), R.string
                .cancel);
        String phone_call = StringUtil.getString(dateSuccessView.getActivity(),
                R.string
                        .phone_call);
        String send_sms = StringUtil.getString(dateSuccessView.getActivity(),
                R.string
                        .send_sms);
        String chat = StringUtil.getString(dateSuccessView.getActivity(), R.string
                .chat);

        // No sheet is shown when the current date or its match user is missing.
        DateModel dateModel = dateSuccessView.dateStore.getCurrentDate();
        if (dateModel == null || dateModel.matchUser == null) {
            return;
        }
        //获取匹配用户的联系方式
        final UserModel matchUser = dateModel.matchUser;
        //电话号码
        String openId = "";
        // The contact value comes from the user's open id, or else from the profile key
        // "tencent_open_id".
        if (!StringUtil.isEmpty(dateModel.matchUser.getOpenId())) {
            openId = dateModel.matchUser.getOpenId();
        } else {
            UserProfileModel userProfileModel = dateModel.matchUser
                    .getUserProfileModel();
            if (userProfileModel != null &&
                    userProfileModel.getValue("tencent_open_id") != null) {
                openId = (String) dateModel.matchUser.getUserProfileModel().getValue("tencent_open_id");
            }
        }

        // Only a non-empty value is trimmed and put in the sheet title; otherwise the title stays
        // the plain "contact" text.
        if (!StringUtil.isEmpty(openId)) {
            try {
                // Keeps everything after the first two characters. A one-character value throws;
                // the error is logged and the value is left untrimmed.
                openId = openId.substring(2);
            } catch (Exception e) {
                LogUtil.e(TAG, "onContactButtonClick", e);
            }
            title = "联系电话:" + openId;
        }

        // Final copy so the anonymous listener can read it.
        final String tel = openId;

        LogUtil.d(TAG, "onContactButtonClick", tel);

        AlertView mAlertView = new AlertView(title, null,
                cancel,
                null,
                new String[]{
                        phone_call,
                        send_sms,
                        chat,
                },
                dateSuccessView.getActivity(), AlertView.Style.ActionSheet, new
                OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Positions follow the array order: 0 call, 1 SMS, 2 chat. Call and SMS do
                        // nothing when there is no number.
                        switch (position) {
                            case 0:
                                //打电话
                                if (!StringUtil.isEmpty(tel)) {
                                    ContactUtil.callPhone(dateSuccessView.getActivity(),
                                            tel);
                                }
                                break;
                            case 1:
                                if (!StringUtil.isEmpty(tel)) {
                                    // The SMS dialog opens 800 ms after the sheet item is picked,
                                    // on a Handler for the calling thread's looper.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            contactUtil.sendSMSDialog(tel);
                                        }
                                    }, 800);
                                }
                                break;
                            case 2:
                                //打开对话界面
                                showChatView();
                                break;

                        }
                    }
                });
        mAlertView.show();
    }

    private void showChatView() {
        DateModel dateModel = dateSuccessView.dateStore.getCurrentDate();
        if (dateModel == null || dateModel.matchUser == null) {
            return;
        }
        final UserModel matchUser = dateModel.matchUser;

        // Opens the chat dialog for the current date's match user.
        getDialogUtil().showChatView(matchUser, 0, false);
    }

    /**
     * 取消约会确认框
     */
    public void onCancelButtonClick() {
        String title = getString(R.string.CANCEL_THE_DATE);
        String content = getString(R.string.REALLY_WANT_TO_CANCEL_THE_DATE);
        String okStr = getString(R.string.CONTINUE_DATE);
        String cancelStr = getString(R.string.cancel_date);

        AlertView mAlertView = new AlertView(title,
                content, cancelStr, new String[]{okStr}, null,
                dateSuccessView.getContext(), AlertView.Style.Alert, new
                OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // cancelStr is in the library's cancel slot, so CANCELPOSITION means the
                        // user chose to cancel the date. okStr only closes the dialog.
                        if (position == AlertView.CANCELPOSITION) {
                            // interfaceType 2 means the date has started, so the cancel must go to
                            // the server; otherwise the screen is just closed.
                            if (dateSuccessView.interfaceType == 2) {
                                //如果已经约会成功了,需要更改已约会所有人日程状态
                                phpCancelDate();
                            } else {
                                dateSuccessView.hide(false);
                            }
                        }
                    }
                }).setCancelable(false);
        mAlertView.show();
    }

    /**
     * 返回按钮点击
     */
    public void onReturnButtonClick() {
        // Closes the view; no cancel request is sent.
        dateSuccessView.hide(false);
    }


    /**
     * 返回键按下
     */
    public boolean onBackPressed() {

        // Leaving the screen drops any pending pay so a later verification won't resend the date.
        isPaying = false;

        // A non-zero view state is handed to the item bar's save-cancel handler first. Otherwise a
        // started date just returns, and any other type asks for cancel confirmation.
        if (dateSuccessView.state != 0) {
            dateSuccessView.dateItemBarUtil.onSaveCancelClick(false);
        } else if (dateSuccessView.interfaceType == 2) {
            onReturnButtonClick();
        } else {
            onCancelButtonClick();
        }
        // Always reports the key as handled.
        return true;
    }

    //////////////////////////////////网络数据上传返回逻辑////////////////////////////////////
    //////////////////////////////////////Scoket////////////////////////////////////////////

    /**
     * 通过socket上传日程数据
     */
    private void socketEmitDate() {
        // The socket helper is only available from an InterfaceMainActivity; with any other
        // activity nothing is emitted.
        if (getActivity() instanceof InterfaceMainActivity) {
            SocketHelpUtil socketHelpUtil = getInterfaceMainActivity().getSocketHelpUtil();
            //只要修改日程就会上传数据
            socketHelpUtil.emitDate(dateSuccessView.dateModelNew);
        }
    }

    /**
     * 上传日程数据成功
     */
    public void onSocketEmitDateSuccess(SocketMsgModel socketMsgModel) {
        // A reply with empty info is ignored entirely.
        if (!StringUtil.isEmpty(socketMsgModel.info)) {
            if (socketMsgModel.info.equals("MSG_INFO_FRIEND_NOT_ON_LINE")) {
            }
            LogUtil.d(TAG, "onSocketEmitDateSuccess");
            hideLoading();

            // isChanged still holds the value used when sending. A changed schedule closes this
            // view and shows the waiting dialog; an unchanged one marks the date as begun and
            // switches to the started screen (type 2).
            if (dateSuccessView.isChanged) {
                //如果时间被修改了
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dateSuccessView.hide(false);
                        LogUtil.d(TAG, "onSocketEmitDateSuccess", "friendAvatar=" + friendAvatar);
                        getDialogUtil().showDateWaitView(0, friendAvatar);
                    }
                });
            } else {
                //如果时间没有被修改了,那么会更改日程状态为对话
                //把日程状态改为约会成功
                dateSuccessView.dateStore.changeCurrentDateToBeginDate();
                //显示聊天界面或者联系界面
                changeInterfaceType(2);
            }
        }
    }

    /**
     * 上传日程数据失败
     */
    public void onSocketEmitDateFailed(SocketMsgModel socketMsgModel) {
        // Failure only logs and removes the loading overlay; the screen stays as it was.
        LogUtil.e(TAG, "onSocketEmitDateFailed", "socket返回了错误信息" +
                " key="
                + socketMsgModel.key + " info=" + socketMsgModel.info);

        hideLoading();
    }


    /**
     * 通过socket通知对方
     */
    private void socketEmitDateCancel(Integer dateId) {

        if (getActivity() instanceof InterfaceMainActivity) {
            SocketHelpUtil socketHelpUtil = getInterfaceMainActivity().getSocketHelpUtil();
            UserStore userStore = BaseApp.getAppModel().getUserStore();
            // A missing old date or signed-in user aborts before any ids are read.
            if (dateSuccessView.dateModelOld == null || userStore.getUser() == null) {
                return;
            }

            Long toUid = dateSuccessView.dateModelOld.matchUser.getUid();
            Long fromUid = userStore.getUser().getUid();

            // Any missing id logs and aborts; all three are needed for the cancel message.
            if (dateId == null || fromUid == null || toUid == null) {
                LogUtil.e(TAG, "socketEmitDateCancel", "发送聊天取消到SOCKET失败,条件不符合");
                return;
            }
            // emitDateCancle reports through its boolean whether the emit went out; a false result
            // is only logged.
            if (!socketHelpUtil.emitDateCancle(fromUid, toUid, dateId)) {
                LogUtil.e(TAG, "socketEmitDateCancel", "发送聊天取消到SOCKET失败");
            }
        }
    }

    public void onSocketEmitDateCancelResult(SocketMsgModel socketMsgModel,
                                             boolean isSuccess) {
        // Routes the socket cancel reply to the success or failure handler by the isSuccess flag.
        if (isSuccess) {
            onSocketEmitDateCancelSuccess(socketMsgModel);
        } else {
            onSocketEmitDateCancelFailed(socketMsgModel);
        }

    }

    private void onSocketEmitDateCancelSuccess(SocketMsgModel socketMsgModel) {

        // Hidden first so that every early return below still removes the overlay.
        hideLoading();

        JSONObject data = socketMsgModel.data;
        // Needs non-empty info and a dateId in the data; otherwise the store and view are left
        // alone.
        if (StringUtil.isEmpty(socketMsgModel.info) || data == null || !data.has("dateId")) {
            return;
        }
        try {
            Integer dateId;
            dateId = data.getInt("dateId");
            dateSuccessView.dateStore.cancelDate(dateId);

            dateSuccessView.hide(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when dateId could not be read, so the view closes and the success toast shows
        // regardless of the parse.
        dateSuccessView.hide(false);
        final String str =
                getActivity().getString(R.string.cancel_date_success);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().toast(str);
            }
        });

    }

    private void onSocketEmitDateCancelFailed(SocketMsgModel socketMsgModel) {
        LogUtil.e(TAG, "onSocketEmitDateCancelFailed", "socket返回了错误信息" +
                " key="
                + socketMsgModel.key + " info=" + socketMsgModel.info);

        hideLoading();
    }

    /**
     * 收到socket取消通知
     */
    public void onReceiveSocketCancel(SocketMsgModel socketMsgModel) {

        // Ignores messages without data or without a dateId.
        if (socketMsgModel == null || socketMsgModel.data == null || !socketMsgModel.data.has
                ("dateId")) {
            return;
        }

        // Stays null if the id can't be read as an int, and then nothing else happens.
        Integer dateId = null;
        try {
            dateId = socketMsgModel.data.getInt("dateId");
        } catch (JSONException e) {
            LogUtil.e(TAG, "onReceiveSocketCancel", e);
        }

        if (dateId != null) {
            //弹出提示
            DateModel dateModel = dateSuccessView.dateStore.getDateModel
                    (dateId);
            // A notice with the other user's avatar and short name is shown only when both are
            // known and the activity supports the dialog.
            if (dateModel != null && dateModel.matchUser != null) {
                LogUtil.d(TAG, "onReceiveSocketCancel2");
                UserModel userModel = dateModel.matchUser;
                final String avatar = userModel.getAvatar_big();
                final String uname = userModel.getSubUname();
                if (getActivity() instanceof InterfaceMainActivity && avatar != null &&
                        uname != null) {
                    LogUtil.d(TAG, "onReceiveSocketCancel3");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final String msg = getHtmlText(R.string
                                            .has_canceled_the_date_whith_you,
                                    uname).toString();
                            DialogUtil dialogUtil = getDialogUtil();
                            dialogUtil.showDateNotifyView(0, avatar, msg, false);
                        }
                    });

                }

            }
            //如果当前约会是被取消的,关闭当前Viw
            if (dateSuccessView.dateStore.getCurrentDate() != null) {
                Integer curentDateId = dateSuccessView.dateStore.getCurrentDate().dateId;
                if (curentDateId != null && curentDateId.equals(dateId)) {
                    dateSuccessView.hide(false);
                }
            }
            dateSuccessView.dateStore.cancelDate(dateId);
        }

    }

    //////////////////////////////////////HTTP//////////////////////////////////////////////

    /**
     * 通过Http上传数据,并保存到服务器
     */
    protected void phpUploadDate() {

        // uploadData already showed the overlay; it is hidden and shown again here.
        LoadingUtil.hideLoading(dateSuccessView.getActivity());
        showLoading();

        NetRequestUtil netRequestUtil = BaseApp.getAppModel().getNetRequestUtil();

        netRequestUtil.uploadDate(dateSuccessView.dateModelNew);
    }


    /**
     * 日程和服务器对比成功
     *
     * @param netResponseMode 返回
     */
    public void onPhpUploadDateSuccess(NetResponseMode netResponseMode) {

        // socketEmitDate runs even when the reply is null or has no dateId; the store's date id is
        // only updated when one is parsed.
        if (netResponseMode != null) {
            JSONObject data = netResponseMode.data;
            if (data != null && data.has("dateId")) {
                //拿到的dateId
                DateModelJsonParseUtil dateJsonParseUtil = new DateModelJsonParseUtil(data);
                DateModel dateModel = dateJsonParseUtil.getDateModel();

                //更新日程Id
                Integer dateId = dateModel.dateId;
                if (dateId != null) {
                    dateSuccessView.dateStore.changeDateId(dateId);
                }
            }
        }
        //等待服务器对比成功后,再发给对方
        socketEmitDate();
    }

    /**
     * 日程和服务器对比失败
     */
    public void onPhpUploadDateFaild() {
        // Only logs and hides the overlay; no socket emit follows.
        LogUtil.e(TAG, "onPhpUploadDateFaild");
        hideLoading();
    }


    /**
     * 通过Http取消日程
     */
    private boolean phpCancelDate() {
        // Returns whether a request was actually sent, which needs an old date with an id.
        boolean result = false;
        if (dateSuccessView.dateModelOld != null && dateSuccessView.dateModelOld.dateId != null) {

            showLoading();

            NetRequestUtil netRequestUtil = BaseApp.getAppModel().getNetRequestUtil();

            // Asks the server for state 3, the value onPhpChangeDateStateReturn treats as
            // cancelled.
            netRequestUtil.changeDateState(dateSuccessView.dateModelOld.dateId, 3);
            result = true;
        }

        return result;
    }

    /**
     * 修改日程状态返回
     *
     * @param netResponseMode 返回
     */
    public void onPhpChangeDateStateReturn(NetResponseMode netResponseMode) {
        if (netResponseMode != null) {
            JSONObject data = netResponseMode.data;
            // Loading is hidden on every answer. Only status 1 with both keys and returned state
            // 3 cancels locally and then notifies the other user.
            hideLoading();
            if (data != null && data.has("dateState") && data.has("dateId")) {
                if (netResponseMode.status == 1) {
                    try {
                        Integer dateState;
                        dateState = data.getInt("dateState");
                        // Integer equals on the returned state; any state other than 3 leaves the
                        // store unchanged and sends nothing.
                        if (dateState.equals(3)) {
                            //更改本地日程列表
                            dateSuccessView.dateStore.cancelDate(data.getInt("dateId"));
                            //通过socket通知对方
                            socketEmitDateCancel(data.getInt("dateId"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    private DialogUtil getDialogUtil() {
        // Casts the view's activity; any activity that is not an InterfaceMainActivity throws
        // ClassCastException.
        return getInterfaceMainActivity().getDialogUtil();
    }

    private void showDateNotifyView(String text, boolean isSuccess) {
        // Uses the cached friendAvatar, so updateFriendAvatarAndName must have run for the right
        // friend.
        getDialogUtil().showDateNotifyView(0, friendAvatar, text, isSuccess);
    }

    private BaseUi getActivity() {
        return dateSuccessView.getActivity();
    }

    public InterfaceMainActivity getInterfaceMainActivity() {
        return ((InterfaceMainActivity) getActivity());
    }


    ///////////////////////////////通用方法//////////////////////////////////////////////


    private String getString(int id) {
        // Resolves the string from the view's activity resources.
        return getActivity().getResources().getString(id);
    }

    private void showLoading() {
        // Shows the shared "uploading" overlay, removed by hideLoading() in the reply handlers.
        String str = getString(R.string.uploading);
        LoadingUtil.showLoading(getActivity(), str, false);
    }

    private void hideLoading() {
        LoadingUtil.hideLoading(getActivity());
    }


    /**
     * 提交之前检测新日程是否完成
     */
    private boolean perfected() {
        // dateModelNew must be non-null; on the send path checkUploadCondition has already ensured
        // this.
        UserModel userModel = BaseApp.getAppModel().getUserStore().getUser();
        Integer state = dateSuccessView.dateModelNew.getEmitDateState(dateSuccessView.isChanged);
        // A state of -1 from getEmitDateState means the new date can't be sent, so false is
        // returned. Any other state is checked against the current user.
        if (state != -1) {
            return dateSuccessView.dateModelNew.perfected(userModel, 0, state);
        }

        return false;
    }

    /**
     * 检测发送条件是否达到
     */
    private boolean checkUploadCondition() {
        // True only when a user is signed in, the view is complete and a new date exists.
        return BaseApp.getAppModel().getUserStore().getUser() != null
                && dateSuccessView.isComplate
                && dateSuccessView.dateModelNew != null;
    }


    ////////////////////////////////////////支付相关///////////////////////////////////////////////////

    /**
     * 余额验证成功
     */
    public void onPayVerifySuccess(VerifyPayModel verifyPayModel) {

        LogUtil.d(TAG, "onPayVerifySuccess", "isPaying=" + isPaying);

        // Resends only when the pay view was opened by onSendDate. The flag is cleared first so a
        // repeat verification doesn't send twice.
        if (isPaying) {
            isPaying = false;
            onSendDate();
        }
    }

    /**
     * 花费金币成功
     */
    public void onSpendMoneySuccess() {
        // Goes straight to upload, skipping the pay checks already passed in onSendDate.
        uploadData();
    }
}
