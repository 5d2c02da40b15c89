/*
 * Binds the date, payment, chat and photo overlay views of one activity and routes store changes
 * and network or socket results to them. The constructor binds each view through bindView, which
 * yields null when the lookup throws. It makes the pay-main OK open the how-much view and the
 * date-detail OK open the wait view, then sets the avatar. onDialogStoreUpdate opens a payment
 * view chosen by the dialog store's key after a 200 ms delay. onMessageStoreUpdate handles new
 * reply messages on the UI thread, opening chat or showing a toast. onBackPressed gives the back
 * press to the first visible view in a fixed order.
 */
package fenbevex.com.flame.util;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import fenbevex.com.flame.R;
import fenbevex.com.flame.actions.ActionsCreator;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.constant.URLS;
import fenbevex.com.flame.model.DialogModel;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.model.SocketMsgModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.VerifyPayModel;
import fenbevex.com.flame.model.chat.MessageModel;
import fenbevex.com.flame.stores.DateStore;
import fenbevex.com.flame.stores.DialogStore;
import fenbevex.com.flame.stores.MessageStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.socket.SocketHelpUtil;
import fenbevex.com.flame.views.chat.ChatView;
import fenbevex.com.flame.views.chat.ShowPhotoView;
import fenbevex.com.flame.views.date.DateNotifyView;
import fenbevex.com.flame.views.date.DateSetDetailView;
import fenbevex.com.flame.views.date.DateSettingDialog;
import fenbevex.com.flame.views.date.DateSuccessView;
import fenbevex.com.flame.views.date.DateWaitView;
import fenbevex.com.flame.views.date.DialogView;
import fenbevex.com.flame.views.date.PayHowMuchView;
import fenbevex.com.flame.views.date.PayMainView;
import fenbevex.com.flame.views.date.PaymentView;

public class DialogUtil {
    private final String TAG = getClass().getSimpleName();
    private DateSettingDialog dateSettingDialog;
    private DateSuccessView dateSuccessView;
    private DateSetDetailView dateSetDetailView;
    private DateWaitView dateWaitView;
    private DateNotifyView dateNotifyView;
    private PayMainView payMainView;
    private PayHowMuchView payHowMuchView;
    private PaymentView paymentView;
    private ChatView chatView;
    private ShowPhotoView showPhotoView;
    private DialogStore dialogStore;
    private MessageStore messageStore;
    private DateStore dateStore;
    private ActionsCreator actionsCreator;


    private BaseUi activity;
    private boolean inTest=true;

    public DialogUtil(BaseUi activity) {
        this.activity = activity;
        // Any view missing from the layout stays null; only payMainView, dateSetDetailView and
        // dateSuccessView are checked before the listeners and the avatar are attached.
        this.dateSettingDialog = bindView(R.id.dateSettingDialog);
        this.dateSuccessView = bindView(R.id.dateSuccessView);
        this.dateSetDetailView = bindView(R.id.dateSetDetailView);
        this.dateWaitView = bindView(R.id.dateWaitView);
        this.dateNotifyView = bindView(R.id.dateNotifyView);
        this.payMainView = bindView(R.id.payMainView);
        this.payHowMuchView = bindView(R.id.payHowMuchView);
        this.paymentView = bindView(R.id.paymentView);
        this.chatView = bindView(R.id.chatView);
        this.showPhotoView = bindView(R.id.showPhotoView);
        this.dialogStore = BaseApp.getAppModel().getDialogStore();
        this.messageStore = BaseApp.getAppModel().getMessageStore();
        this.dateStore = BaseApp.getAppModel().getDateStore();
        // The message store gets the activity during construction, before any message update can
        // reach it.
        messageStore.setActivity(activity);
        actionsCreator = BaseApp.getAppModel().getActionsCreator();
        if (payMainView != null) {
            payMainView.setMyLisenner(new DialogView.MyLisenner() {
                @Override
                public void onOk() {
                    // Opens the how-much view at once with the return-to-pay-main flag set, unlike
                    // the store-driven path, which passes false.
                    showPayHowMuchView(0, true);
                }
            });
        }
        if (dateSetDetailView!=null){
            dateSetDetailView.setMyLisenner(new DialogView.MyLisenner() {
                @Override
                public void onOk() {
                    showDateWaitView(0,null);
                }
            });
        }
        setAvator();
    }
    public void onDialogStoreUpdate() {
        LogUtil.d(TAG, "onDialogStoreUpdate");
        int DELAY_MILLIS = 200;
        DialogModel dialogModel = dialogStore.getData();
        // Keys other than the three below are ignored.
        switch (dialogModel.key) {
            case "KEY_SHOW_PAY_MAIN":
                showPayMainView(DELAY_MILLIS);
                break;
            case "KEY_SHOW_PAY_HOW_MUCH":
                showPayHowMuchView(DELAY_MILLIS, false);
                break;
            case "KEY_SHOW_PAYMENT":
                // The value must be a Double or null; any other type throws ClassCastException
                // here.
                Double howMuch = (Double)dialogModel.value;
                showPaymentView(DELAY_MILLIS,howMuch);
                break;
        }
    }

    public void onMessageStoreUpdate() {
        // The store is fetched again if the field is null at update time.
        if (messageStore == null) {
            messageStore = BaseApp.getAppModel().getMessageStore();
        }
        String actionType = messageStore.getActionType();
        final MessageModel currentMessage = messageStore.getCurrentMessage();
        // Only TYPE_ADD_REPLAY_MESSAGE is handled; other action types do nothing.
        switch (actionType) {
            case "TYPE_ADD_REPLAY_MESSAGE":
                // The views and the toast are touched, so the work is posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This branch runs only while the date success view is shown and the
                        // sender's uid equals the current date's match user's uid. It then
                        // vibrates and opens the chat only if the chat is not already open.
                        if (dateSuccessView.isShow&&currentMessage!=null&&currentMessage.fromUser!=null&&dateStore!=null&&dateStore.getCurrentDate()!=null&&dateStore.getCurrentDate().matchUser!=null&&currentMessage.fromUser.getUid().equals(dateStore.getCurrentDate().matchUser.getUid())) {
                            if (!chatView.isShow){
                                vibrate();
                                showChatView(dateStore.getCurrentDate().matchUser, 0, false);
                            }
                        } else {
                            // Any other reply raises the unread count, shows a long toast with the
                            // sender's name and vibrates.
                            actionsCreator.updateUnreadMsg(currentMessage);
                            String str = currentMessage.fromUser.getUname() + "给您发来消息";
                            activity.toastLong(str);
                            vibrate();
                        }
                    }
                });
                break;
        }
    }

    private void vibrate() {
        if (activity != null) {
            CommonUtil.vibrate(activity, -1);
        }
    }

    public void showDateSettingDialog(long delayMillis) {
        dateSettingDialog.show(activity, delayMillis, 0);
    }

    public void showDateSuccessView(long delayMillis, String actionType, boolean isShowDate) {
        // isShowDate becomes 0 when true and -1 when false, and is passed as the view's vibrate
        // time.
        int vibrateTime = isShowDate ? 0 : -1;
        dateSuccessView.show(activity, delayMillis, vibrateTime, actionType);
    }

    public void showDateWaitView(long delayMillis,String avatar) {
        dateWaitView.show(activity, delayMillis, 0,avatar);
    }

    public void showDateNotifyView(long delayMillis,String avatar,String text,boolean isSuccess){
        dateNotifyView.show(activity, delayMillis, 0,avatar,text,isSuccess);
    }
    public void showDateNotifyViewForRepeateLike(UserModel userModel,SocketHelpUtil socketHelpUtil,Long myUid){
        // Called from the card swipe path when repeat-like is on; the notify view gets the user,
        // socket helper and own uid, and no delay is passed.
        dateNotifyView.showForRepeateLike(activity, userModel,socketHelpUtil,myUid);
    }
    public void showBulletinView(long delayMillis,String title,String content){
        dateNotifyView.showBulletin(activity, delayMillis, 0, title,content);
    }

    public void showBulletinView(String url){
        // The URL goes in as the content with no title and no delay; the policy and service pages
        // below are shown this way.
        showBulletinView(0,null,url);
    }

    public void showPolicy(Context context) {
        showBulletinView(URLS.getPolicyUrl(context));
    }

    public void showService(Context context) {
        showBulletinView(URLS.getServiceUrl(context));
    }

    public void showPayMainView(long delayMillis) {
        payMainView.show(activity, delayMillis, 0);
    }
    public void showChatView(UserModel matchUser,long delayMillis,boolean isInTest){
        chatView.show(activity, delayMillis, 0,matchUser,isInTest);
    }

    public void showShowPhotoView(long delayMillis,String uri,boolean isUrl){
        showPhotoView.show(activity, delayMillis,uri,isUrl);
    }

    public void showPayHowMuchView(long delayMillis,boolean isReturnToPayMain){
        LogUtil.d(TAG,"showPayHowMuchView");
        // The flag is set before show, so it is already in place when the view opens.
        payHowMuchView.setIsReturnToPayMain(isReturnToPayMain);
        payHowMuchView.show(activity,delayMillis,0);

    }
    public void showPaymentView(long delayMillis,Double howMuch){
        paymentView.show(activity,delayMillis,0,howMuch);
    }

    /**
     * The return type is inferred at each call site and the cast is unchecked, so a wrong view
     * type fails at the assignment. A lookup exception is swallowed and yields null.
     */
    private <T extends View> T bindView(int id) {
        View view = null;
        try {
            view = activity.bindView(id);
        } catch (Exception e) {

        }
        return (T) view;
    }

    public void setAvator() {
        // Does nothing unless the date success view, the user store and the current user are all
        // present.
        if(dateSuccessView!=null){
            UserStore userStore = BaseApp.getAppModel().getUserStore();
            if(userStore!=null){
                UserModel userModel = userStore.getUser();
                if(userModel!=null){
                    dateSuccessView.setAvator(userModel);
                }
            }
        }
    }

    public void changeAvatar(Uri imgUri) {
        if(dateSuccessView!=null){
            dateSuccessView.setImage1URI(imgUri);
        }
    }

    public boolean onBackPressed() {
        // Checked in order: photo, chat, wait, notify, success, how-much, pay-main, payment. Only
        // the first visible view handles the press. For example, with chat and success both shown,
        // chat's handler runs. It returns false when none is shown.
        return showPhotoView.isShow?showPhotoView.onBackPressed():chatView.isShow?chatView.onBackPressed():dateWaitView.isShow?dateWaitView.onBackPressed():dateNotifyView.isShow?dateNotifyView.onBackPressed():dateSuccessView.isShow?dateSuccessView.onBackPressed():payHowMuchView.isShow?payHowMuchView.onBackPressed():payMainView.isShow?payMainView.onBackPressed():paymentView.isShow?paymentView.onBackPressed():false;
    }

    /**
     * This and the following callbacks forward upload, date-state and socket date results to the
     * date success view.
     */
    public void onUploadDateSuccess(NetResponseMode netResponseMode) {
        dateSuccessView.onPhpUploadDateSuccess(netResponseMode);
    }

    public void onChangeDateStateReturn(NetResponseMode netResponseMode) {
        dateSuccessView.onChangeDateStateReturn(netResponseMode);
    }

    public void onUploadDateFaild() {
        dateSuccessView.onPhpUploadDateFaild();
    }

    public void onSocketEmitDateSuccess(SocketMsgModel msgModel) {
        dateSuccessView.onSocketEmitDateSuccess(msgModel);
    }

    public void onSocketEmitDateFailed(SocketMsgModel msgModel) {
        dateSuccessView.onSocketEmitDateFailed(msgModel);
    }

    public void onSocketEmitDateCancelResult(SocketMsgModel message,boolean success) {
        dateSuccessView.onSocketEmitDateCancelResult(message,success);
    }

    public void onReceiveSocketCancel(SocketMsgModel message) {
        dateSuccessView.onReceiveSocketCancel(message);
    }

    public void onUserInfoChange() {
        payHowMuchView.update();
    }

    public void onPayVerifySuccess(VerifyPayModel model) {
        // Each check is separate: the success view gets the result when the notify view is shown,
        // the pay-main view gets it when it is shown, and both can run.
        if(dateNotifyView.isShow){
            dateSuccessView.onPayVerifySuccess(model);
        }
        if(payMainView.isShow){
            payMainView.onPayVerifySuccess(model);
        }
    }

    public void onSpendMoneySuccess(){
        dateSuccessView.onSpendMoneySuccess();
    }

    public void hideDateWaiteView(){
        // The wait view is hidden with false as its argument.
        dateWaitView.hide(false);
    }

    public ChatView getChatView(){
        return chatView;
    }
}
