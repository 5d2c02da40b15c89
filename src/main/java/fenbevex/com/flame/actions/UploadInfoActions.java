/*
 * Mediates the photo-and-age screen: it takes the user from the UserStore, tracks the typed age
 * and the cropped photo, switches the confirm buttons, and uploads both on a background thread.
 * Age -1 marks an age not yet entered, and imgUri stays null until a crop succeeds; input counts
 * as complete only when both are set. Picking runs through Crop: pickImage, then beginCrop into a
 * cache file, then handleCrop stores the result. The upload decodes the cropped image, saves it as
 * the user's avatar, sends it as base64 JPEG with the user, and reports the result to a
 * continuation on the UI thread.
 */
package fenbevex.com.flame.actions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.soundcloud.android.crop.Crop;

import java.io.File;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.constant.URLS;
import fenbevex.com.flame.dao.User;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.ui.UploadInfoActivity;
import fenbevex.com.flame.util.common.ActionUtil;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.image.ImageUtil;
import fenbevex.com.flame.util.spring.SpringBreatheUtil;
import fenbevex.com.flame.util.validator.AgeValidator;
import fenbevex.com.flame.util.validator.Validator;

// 调停者
public class UploadInfoActions {
    UploadInfoActivity uploadInfoActivity;
    UserStore userStore;
    public UserModel user;
    public Uri imgUri = null;
    /**
     * Result of the last age validation, set in afterAgeTextChange.
     */
    public boolean mIsAgeValid = false;

    ActionUtil actionUtil;
    LoadingUtil loadingUtil;

    public UploadInfoActions(UploadInfoActivity uploadInfoActivity) {
        this.uploadInfoActivity = uploadInfoActivity;
        actionUtil = new ActionUtil(uploadInfoActivity);
        // Runs before loadingUtil is read; a failure reading it is swallowed and leaves it null.
        checkUserComplate();
        try {
            loadingUtil = uploadInfoActivity.getLoadingUtil();
        } catch (Exception e) { }
    }



    public void checkUserComplate() {
        userStore = BaseApp.getAppModel().getUserStore();
        user = userStore.getUser();

        if (user == null || !Validator.checkUserComplateBeforeUploadInfoActivity(user)) {
            actionUtil.loginOutAndJumpToLoginActivity();
            return;
        }

        // Resets the age to -1 so the screen starts with no age counted as entered, even if the
        // stored user had one.
        user.setAge(-1);
    }

    public boolean isAgeComplete() {
        // Both null and -1 count as no age entered.
        return (user != null && (user.getAge() != null &&
                !user.getAge().equals(-1) ));
    }

    public boolean isInputComplate() {
        return isAgeComplete() && imgUri != null;
    }

    // 改变按键颜色
    public void checkInputComplete() {
        if (isInputComplate()) {
            uploadInfoActivity.buttonConfirm.setVisibility(View.GONE);
            uploadInfoActivity.buttonConfirmMaintone.setVisibility(View.VISIBLE);
            // 设置呼吸效果
            new SpringBreatheUtil(uploadInfoActivity.buttonConfirmMaintone).startSpring();
        } else {
            uploadInfoActivity.buttonConfirm.setVisibility(View.VISIBLE);
            uploadInfoActivity.buttonConfirmMaintone.setVisibility(View.GONE);
        }
    }

    public void showAddImgButtonText(boolean isShow) {
        if (isShow) {
            uploadInfoActivity.tvYourPhoto.setVisibility(View.VISIBLE);
            uploadInfoActivity.tvImageAdd.setVisibility(View.VISIBLE);
        } else {
            uploadInfoActivity.tvYourPhoto.setVisibility(View.GONE);
            uploadInfoActivity.tvImageAdd.setVisibility(View.GONE);
        }
    }
    public void setEditTextAgeError() {
        String errorSring = "";
        if (uploadInfoActivity.editTextAge.getText().length() == 0) {
            errorSring = uploadInfoActivity.getResources().getString(R.string.empty_age);
        } else {
            errorSring = uploadInfoActivity.getResources().getString(R.string.invalid_age);
        }

        uploadInfoActivity.editTextAge.setError(errorSring);
    }

    public void afterAgeTextChange(Editable editableText) {
        // A valid entry is parsed from the age field into the user; an invalid one resets the age
        // to -1, and the error shows only from two characters on, so a single invalid character
        // shows none. With no user, neither the age nor the buttons change.
        this.mIsAgeValid = AgeValidator.isValidAge(editableText);
        if (user != null) {
            if (mIsAgeValid) { // 合法的年龄
                user.setAge(Integer.valueOf(uploadInfoActivity.editTextAge.getText().toString()));
            } else {
                user.setAge(-1);

                // 长度大于等于2  提示用户不合法的年龄
                if (editableText.length() >= 2) {
                    setEditTextAgeError();
                }
            }

            checkInputComplete();
        }
    }

    // 确认无效按钮被点击
    public void onSubmitButtonClickDisabledClick() {
        // Checks run in the order age, photo, then submit, so only the first missing item is
        // reported; when both are present the grey button still submits.
        if (!isAgeComplete()) {
            setEditTextAgeError();
        } else if (imgUri == null) {
            uploadInfoActivity.customToastView.toast(uploadInfoActivity
                    .getResources().getString(R.string.empty_photo));
        } else {
            onSubmitButtonClick();
        }
    }

    // 确认有效按钮被点击
    public void onSubmitButtonClick() {

        LoadingUtil.showLoading(uploadInfoActivity, uploadInfoActivity
                .getResources().getString(R.string.uploading));

        // The continuation runs on the UI thread. A failure hides the loading and tells the user.
        asyncTask().continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) throws Exception {
                Boolean result = task.getResult();
                if (!result) {
                    LogUtil.e("UploadInfoActions:", "异步返回失败");
                    LoadingUtil.hideLoading(uploadInfoActivity);
                    uploadInfoActivity.customToastView.toast(uploadInfoActivity
                            .getResources().getString(R.string.upload_failed));
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    // 异步任务
    public Task<Boolean> asyncTask() {
        final Task<Boolean>.TaskCompletionSource task = Task.create();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The bitmap is saved as the user's avatar before the upload, and that save is
                    // not undone if the upload fails; a null bitmap makes uploadUserInfo return
                    // false.
                    Bitmap bitmap = ImageUtil.getBitmapFromUri(uploadInfoActivity, imgUri);
                    if (bitmap != null) {
                        ImageUtil.saveAvatarImg(uploadInfoActivity, user, bitmap); // 约会想法页再上传的头像
                    }

                    if (uploadUserInfo(user, bitmap)) {
                        task.setResult(true);
                    } else {
                        task.setResult(false);
                    }
                } catch (Exception e) {
                    LogUtil.e("UploadInfoActions:asyncTask", e);
                    task.setResult(false);
                }
            }
        }).start();

        return task.getTask();
    }

    // 上传用户信息和图片
    public boolean uploadUserInfo(User user, Bitmap bitmap) {
        // Without a user or a bitmap no request is made and false is returned.
        if (user == null || bitmap == null) {
            return false;
        }

        String imgBase64 = ImageUtil.getJpegBase64(bitmap);

        boolean res = false;

        try {
            // The URL is built for the phone upload path from the activity; exceptions are logged
            // and give false.
            res = BaseApp.getAppModel().getNetRequestUtil()
                    .uploadUserInfo(URLS.phoneUploadUserInfo(uploadInfoActivity), imgBase64, user);
        } catch (Exception e) {
            LogUtil.e("UploadInfoActions:uploadUserInfo", e);
        }

        return res;
    }

    // 选择图片
    public void pickImage() {
        // Clearing the URI first means the earlier photo no longer counts until handleCrop stores
        // a new one.
        imgUri = null;
        Crop.pickImage(uploadInfoActivity);
    }

    // 剪裁图片
    public void beginCrop(Uri source) {
        // Each crop writes to the same cache file named cropped, replacing the last one; the
        // result is square and at most 480 by 480.
        Uri destination = Uri.fromFile(new File(uploadInfoActivity.getCacheDir(), "cropped"));
        Crop.of(source, destination).withMaxSize(480, 480).asSquare().start(uploadInfoActivity);
    }

    // 剪裁图片后 显示图片
    public void handleCrop(int resultCode, Intent result) {
        // A successful crop hides the add-photo text, stores the output URI, shows it on the
        // button and refreshes the confirm buttons; every other result shows the add-photo text
        // again and leaves imgUri as it is.
        if (resultCode == Activity.RESULT_OK) {
            showAddImgButtonText(false);
            imgUri = Crop.getOutput(result);
            ImageUtil.replaceImageURI(uploadInfoActivity.buttonAddphoto, imgUri);
            checkInputComplete();
        } else if (resultCode == Crop.RESULT_ERROR) {
            showAddImgButtonText(true);
            uploadInfoActivity.customToastView.toast(Crop.getError(result).getMessage());
        } else if (resultCode == 100) { // 图片尺寸过小
            showAddImgButtonText(true);
            uploadInfoActivity.customToastView.toast(StringUtil.getPhotoTooSmallString(uploadInfoActivity));
        } else {
            showAddImgButtonText(true);
        }
    }
}
