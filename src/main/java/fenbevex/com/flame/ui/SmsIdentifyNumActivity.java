/*
 * Runs the step where the user enters the code sent to their phone, and hands it to SMSUtil for
 * checking when Next is pressed. A 60-second countdown is driven by runOnUIThread, which re-posts
 * itself through UIHandler. While it runs, setIdentify(false) hides the resend and voice buttons
 * and shows the seconds left; when it ends, setIdentify(true) reveals them. The forgot-password
 * flag from the intent extras goes into SMSUtil and into the register screen opened from the leave
 * dialog. Between onResume and onPause, an SMS receiver (registered only when RECEIVE_SMS is
 * granted) copies a read code into the input field.
 */
package fenbevex.com.flame.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.SMSSDK;
import cn.smssdk.gui.SMSReceiver;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.UIHandler;

import fenbevex.com.flame.R;
import fenbevex.com.flame.animation.SmsIdentifyNumAnimation;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.sms.SMSUtil;
import fenbevex.com.flame.views.CustomButton.TitleBarView;
import fenbevex.com.flame.views.animateButtons.BaseAnimateButton;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class SmsIdentifyNumActivity extends BaseUi implements  TextWatcher {
    private final String TAG = getClass().getSimpleName();

     public BaseAnimateButton btn_next;
    EditText etIdentifyNum;
    ImageButton ib_clear;
    TitleBarView title_bar;
    public TextView tvIdentifyNotify;
    public TextView tvUnreceiveIdentify;
    Button btnSounds;
    Button btnResend;

    public LinearLayout edit_layout;

    SmsIdentifyNumAnimation animation;

    @Override
    protected void beforeSetRootView(Bundle savedInstanceState) {
        dontStartNavUtil=true;
        super.beforeSetRootView(savedInstanceState);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected BaseUi getActivityContext() {
        return this;
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_sms_identify_num);
    }

    /**
     * Seconds left in the countdown; countDown decrements it once per tick and puts it back to 60
     * when it reaches 0.
     */
    private int time=60;

    /**
     * Read from the INTENT_IS_FORGOT_PASSWORD extra by handleBundle; false when the intent carries
     * no extras.
     */
    private boolean isForgotPassword=false;
    /**
     * Built once in afterSetRootView with the flag as read at that moment.
     */
    SMSUtil smsUtil;
    @Override
    protected void afterSetRootView(Bundle savedInstanceState) {
        time=60;
        super.afterSetRootView(savedInstanceState);
        btn_next = bindView(R.id.btn_next);
        btn_next.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                SmsIdentifyNumActivity.this.onSubmit();
            }
        });


        etIdentifyNum = bindView(R.id.et_put_identify);
        etIdentifyNum .setText("");
        etIdentifyNum.addTextChangedListener(this);
        etIdentifyNum.requestFocus();
        ib_clear= bindView(R.id.ib_clear_identify, true);

        title_bar= bindView(R.id.title_bar);
        title_bar.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                SmsIdentifyNumActivity.this.showNotifyDialog();
            }
        });

        tvIdentifyNotify= bindView(R.id.tv_identify_notify);
        tvUnreceiveIdentify= bindView(R.id.tv_unreceive_identify);


        btnSounds= bindView(R.id.btn_sounds, true);
        btnResend= bindView(R.id.btn_resend, true);

        edit_layout = bindView(R.id.sms_register_edit_layout);


        // The extras must be read before SMSUtil is built, so that the flag passed to it matches
        // the intent.
        handleBundle();
        smsUtil=new SMSUtil(this, "TYPE_IDENTIFY_NUM", isForgotPassword);
        setIdentfyNotifyText(R.string.smssdk_send_mobile_detail);
        // The first countdown is about to start, so resend and voice stay hidden until it ends.
        setIdentify(false);

        // The field was just cleared, so Next starts disabled and the clear button hidden.
        upDateViews(false);

        animation = new SmsIdentifyNumAnimation(this);
        animation.startSpring();


        countDown();


    }


    @Override
    public void onStart() {
        super.onStart();
        // Refreshes isForgotPassword, which the leave dialog passes on; smsUtil keeps the value it
        // was created with.
        handleBundle();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent in handleBundle would keep returning the first intent's extras.
        setIntent(intent);
    }

    private  void handleBundle(){
        Bundle bundle= getIntent().getExtras();
        if (bundle!=null){
            isForgotPassword=bundle.getBoolean("INTENT_IS_FORGOT_PASSWORD");
        }
    }

    public void onSubmit() {
        // Leading and trailing spaces are stripped before SMSUtil checks the code.
        String verificationCode = etIdentifyNum.getText().toString().trim();
        smsUtil.submitVerificationCode(verificationCode);
    }




    private void setIdentfyNotifyText(int stringRes){
        tvIdentifyNotify.setText(smsUtil.getIdentfyNotifyText(stringRes));
    }


    public void setIdentify(boolean isTimeUp){
        if (!isTimeUp){
            btnResend.setVisibility(View.GONE);
            btnSounds.setVisibility(View.GONE);
            // The resource is formatted with the current seconds left, so the label counts down on
            // each tick.
            tvUnreceiveIdentify.setText(getUnreceiveIdentifyText(R.string.smssdk_receive_msg, time));

            tvIdentifyNotify.setVisibility(View.VISIBLE);
        }else {
            btnSounds.setVisibility(View.VISIBLE);
            btnResend.setVisibility(View.VISIBLE);
            tvUnreceiveIdentify.setText(getUnreceiveIdentifyText(R.string.smssdk_unreceive_identify_code,time));
            tvIdentifyNotify.setVisibility(View.GONE);
        }

    }


    /**
     * Each tick runs one second after the previous one. Example: time 60 becomes 59,
     * setIdentify(false) shows 59, and the tick is posted again. After 60 ticks time hits 0, the
     * time-up view is shown, and no further tick is posted.
     */
    private void countDown(){
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                time--;
                if (time==0){
                    setIdentify(true);
                    // Restored to a full minute so the next countDown call, from the voice button
                    // or afterGetVerificationCode, counts from 60 again.
                    time=60;
                }else {
                    setIdentify(false);
                    runOnUIThread(this, 1000);
                }

            }
        }, 1000);
    }

    BroadcastReceiver smsReceiver;

    /** 注册短信接收广播 */
    private void registeSmsReceiver() {
        try {
            DeviceHelper deviceHelper = DeviceHelper.getInstance(this);
            // Without the permission no receiver is created, smsReceiver stays as it was, and the
            // code must be typed by hand.
            if (deviceHelper.checkPermission("android.permission.RECEIVE_SMS")) {
                smsReceiver = new SMSReceiver(new SMSSDK.VerifyCodeReadListener() {
                    /** 读取到验证码 */
                    public void onReadVerifyCode(final String verifyCode) {
                        // The field is updated through runOnUiThread so the view is only touched
                        // on the main thread; setText also fires onTextChanged, which enables
                        // Next.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                etIdentifyNum.setText(verifyCode);
                            }
                        });
                    }
                });
                registerReceiver(smsReceiver, new IntentFilter(
                        "android.provider.Telephony.SMS_RECEIVED"));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            smsReceiver = null;
        }
    }

    /**
     * Formats the string resource with time as its argument, then parses it as HTML so that markup
     * in the resource shows as styling.
     */
    private Spanned getUnreceiveIdentifyText(int id, int time) {
        String unReceive = getString(id, time);
        return Html.fromHtml(unReceive);
    }




    @Override
    protected void onResume() {
        super.onResume();
        registeSmsReceiver();
    }

    @Override
    protected void onPause() {
        // Only a receiver that onResume created is unregistered, and an error from unregistering
        // is printed and ignored.
        if (smsReceiver != null) {
            try {
                unregisterReceiver(smsReceiver);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.btn_sounds:
                // The notify text switches to the call wording and the countdown restarts before
                // the voice code is requested.
                setIdentfyNotifyText(R.string.smssdk_call_mobile_detail);
                countDown();
                // 收不到验证码，语音验证
                if (smsUtil.getVoiceVerifyCode()){

                }else {
                    LogUtil.e(TAG,"onClick::UserStore中没取到电话信息");
                }
                break;
            case R.id.btn_resend:
                // 验证码错误，重新获取验证码
                if (smsUtil.getVerificationCode()){

                }else {
                    LogUtil.e(TAG,"onClick::UserStore中没取到电话信息");
                }
                break;
            case R.id.ib_clear_identify:
                if (etIdentifyNum!=null){
                    etIdentifyNum.setText("");
                }

                break;
        }
    }

    /**
     * Sets the notify text to the SMS or call wording, depending on isVoice, and starts a new
     * countdown either way.
     */
    public void afterGetVerificationCode(boolean isVoice){
        if (!isVoice){
            setIdentfyNotifyText(R.string.smssdk_send_mobile_detail);
            countDown();
        }else {
            setIdentfyNotifyText(R.string.smssdk_call_mobile_detail);
            countDown();

        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any character, including a space, enables Next; trimming happens only in onSubmit.
        upDateViews(s.length()>0?true:false);
    }

    public void upDateViews(boolean hasInput){
        if (hasInput){
            btn_next.setEnabled(true);
            ib_clear.setVisibility(View.VISIBLE);
        }else {
            btn_next.setEnabled(false);

            ib_clear.setVisibility(View.GONE);
        }
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Both the title bar and the back key open this cancelable dialog. Choosing position 0 returns
     * to the register screen with the current flag; any other choice only closes it.
     */
    private void showNotifyDialog(){
        String title=getString(R.string.smssdk_close_identify_title);
        String content=getString(R.string.smssdk_close_identify_content);
        String smssdk_wait=getString(R.string.smssdk_wait);
        String smssdk_back=getString(R.string.smssdk_back);
        AlertView mAlertView =new AlertView(title,content,smssdk_wait,new String[]{smssdk_back},null,this, AlertView.Style.Alert, new OnItemClickListener(){
            @Override
            public void onItemClick(Object o,int position){
                if (position==0){
                    SMSUtil.openSmsRegisterActivity(SmsIdentifyNumActivity.this, isForgotPassword);
                }

            }}).setCancelable(true);

        mAlertView.show();
    }


    @Override
    public void onBackPressed() {
        showNotifyDialog();
    }



    /**
     * Runs r on the main thread after delay milliseconds. UIHandler posts an empty message with
     * code 0, and the callback runs the Runnable and returns false.
     */
    public void runOnUIThread( final Runnable r, long delay) {
        UIHandler.sendEmptyMessageDelayed(0, delay, new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                r.run();
                return false;
            }
        });
    }

}
