/*
 * Mediates the dating-idea screen: it loads the database user through ActionUtil, checks the plan
 * text the user types, switches between the grey and highlighted confirm buttons, and uploads the
 * user on a background thread. On construction it signs out when the user is missing or
 * incomplete, and sends the user back to the info upload screen when age or avatar is missing.
 * Upload results come back through a Bolts task whose continuation runs on the UI thread.
 */
package fenbevex.com.flame.actions;

import android.text.Editable;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.google.common.base.Strings;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.dao.User;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.ui.UploadDatingIdeaActivity;
import fenbevex.com.flame.util.common.ActionUtil;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.image.ImageUtil;
import fenbevex.com.flame.util.spring.SpringBreatheUtil;
import fenbevex.com.flame.util.validator.AgeValidator;
import fenbevex.com.flame.util.validator.Validator;

// 调停者
public class UploadDatingIdeaActions {
    UploadDatingIdeaActivity activity;
    public UserModel user;

    ActionUtil actionUtil;
    LoadingUtil loadingUtil;

    public UploadDatingIdeaActions(UploadDatingIdeaActivity activity) {
        this.activity = activity;
        actionUtil = new ActionUtil(activity);
        // Runs before loadingUtil is read, so any redirect from setUserByNavModel happens first; a
        // failure reading loadingUtil is swallowed and leaves it null.
        setUserByNavModel();

        try {
            loadingUtil = activity.getLoadingUtil();
        } catch (Exception e) { }
    }


    public void setUserByNavModel() {
        user = actionUtil.getDbUser();

        // Without a complete user the method stops after signing out, and user may stay null; the
        // later methods that read it check for null first.
        if (user == null || !Validator.checkUserComplateBeforeUploadInfoActivity(user)) {
            actionUtil.loginOutAndJumpToLoginActivity();
            return;
        }

        // If age and avatar are both present, plan is cleared so it has to be entered again.
        // Otherwise the user is sent back to the info upload screen.
        if (AgeValidator.isAgeComplate(user) && ImageUtil.isAvatarImgExit(user, activity)) { // 图片和年龄都已经存在
            user.setPlan(""); // 把本地的plan数据清空 重新填写
        } else {
            activity.navUtil.safetyForwordUploadUserInfoActivity();
        }
    }

    public void afterTextChange(Editable editableText) {
        if (user != null) {
            // The plan is read from the activity's plan field, then the button state is refreshed.
            user.setPlan(activity.editTextPlan.getText().toString());
        }
        checkInputComplete();
    }


    // 改变按键颜色
    public void checkInputComplete() {
        if (isInputComplate(user)) {
            activity.buttonConfirm.setVisibility(View.GONE);
            activity.buttonConfirmMaintone.setVisibility(View.VISIBLE);
            // 设置呼吸效果
            new SpringBreatheUtil(activity.buttonConfirmMaintone).startSpring();
        } else {
            activity.buttonConfirm.setVisibility(View.VISIBLE);
            activity.buttonConfirmMaintone.setVisibility(View.GONE);
        }
    }


    // 判断计划是否填写完毕
    public boolean isInputComplate(User user) {
        // The plan must be 10 to 30 characters inclusive: 9 characters gives false, 10 and 30 give
        // true, 31 gives false.
        return (user != null &&
                !Strings.isNullOrEmpty(user.getPlan()) &&
                !user.getPlan().equals("") &&
                (user.getPlan().length() >= 10) &&
                (user.getPlan().length() <= 30));
    }

    // 点击确定
    public void buttonConfirmClick() {
        if (!isInputComplate(user)) {
            setEditTextError();
        } else {
            if (!buttonConfirmMaintoneClick()) { // 点击确认主按钮

            }
        }
    }

    private void showAvalid(String s) {
        activity.customToastView.toast(s);
    }

    private String getValidString() {
        String content = activity.getResources().getString(R.string.invalid_plan);
        // These bounds match the length check in isInputComplate and must change with it.
        return String.format(content, 10, 30);
    }

    // 点击完成按钮
    public boolean buttonConfirmMaintoneClick() {
        // Needs a complete user and an existing avatar file; returns true as soon as the upload
        // thread starts, before its result is known, and returns false without doing anything
        // otherwise.
        if (user != null &&
                Validator.isUserComplate(user) &&
                ImageUtil.isAvatarImgExit(user, activity)) {

            LoadingUtil.showLoading(activity, activity.getResources().getString(R.string.uploading));

            asyncTask()
                    .continueWith(new Continuation<Boolean, Void>() {
                        @Override
                        public Void then(Task<Boolean> task) throws Exception {
                            // Loading is hidden here only on failure, with a message; on success the activity's answer handler logs in.
                            Boolean result = task.getResult();
                            if (!result) { // 如果返回失败
                                LoadingUtil.hideLoading(activity);
                                showAvalid(activity.getResources().getString(R.string.upload_failed));
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);

            return true;

        } else { // 结构体信息不完整
            return false;
        }
    }

    // 上传用户信息
    public boolean uploadUserInfo(User user) {

        boolean res = false;

        try {
            // Any exception while uploading is logged and reported as false.
            res = BaseApp.getAppModel().getNetRequestUtil().uploadUserInfo(user);
        } catch (Exception e) {
            LogUtil.e("UploadDatingIdeaActions:uploadUserInfo", e);
        }

        return res;
    }

    // 异步任务
    public Task<Boolean> asyncTask() {
        // The thread completes the task with the upload result; uploadUserInfo catches its own
        // exceptions, so the task is given a result either way.
        final Task<Boolean>.TaskCompletionSource task = Task.create();

        new Thread(new Runnable() {
            @Override
            public void run() {

                if (uploadUserInfo(user)) {
                    task.setResult(true);
                } else {
                    task.setResult(false);
                }
            }
        }).start();

        return task.getTask();
    }


    public void setEditTextError() {
        String errorSring = "";
        // An empty field gets the empty-plan message, any other text the message carrying the 10
        // and 30 bounds; the same text is shown as a toast and as the field's error.
        if (activity.editTextPlan.getText().length() == 0) {
            errorSring = activity.getResources().getString(R.string.empty_plan);
        } else {
            errorSring = getValidString();
        }
        showAvalid(errorSring);
        activity.editTextPlan.setError(errorSring);
    }


}
