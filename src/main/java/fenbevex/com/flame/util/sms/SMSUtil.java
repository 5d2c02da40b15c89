package fenbevex.com.flame.util.sms;

import android.app.Activity;
import android.content.Intent;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.model.PhoneNumModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.ui.SmsIdentifyNumActivity;
import fenbevex.com.flame.ui.SmsRegisterActivity;
import fenbevex.com.flame.ui.UploadNickNameAndPwdActivity;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.MetaUtil;

/**
 * Drives the SMS code steps through SMSSDK: the phone number page (TYPE_PHONE_NUM) asks for a code
 * and opens the code page, the code page (TYPE_IDENTIFY_NUM) asks again or checks the code, and a
 * checked code opens UploadNickNameAndPwdActivity with the number's openId in UserStore.
 */
public class SMSUtil {
    private static final String TAG = "SMSUtil";
    public static final String TYPE_PHONE_NUM = "TYPE_PHONE_NUM";
    public static final String TYPE_IDENTIFY_NUM = "TYPE_IDENTIFY_NUM";

    /** The number being checked, kept from the phone page to the code page. */
    private static PhoneNumModel phoneNumModel;
    /** The SMSUtil whose request SMSSDK answers; one handler serves all pages. */
    private static SMSUtil requester;
    private static EventHandler eventHandler;

    private BaseUi activity;
    private String type;
    private boolean isForgotPassword;

    public SMSUtil(BaseUi activity, String type, boolean isForgotPassword) {
        this.activity = activity;
        this.type = type;
        this.isForgotPassword = isForgotPassword;
    }

    public static void openSmsRegisterActivity(Activity activity, boolean isForgotPassword) {
        open(activity, SmsRegisterActivity.class, isForgotPassword);
    }

    private static void open(Activity activity, Class<?> target, boolean isForgotPassword) {
        Intent intent = new Intent(activity, target);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("INTENT_IS_FORGOT_PASSWORD", isForgotPassword);
        activity.startActivity(intent);
    }

    public void getVerificationCode(String countryCode, String phone) {
        phoneNumModel = new PhoneNumModel(countryCode, phone);
        getVerificationCode();
    }

    /**
     * Asks again for the number kept from the phone page; false when there is none.
     */
    public boolean getVerificationCode() {
        if (phoneNumModel == null) {
            return false;
        }
        beforeRequest();
        SMSSDK.getVerificationCode(phoneNumModel.getCode(), phoneNumModel.getPhone());
        return true;
    }

    public boolean getVoiceVerifyCode() {
        if (phoneNumModel == null) {
            return false;
        }
        beforeRequest();
        SMSSDK.getVoiceVerifyCode(phoneNumModel.getCode(), phoneNumModel.getPhone());
        return true;
    }

    public void submitVerificationCode(String verificationCode) {
        if (phoneNumModel == null) {
            LogUtil.e(TAG, "submitVerificationCode", "no phone number");
            return;
        }
        beforeRequest();
        SMSSDK.submitVerificationCode(phoneNumModel.getCode(), phoneNumModel.getPhone(), verificationCode);
    }

    /**
     * Keeps the number and puts a user with openId countryCode + phone in UserStore.
     */
    public void setPhoneNumToUserStore(String countryCode, String phone) {
        phoneNumModel = new PhoneNumModel(countryCode, phone);
        UserModel user = new UserModel();
        user.setOpenId(phoneNumModel.getCode() + phoneNumModel.getPhone());
        BaseApp.getAppModel().getUserStore().setUser(user);
    }

    /**
     * The number is checked: its user goes to UserStore and the nickname/password page opens.
     */
    public void onSuccess() {
        setPhoneNumToUserStore(phoneNumModel.getCode(), phoneNumModel.getPhone());
        open(activity, UploadNickNameAndPwdActivity.class, isForgotPassword);
    }

    /**
     * The text followed by the number, e.g. "... +86 138 0000 0000".
     */
    public String getIdentfyNotifyText(int stringRes) {
        String text = activity.getString(stringRes);
        return phoneNumModel == null ? text : text + " " + phoneNumModel.getFormatedPhone();
    }

    private void beforeRequest() {
        requester = this;
        if (eventHandler == null) {
            SMSSDK.initSDK(activity.getApplicationContext(),
                    MetaUtil.getMetaDataInApplication(activity, "SMSSDK_APPKEY"),
                    MetaUtil.getMetaDataInApplication(activity, "SMSSDK_APPSECRET"));
            eventHandler = new EventHandler() {
                @Override
                public void afterEvent(final int event, final int result, final Object data) {
                    final SMSUtil smsUtil = requester;
                    smsUtil.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            smsUtil.afterEvent(event, result, data);
                        }
                    });
                }
            };
            SMSSDK.registerEventHandler(eventHandler);
        }
    }

    private void afterEvent(int event, int result, Object data) {
        LogUtil.d(TAG, "afterEvent", "event=" + event + " result=" + result + " type=" + type);
        if (result != SMSSDK.RESULT_COMPLETE) {
            LoadingUtil.hideLoading(activity);
            activity.toast(data instanceof Throwable ? ((Throwable) data).getMessage() : String.valueOf(data));
        } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
            if (TYPE_IDENTIFY_NUM.equals(type)) {
                ((SmsIdentifyNumActivity) activity).afterGetVerificationCode(false);
            } else {
                open(activity, SmsIdentifyNumActivity.class, isForgotPassword);
            }
        } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
            onSuccess();
        }
        // A voice code needs nothing more: the code page restarted its countdown on the click.
    }
}
