/*
 * Collects a phone number for either registration or password reset, then starts SMS verification.
 * Each keystroke re-validates the number to enable the Next buttons. Submitting requires the
 * service checkbox and then asks the server, via NetRequestUtil, whether the number with the 86
 * prefix exists. The answer arrives as a NetResponseStore change event, and
 * onNetResponseStoreUpdate then has SMSUtil request a code, or shows a dialog when the number's
 * presence contradicts the mode. The mode comes from the INTENT_IS_FORGOT_PASSWORD extra, read in
 * onStart. In debug builds, two more buttons skip the code check or the existence check.
 */
package fenbevex.com.flame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import fenbevex.com.flame.R;
import fenbevex.com.flame.animation.SmsRegisterAnimation;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.stores.NavStore;
import fenbevex.com.flame.stores.NetResponseStore;
import fenbevex.com.flame.util.DialogUtil;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.sms.SMSUtil;
import fenbevex.com.flame.util.validator.PhoneNumValidator;
import fenbevex.com.flame.util.volley.NetRequestUtil;
import fenbevex.com.flame.views.CustomButton.LinkButton;
import fenbevex.com.flame.views.CustomButton.TitleBarView;
import fenbevex.com.flame.views.animateButtons.BaseAnimateButton;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class SmsRegisterActivity extends BaseUi implements  TextWatcher {
    private final String TAG = getClass().getSimpleName();
    /**
     * Disabled while the typed number is invalid; see updateViews.
     */
    public BaseAnimateButton btn_next;
    /**
     * Bound only when C.DEBUG is set, and null otherwise.
     */
    public BaseAnimateButton btn_test_next;
    /**
     * Bound only when C.DEBUG is set, and null otherwise.
     */
    public BaseAnimateButton btn_test_no_phone_exist;
    public EditText etPhoneNum;
    ImageButton ib_clear;
    TitleBarView title_bar;

    public TextView sms_register_tip;
    public LinearLayout edit_layout;

    SmsRegisterAnimation animation;

    LinkButton bt_policy;
    LinkButton bt_service;


    NetRequestUtil netRequestUtil;

    @Override
    protected void beforeSetRootView(Bundle savedInstanceState) {
        dontStartNavUtil=true;
        super.beforeSetRootView(savedInstanceState);
    }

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
        setContentView(R.layout.activity_sms_register);
    }

    /**
     * Passed to SMSUtil when it is created.
     */
    String pageType= "TYPE_PHONE_NUM";
    /**
     * Chooses between reset and register; set by handleBundle, and false when the intent has no
     * extras.
     */
    boolean isForgotPassword=false;



    NetResponseStore netResponseStore;
    NavStore navStore;

    @Override
    protected void afterSetRootView(Bundle savedInstanceState) {
        super.afterSetRootView(savedInstanceState);

        netRequestUtil = BaseApp.getAppModel().getNetRequestUtil();
        netResponseStore = BaseApp.getAppModel().getNetResponseStore();
        navStore = BaseApp.getAppModel().getNavStore();


        btn_next = bindView(R.id.btn_next);
        btn_next.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                SmsRegisterActivity.this.onSubmit(false, false);
            }
        });
        // A tap on the disabled button still runs onSubmit, so an invalid number gets its error
        // message on the field.
        btn_next.setDisEnabledLisenner(new BaseLinnerLayoutView.DisEnabledLisenner() {
            @Override
            public void onClick() {
                SmsRegisterActivity.this.onSubmit(false, false);
            }
        });
        // Outside debug builds these buttons are never bound, which is why updateViews checks them
        // for null.
        if (C.DEBUG){
            btn_test_next = bindView(R.id.btn_test_next);
            btn_test_next.setVisibility(View.VISIBLE);
            btn_test_next.setLisenner(new BaseLinnerLayoutView.Lisenner() {
                @Override
                public void onClick() {
                    // Submits normally, but a positive lookup later skips sending an SMS code.
                    SmsRegisterActivity.this.onSubmit(true, false);
                }
            });
            btn_test_no_phone_exist = bindView(R.id.btn_test_no_phone_exist);
            btn_test_no_phone_exist.setVisibility(View.VISIBLE);
            btn_test_no_phone_exist.setLisenner(new BaseLinnerLayoutView.Lisenner() {
                @Override
                public void onClick() {
                    // Submits without the existence lookup and requests a code straight away.
                    SmsRegisterActivity.this.onSubmit(false, true);
                }
            });
        }




        edit_layout = bindView(R.id.sms_register_edit_layout);

        etPhoneNum = bindView(R.id.et_write_phone);
        etPhoneNum .setText("");
        etPhoneNum.addTextChangedListener(this);
        etPhoneNum.requestFocus();
        ib_clear= bindView(R.id.ib_clear_phone_num, true);


        title_bar= bindView(R.id.title_bar);
        title_bar.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                SmsRegisterActivity.this.onBack();
            }
        });
        sms_register_tip = bindView(R.id.sms_register_tip);


        // The field starts empty, so the buttons begin disabled.
        updateViews(false);

        animation = new SmsRegisterAnimation(this);
        animation.startSpring();



        dialogUtil=new DialogUtil(this);
        bt_service = bindView(R.id.bt_service, true);
        bt_service.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                dialogUtil.showService(SmsRegisterActivity.this);
            }
        });
        bt_policy = bindView(R.id.bt_policy, true);
        bt_policy.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                dialogUtil.showPolicy(SmsRegisterActivity.this);

            }
        });


        // onSubmit reads this checkbox, so it must be bound before any submit.
        cb_service= bindView(R.id.cb_service);
    }

    DialogUtil dialogUtil;




    CheckBox cb_service;

    @Override
    public void onStart() {
        super.onStart();
        // Hides any loading indicator still showing from an earlier submit.
        LoadingUtil.hideLoading(this);
        handleBundle();
        // Clearing the field fires onTextChanged, which runs updateViews again.
        etPhoneNum.setText("");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onStart has already run handleBundle, so the helper is created with the mode from the
        // current intent.
        initSmsUtil();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The mode may have changed; onResume builds the helper again for it.
        smsUtil = null;
    }

    private  void handleBundle(){
        Bundle bundle= getIntent().getExtras();
        if (bundle!=null){
            isForgotPassword=bundle.getBoolean("INTENT_IS_FORGOT_PASSWORD");
            if (isForgotPassword){
                title_bar.setText(getResources().getString(R.string.forgot_password));
                sms_register_tip.setVisibility(View.GONE);
            }else {
                title_bar.setText(getResources().getString(R.string.register_by_phone));
                sms_register_tip.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void onEvent(NetResponseStore.ChangeEvent event) {
        onNetResponseStoreUpdate();
    }

    /**
     * Set by onSubmit and read later by the response handler and the login dialog.
     */
    private String phone;
    private SMSUtil smsUtil;
    private void onNetResponseStoreUpdate() {
        NetResponseMode netResponseMode = netResponseStore.getMode();
        // A null mode is ignored, so the loading indicator stays until onStart.
        if ((netResponseMode != null)) {
            if (netResponseMode.key.equals("KEY_IS_OPEN_ID_EXIST")) {
                LoadingUtil.hideLoading(this);
                // Only status 1 is treated as an answer; any other status shows info as a toast.
                if (netResponseMode.status == 1) {
                    boolean isHavePhoneNum=true;
                    // Only info equal to "0" counts as no such number; any other value, including
                    // an empty one, counts as found.
                    if (netResponseMode.info.equals("0")){
                        isHavePhoneNum=false;
                    }
                    LogUtil.d(TAG, "onNetResponseStoreUpdate", "phone="+phone+" isForgotPassword="+isForgotPassword+" isHavePhoneNum="+isHavePhoneNum+" isNoCheckVerificationCode="+isNoCheckVerificationCode);
                    // Proceeds when the lookup fits the mode. Example: registering and info "0"
                    // gives isHavePhoneNum false, so a code is requested. Resetting and info "1"
                    // gives isHavePhoneNum true, so a code is requested too.
                    if ((!isForgotPassword&&!isHavePhoneNum)||(isForgotPassword&&isHavePhoneNum)){

                        initSmsUtil();

                        // The debug path stores the number and calls onSuccess directly, so no SMS
                        // is sent.
                        if (!isNoCheckVerificationCode) {
                            smsUtil.getVerificationCode("86", phone);
                        } else {
                            smsUtil.setPhoneNumToUserStore("86", phone);

                            smsUtil.onSuccess();
                        }
                    }else if (!isForgotPassword&&isHavePhoneNum){
                        showNotifyDialog();

                    }else if (isForgotPassword&&!isHavePhoneNum){
                        showNotifyDialog_forgotPassword();

                    }
                } else {
                    toast(netResponseMode.info);

                }
            }
        }
    }

    /**
     * Creates the instance once. Later calls keep it, so pageType and isForgotPassword are fixed
     * at the first call, until a new intent drops it.
     */
    private void initSmsUtil(){
        if (smsUtil==null) {
            smsUtil=new SMSUtil(this, pageType, isForgotPassword);
        }
    }

    /**
     * Hides the keyboard first so the dialog isn't covered. Only position -1 starts
     * LoginInActivity; any other choice just closes the dialog.
     */
    private void showNotifyDialog(){
        CommonUtil.hideSoftInput(this, etPhoneNum);
        String title=getString(R.string.phone_number_has_been_registered);
        String content=getString(R.string.login_in_by_this_number);
        String logIn=getString(R.string.com_facebook_loginview_log_in_button);
        String cancel=getString(R.string.com_facebook_loginview_cancel_action);
        AlertView mAlertView =new AlertView(title,content,logIn,new String[]{cancel},null,this, AlertView.Style.Alert, new OnItemClickListener(){
            @Override
            public void onItemClick(Object o,int position){
                if (position==-1){
                    Intent intent=new Intent(SmsRegisterActivity.this, LoginInActivity.class);
                    Bundle bundle=new Bundle();
                    // The phone number is stored under the INTENT_IS_FORGOT_PASSWORD key.
                    bundle.putString("INTENT_IS_FORGOT_PASSWORD", phone);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }}).setCancelable(true);

        mAlertView.show();
    }


    private void showNotifyDialog_forgotPassword(){
        CommonUtil.hideSoftInput(this, etPhoneNum);
        String title=getString(R.string.phone_number_has_not_registered);
        String content=getString(R.string.can_not_reset_password);
        String yes=getString(R.string.yes);
        // With no listener and no other buttons, the only action is closing the dialog.
        AlertView mAlertView =new AlertView(title,content,yes,new String[]{},null,this, AlertView.Style.Alert, null).setCancelable(true);

        mAlertView.show();
    }

    private void showUnagreeServiceDialog(){
        CommonUtil.hideSoftInput(this, etPhoneNum);
        String title=getString(R.string.must_agerr_service_can_goon);
        String content="";
        String ok=getString(R.string.ok);
        // The listener is empty, so any choice only closes the dialog.
        AlertView mAlertView =new AlertView(title,content,ok,new String[]{},null,this, AlertView.Style.Alert, new OnItemClickListener(){
            @Override
            public void onItemClick(Object o,int position){
            }}).setCancelable(true);

        mAlertView.show();
    }

    /**
     * The checkbox gates everything. When it is checked, the number is trimmed and validated, the
     * debug flag is saved for the response handler, and either the server lookup or a direct code
     * request starts. An invalid number only gets the field error.
     */
    private void onSubmit(boolean isNoCheckVerificationCode, boolean isNoCheckPhoneNum) {
        if (!cb_service.isChecked()){
            showUnagreeServiceDialog();
        }else {
            this.isNoCheckVerificationCode=isNoCheckVerificationCode;
            phone = PhoneNumValidator.trim(etPhoneNum.getText().toString());
            boolean isValide = PhoneNumValidator.isValid(phone);
            // Keeps the button state in line with the trimmed value actually submitted.
            updateViews(isValide);

            if (isValide) {
                // The indicator is hidden again in the lookup response handler or in onStart.
                LoadingUtil.showLoading(this, "");

                if (!isNoCheckPhoneNum){
                    netRequestUtil.isOpenIdExist("86" + phone);  //完成后会收到通知
                }else {

                    // Skips the existence lookup, so the mode is not checked against the server.
                    initSmsUtil();
                    smsUtil.getVerificationCode("86", phone);

                }

            } else {
                PhoneNumValidator.setEditTextViewError(this, etPhoneNum);
            }
        }

    }





    // 返回登录页面 Activity

    public void onBack(){
        //启动新的Activity
        Intent intent=new Intent(SmsRegisterActivity.this, LoginActivity.class);
        // Both the title bar and the back key route here; finish is not called on this screen.
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.ib_clear_phone_num:
                if (etPhoneNum!=null){
                    etPhoneNum.setText("");
                }

                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed before validation, so surrounding spaces don't decide whether the
        // number is valid.
        updateViews(PhoneNumValidator.isValid(PhoneNumValidator.trim(s.toString())));
    }

    /**
     * Enables or disables every Next button that exists and shows the clear button only for a
     * valid number; the debug buttons are null-checked because they exist only in debug builds.
     */
    public void updateViews(boolean isValide){
        if (isValide){
            btn_next.setEnabled(true);
            if (btn_test_next!=null){
                btn_test_next.setEnabled(true);
            }
            if (btn_test_no_phone_exist!=null){
                btn_test_no_phone_exist.setEnabled(true);
            }

            ib_clear.setVisibility(View.VISIBLE);
        }else {
            btn_next.setEnabled(false);
            if (btn_test_next!=null){
                btn_test_next.setEnabled(false);
            }
            if (btn_test_no_phone_exist!=null){
                btn_test_no_phone_exist.setEnabled(false);
            }
            ib_clear.setVisibility(View.GONE);
        }
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Set on each submit that passes the checkbox, and read when the lookup answer arrives.
     */
    private boolean isNoCheckVerificationCode=false;
    @Override
    public void onBackPressed() {
        onBack();
    }
}
