/*
 * Implements the phone-and-password login form. Text watchers on both fields call
 * checkInputComplete, which validates the input and enables or disables the next button to match.
 * Submitting either marks errors on the fields or shows a loading view and sends a login request
 * with the trimmed phone number prefixed by "86". The reply arrives later as a NetResponseStore
 * change event, and only the "KEY_DO_LOGIN" mode is acted on. onStart refills the fields each
 * time, first from debug or empty values and then from any intent extras.
 */
package fenbevex.com.flame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import fenbevex.com.flame.R;
import fenbevex.com.flame.animation.LoginInAnimation;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.stores.NetResponseStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.nav.NavUtil;
import fenbevex.com.flame.util.sharedPreferences.SessionUtil;
import fenbevex.com.flame.util.sms.SMSUtil;
import fenbevex.com.flame.util.validator.PasswordValidator;
import fenbevex.com.flame.util.validator.PhoneNumValidator;
import fenbevex.com.flame.util.view.ViewUtil;
import fenbevex.com.flame.views.CustomButton.LinkButton;
import fenbevex.com.flame.views.CustomButton.TitleBarView;
import fenbevex.com.flame.views.animateButtons.BaseAnimateButton;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class LoginInActivity extends BaseUi{
    private final String TAG = getClass().getSimpleName();

    public BaseAnimateButton btn_next;
    TitleBarView title_bar;
    public EditText etPhoneNum;
    public EditText etPassword;
    public LinkButton btnForgetPassword;

    NetResponseStore netResponseStore;
    SessionUtil sessionUtil;
    UserStore userStore;
    /**
     * Holds the prefixed phone number from the last submit; only onSubmit writes it.
     */
    String openId;
    LoginInAnimation animation;

    @Override
    protected void beforeSetRootView(Bundle savedInstanceState) {
        // Assigned before the super call, so the base class already sees the flag while it runs
        // its own setup.
        dontStartNavUtil = true;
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
        setContentView(R.layout.activity_login_in);
    }

    @Override
    protected void afterSetRootView(Bundle savedInstanceState) {
        super.afterSetRootView(savedInstanceState);
        netResponseStore = BaseApp.getAppModel().getNetResponseStore();
        userStore = BaseApp.getAppModel().getUserStore();
        sessionUtil = BaseApp.getAppModel().getSessionUtil();

        btn_next = bindView(R.id.btn_next);
        btn_next.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onSubmit();
            }
        });
        // A tap on the disabled button still reaches onSubmit, which then marks the invalid fields
        // with errors.
        btn_next.setDisEnabledLisenner(new BaseLinnerLayoutView.DisEnabledLisenner() {
            @Override
            public void onClick() {
                onSubmit();
            }
        });
        etPhoneNum = bindView(R.id.et_write_phone);
        // The text is cleared before the watcher is attached, so this reset does not trigger a
        // validity check.
        etPhoneNum.setText("");
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to either field re-checks both fields and updates the button.
                checkInputComplete();
            }
        });
        etPassword = bindView(R.id.et_write_pwd);
        etPassword.setText("");
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkInputComplete();
            }
        });
        etPhoneNum.requestFocus();

        btnForgetPassword = bindView(R.id.btnForgetPassword);
        btnForgetPassword.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                SMSUtil.openSmsRegisterActivity(LoginInActivity.this, true);
            }
        });
        //头部
        title_bar = bindView(R.id.title_bar);
        title_bar.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onBack();
            }
        });

        // The button starts disabled; the watchers enable it once text set later, such as in
        // onStart, passes both validators.
        btn_next.setEnabled(false);
        animation = new LoginInAnimation(this);
        animation.startSpring();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so whatever was typed is replaced. The extras below are applied
        // afterwards and win over these values.
        if(C.DEBUG){
            etPhoneNum.setText("13800000000");
            etPassword.setText("000000");
        }else{
            etPhoneNum.setText("");
            etPassword.setText("");
        }
        //如果注册的时候填写账号信息
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // The value under this key is used as a phone number. The password is cleared and
            // focus moves to it.
            String phoneNum = bundle.getString("INTENT_IS_FORGOT_PASSWORD");
            if(!StringUtil.isEmpty(phoneNum)){
                etPhoneNum.setText(phoneNum);
                etPassword.setText("");
                ViewUtil.setFocus(etPassword);
            }
            String password = bundle.getString("INTENT_PASSWORD");
            // This is checked after the phone extra, so a passed password replaces the clearing
            // above and focus moves to the next button.
            if(!StringUtil.isEmpty(password)){
                etPassword.setText(password);
                ViewUtil.setFocus(btn_next);
            }
        }
    }

    @Override
    public void onEvent(NetResponseStore.ChangeEvent event){
        onNetResponseStoreUpdate();
    }

    private void onNetResponseStoreUpdate(){
        NetResponseMode mode = netResponseStore.getMode();
        // A null mode is ignored. The key check skips replies to other requests that share this
        // store.
        if (mode != null) {
            if(mode.key.equals("KEY_DO_LOGIN")) {
                // A status of 1 goes to NavUtil.loginIn with the whole mode; any other status
                // hides the loading view and toasts the reply's info.
                if (mode.status == 1) {
                    NavUtil.loginIn(LoginInActivity.this, mode);
                } else {
                    LoadingUtil.hideLoading(this);
                    toast(mode.info);
                }
            }
        }
    }

    private void onBack(){
        // Starts LoginActivity with a new intent instead of finishing this activity.
        Intent intent = new Intent(LoginInActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    private void onSubmit() {
        // The check also syncs the button state. On failure, both validators mark their own field.
        if (!checkInputComplete()) {
            PhoneNumValidator.setEditTextViewError(this, etPhoneNum);
            PasswordValidator.setEditTextViewError(this, etPassword);
        }else{
            LoadingUtil.showLoading(this, "");
            // For example, a trimmed phone "13800000000" gives openId "8613800000000". The
            // password is sent as typed.
            openId = "86" + PhoneNumValidator.trim(etPhoneNum.getText().toString());
            BaseApp.getAppModel().getNetRequestUtil().doLogin(openId, etPassword.getText().toString());
        }
    }

    /**
     * Returns the validity and, as a side effect, enables or disables btn_next to match; called by
     * both watchers and by onSubmit.
     */
    private boolean checkInputComplete() {
        boolean res = isInputComplate();
        btn_next.setEnabled(res);
        return res;
    }
    /**
     * The phone number is validated after trimming, the password as typed, and both must pass.
     */
    private boolean isInputComplate(){
        return PhoneNumValidator.isValid(PhoneNumValidator.trim(etPhoneNum.getText().toString()))
                && PasswordValidator.isValid(etPassword.getText().toString());
    }
}
