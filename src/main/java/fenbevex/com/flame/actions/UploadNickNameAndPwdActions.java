/*
 * Holds the input logic for a screen where a user sets nickname, sex and password, or only a new
 * password when the activity's isForgotPassword flag is set. The constructor loads the stored user
 * and blanks those three fields, so each one becomes complete only after its text-change or radio
 * callback has validated the input and written it back. Every callback ends in checkInputComplete,
 * which recomputes completeness and, outside the forgot-password flow, enables or disables the
 * submit button. On submit, a complete profile goes through a confirm dialog that stores the user
 * and forwards to UploadInfoActivity, while a password reset runs the network call on a background
 * thread.
 */
package fenbevex.com.flame.actions;

import android.text.Editable;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.ui.UploadInfoActivity;
import fenbevex.com.flame.ui.UploadNickNameAndPwdActivity;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.validator.PasswordValidator;
import fenbevex.com.flame.util.validator.SexValidator;
import fenbevex.com.flame.util.validator.UnameValidator;
import fenbevex.com.flame.util.validator.Validator;
import fenbevex.com.flame.util.volley.NetRequestUtil;

public class UploadNickNameAndPwdActions {


    private final    String          TAG_LOG             = getClass().getSimpleName();
    /**
     * Working user that the callbacks edit; it is reassigned from the store in setUserByNavModel
     * and written back to the store only when the confirm dialog is accepted.
     */
    public           UserModel       user                = new UserModel();
    /**
     * Result of the last nickname validation; it is set only in afterUnameTextChange.
     */
    public           boolean         mIsUnameValid       = false;
    UserStore userStore;
    /**
     * 0 means not chosen yet, 1 is set for any radio id other than radio_female, and 2 is set for
     * radio_female. The submit path passes it to SexValidator, so before any radio change it
     * reports 0.
     */
    int                                                      sex                 = 0;
    UploadNickNameAndPwdActivity activity;
    LoadingUtil                                             loadingUtil;

    public UploadNickNameAndPwdActions( UploadNickNameAndPwdActivity uploadNickNameAndPwdActivity){

        this.activity = uploadNickNameAndPwdActivity;

        // Runs after activity is assigned because the logout branch reaches activity.navUtil.
        setUserByNavModel();

       // Any exception from getLoadingUtil is swallowed, leaving loadingUtil null; the reset path
       // calls the static LoadingUtil.showLoading instead.
       try{
           this.loadingUtil = uploadNickNameAndPwdActivity.getLoadingUtil();
       }catch (Exception e){
       }

    }

    /**
     * 从userStore取user并清空昵称、性别、密码;user不完整时退出登录
     */
    public void setUserByNavModel() {
        userStore = BaseApp.getAppModel().getUserStore();

        user = userStore.getUser();

        // If the user is null or fails the pre-screen completeness check, the user is logged out.
        // In that case user can stay null, which is why later callbacks check it before use.
        if (user != null && Validator.checkUserComplateBeforeUploadNickNameAndPwdActivity(user)) {


            setUnameEmpty();
            setSexEmpty();
            setPasswordEmpty();

        } else {

            activity.navUtil.loginOutAndJumpToLoginActivity();
        }
    }


    /**
     * 做输入校验,并更新提交按钮状态
     *
     */
    public boolean checkInputComplete() {

        boolean res = isInputComplate();

        // In forgot-password mode the button state is left untouched here, although the result is
        // still returned.
        if (!activity.isForgotPassword)
            activity.submitEnabled(res);

        return res;

    }

    private boolean isInputComplate() {

        // Normal mode needs nickname, sex and password all complete. Forgot-password mode needs
        // only the password, so a blank nickname and sex 0 still pass.
        return (!activity.isForgotPassword) ?

                UnameValidator.isUnameComplete(user)
                        && SexValidator.isSexComplete(user)
                        && PasswordValidator.isComplete(user)

                : PasswordValidator.isComplete(user);

    }


    /**
     * 上传按钮的点击事件
     *
     */
    public void onSubmitButtonClick() {

        // Also refreshes the button state before branching.
        if (!checkInputComplete()) {

            if(!activity.isForgotPassword   ){

                UnameValidator.setEditTextViewError(activity, activity.nicknameEt);
                SexValidator.setSexErrorOrNot(activity.layout_sex_must_select, sex);

            }

            // Password errors are shown in both modes, and nickname and sex errors only outside
            // the forgot-password flow.
            PasswordValidator.setEditTextViewError(activity, activity.passwordEt);
            PasswordValidator.setPwdConfirmError(activity, activity.passwordEt,activity.confirmEt);

        } else {

            if(!activity.isForgotPassword) {
                showUserOptionDialog();
            }else{
                LogUtil.d( "应该重置密码 "+user.getOpenId());

                // The loading indicator is shown with an empty message and is not dismissed
                // anywhere in this method.
                LoadingUtil.showLoading(activity,"");

                // The reset request is started off the UI thread, and the thread is not kept or
                // joined.
                Thread thread = new Thread( new Runnable() {
                    @Override
                    public void run() {
                        NetRequestUtil netRequestUtil = BaseApp.getAppModel().getNetRequestUtil();
                        netRequestUtil.resetPassword( user.getOpenId(), user.getPassword() );
                    }
                } );
                thread.start();
            }
        }

    }

    /**
     * 关于nikename的输入验证
     *
     * @param editableText
     */
    public void afterUnameTextChange(Editable editableText) {

        if (user != null) {
            mIsUnameValid = UnameValidator.isValid(editableText);

            // Invalid text blanks the nickname, so a value that was valid earlier cannot survive a
            // later bad edit. For example, clearing the field makes isUnameComplete fail.
            if (mIsUnameValid)
                user.setUname(activity.nicknameEt.getText().toString());
            else
                setUnameEmpty();

            checkInputComplete();
        }

    }

    /**
     * 关于password的输入验证
     *
     */
    public void afterPasswordChange() {

        if ((user != null) && (activity != null) && (activity.passwordEt != null) && (activity.confirmEt != null)) {

            String pwd         = activity.passwordEt.getText().toString();
            String confirmPwd  = activity.confirmEt.getText().toString();



            // Both fields are re-read on every change, so editing either one re-checks the pair.
            // The password is stored only when the two pass together, and otherwise it is blanked.
            if (PasswordValidator.isValid(pwd, confirmPwd))
                user.setPassword(pwd);
            else
                setPasswordEmpty();

            checkInputComplete();
        }

    }

    /**
     * 关于radio button 的切换的验证
     *
     */
    public void onSexChange(int checkedId) {

        if (checkedId == R.id.radio_female)
            sex = 2;
        else
            sex = 1;

        // The error indicator is updated even when user is null.
        SexValidator.setSexErrorOrNot(activity.layout_sex_must_select, sex);

        if (user != null) {
            user.setSex(sex);
            checkInputComplete();
        }
    }

    private void setUnameEmpty() {

        if (user != null) user.setUname("");

    }

    private void setPasswordEmpty() {

        if (user != null) user.setPassword("");

    }

    private void setSexEmpty() {

        if (user != null) user.setSex(0);

    }


    public void  resetPasswordSuccess(){

        LogUtil.d( TAG_LOG,"更新密码成功" );

        NetRequestUtil netRequestUtil = BaseApp.getAppModel().getNetRequestUtil();
        // Sends the openId and the password that were stored during validation.
        netRequestUtil.doLogin_changePassword( user.getOpenId(), user.getPassword() );

    }



    public void showUserOptionDialog(){
        hideSoftInput();
        String title = activity.getString( R.string.tip );
        String content = activity.getString( R.string.sex_notify );
        String ok = activity.getString( R.string.ok_submit );
        String cancel = activity.getString( R.string.back_reset );

        AlertView mAlertView = new AlertView( title, content, ok, new String[]{cancel}, null, activity, AlertView.Style.Alert,
                                              new OnItemClickListener() {
                                                  @Override
                                                  public void onItemClick(Object o, int position) {
                                                      // Only position -1 stores the user and forwards, so
                                                      // storing happens before the next screen opens. Any
                                                      // other position does nothing here.
                                                      if (position == -1) {
                                                          //点击确定先把user写入userStore
                                                          userStore.setUser(user);
                                                          activity.forward(UploadInfoActivity.class);
                                                      }
                                                  }
                                              } );
        mAlertView.show();
    }

    /**
     * Hides the keyboard for all three inputs before the dialog appears.
     */
    private void hideSoftInput() {
        CommonUtil.hideSoftInput( activity, activity.confirmEt );
        CommonUtil.hideSoftInput( activity, activity.nicknameEt );
        CommonUtil.hideSoftInput( activity, activity.passwordEt );
    }
}
