/*
 * Form for nickname, password, password confirmation and sex, reused in forgot-password mode where
 * only the password fields show. Setup runs in afterSetRootView in a fixed order: views, then
 * actions and the store, then the intent extras, then the animation. Taps on the submit button and
 * changes in the text and radio inputs are forwarded to UploadNickNameAndPwdActions. Store events
 * are switched on the response key: a password reset result, or the
 * KEY_DO_LOGIN_ON_CHANGE_PASSWORD_SUCCESS result, which logs in on status 1.
 */
package fenbevex.com.flame.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import fenbevex.com.flame.R;
import fenbevex.com.flame.actions.UploadNickNameAndPwdActions;
import fenbevex.com.flame.animation.UploadNickNameAndPwdAnimation;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.stores.NetResponseStore;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.nav.NavUtil;
import fenbevex.com.flame.views.CustomButton.TitleBarView;
import fenbevex.com.flame.views.animateButtons.BaseAnimateButton;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class UploadNickNameAndPwdActivity extends BaseUi {
    /**
     * getSimpleName gives "UploadNickNameAndPwdActivity", which is also returned as the page name.
     */
    private final String TAG = getClass().getSimpleName();

    public EditText nicknameEt,passwordEt ,confirmEt;
    public RadioGroup radioGroup;
    public LinearLayout layout_sex_must_select;

    public BaseAnimateButton submitBtn; //下一步

    UploadNickNameAndPwdActions actions;
    NetResponseStore netResponseStore;

    //忘记密码
    TitleBarView title_bar;
    public boolean isForgotPassword = false;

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
        setContentView(R.layout.activity_upload_nickname_and_pwd);
    }

    @Override
    protected void afterSetRootView(Bundle savedInstanceState) {
        super.afterSetRootView(savedInstanceState);
        initViews();
        initData();
        // Runs after initViews, because it hides views and changes the button state that initViews
        // has just bound.
        handleBundle();
        startAnimation();
    }

    private void initViews() {
        submitBtn = bindView(R.id.submit_btn);
        // The enabled and the disabled listener both call onSubmitButtonClick, so a tap reaches
        // the same actions method whichever state the button is in.
        submitBtn.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                actions.onSubmitButtonClick();
            }
        });

        submitBtn.setDisEnabledLisenner(new BaseLinnerLayoutView.DisEnabledLisenner() {
            @Override
            public void onClick() {
                actions.onSubmitButtonClick();
            }
        });

        //表单填写禁用
        submitEnabled(false);

        nicknameEt = bindView(R.id.information_write_nickname);//获取该组件并注册该监听器
        nicknameEt.addTextChangedListener(new NickNameListener());

        passwordEt=bindView(R.id.information_write_password);
        confirmEt=bindView(R.id.information_write_confirm_password);
        passwordEt.addTextChangedListener(new PwdListener());
        // Both password fields share one watcher class. Each edit clears the password on
        // actions.user and then calls afterPasswordChange, which takes no argument.
        confirmEt.addTextChangedListener(new PwdListener());


        radioGroup = bindView(R.id.radioGroup1);
        radioGroup.setOnCheckedChangeListener(new sexChangeLisenner());
        layout_sex_must_select=bindView(R.id.layout_sex_must_select);
        // The prompt asking the user to choose a sex starts hidden.
        layout_sex_must_select.setVisibility(View.GONE);
        title_bar = bindView(R.id.title_bar);
        title_bar.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                finish();
            }
        });

    }

    private void initData() {
        actions = new UploadNickNameAndPwdActions(this);
        netResponseStore = BaseApp.getAppModel().getNetResponseStore();
    }

    private void handleBundle() {
        // With no extras, neither branch runs: isForgotPassword stays false and the title bar
        // stays visible.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getBoolean returns false when the key is missing, so a bundle without this
            // flag gives the normal sign-up mode.
            isForgotPassword = bundle.getBoolean("INTENT_IS_FORGOT_PASSWORD");
            if (isForgotPassword) {
                nicknameEt.setVisibility(View.GONE);
                radioGroup.setVisibility(View.GONE);
                // The nickname and sex inputs are hidden in this mode, so the button is enabled at
                // once.
                submitEnabled(true);
            } else {
                title_bar.setVisibility(View.GONE);
            }
        }
    }

    UploadNickNameAndPwdAnimation animation;
    private void startAnimation() {
        animation = new UploadNickNameAndPwdAnimation(this);
        animation.startSpring();
    }


    //使提交按钮可用
    public void submitEnabled(boolean enable) {
        submitBtn.setEnabled(enable);
    }


    ///////////////////////////////////////////////////////////////////////////////
    ///
    ///  Store 更新
    ///
    ///////////////////////////////////////////////////////////////////////////////

    @Override
    public void onEvent(NetResponseStore.ChangeEvent event) {
        onNetResponseStoreUpdate();
    }

    private void onNetResponseStoreUpdate() {
        NetResponseMode netResponseMode = netResponseStore.getMode();
        // A null mode, or any key other than the two cases below, changes nothing.
        if (netResponseMode == null) return;
        switch (netResponseMode.key) {
            case "KEY_RESET_PASSWORD":
                if (netResponseMode.status == 1) {
                    actions.resetPasswordSuccess();
                } else {
                    toast(netResponseMode.info);
                }
                break;
            case "KEY_DO_LOGIN_ON_CHANGE_PASSWORD_SUCCESS":
                if (netResponseMode.status == 1) {
                    NavUtil.loginIn(this, netResponseMode);
                } else {
                    LoadingUtil.hideLoading(this);
                    toast(netResponseMode.info);
                }
                break;
        }
    }

    class NickNameListener implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(actions!=null&&actions.user!=null){
                // The name on actions.user is emptied on each edit, before afterUnameTextChange
                // receives the finished text.
                actions.user.setUname("");
            }
        }
        @Override
        public void afterTextChanged(Editable editableText) {

            actions.afterUnameTextChange(editableText);
        }
    }

    class PwdListener implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(actions!=null&&actions.user!=null){
                actions.user.setPassword("");
            }
        }
        @Override
        public void afterTextChanged(Editable editableText) {

            actions.afterPasswordChange();
        }
    }

    class sexChangeLisenner implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // checkedId is the id of the newly checked radio button, or -1 when the group's
            // selection is cleared.
            actions.onSexChange(checkedId);
        }
    }

}
