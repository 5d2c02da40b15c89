/*
 * Drives six photo slots on the profile edit screen: slot 0 holds the avatar and slots 1 to 5 hold
 * other photos, each an UploadImageButton registered in editModel. A tap stores the slot index in
 * editModel.position and then either opens the image picker or shows a replace/delete sheet. The
 * host activity must pass its results to onActivityResult, which runs pick, then a square crop,
 * then onCropOk; onCropOk shows the image at once and uploads it on a background thread. update()
 * repaints every slot from the stored user. The isReplace field, set on each tap, decides whether
 * the upload replaces a photo or adds one.
 */
package fenbevex.com.flame.util.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.List;
import java.util.Map;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.EditModel;
import fenbevex.com.flame.model.MapStringStringModel;
import fenbevex.com.flame.model.PhotoModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.ui.EditFragment;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.image.ImageUtil;
import fenbevex.com.flame.util.socket.SocketHelpUtil;
import fenbevex.com.flame.views.CustomButton.UploadImageButton;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class EditPhotoUtil {
    private final String TAG = "EditPhotoUtil";


    EditFragment editFragment;
    EditModel editModel;
    UserStore userStore;
    MainActivity mainActivity;


    SocketHelpUtil socketHelpUtil;
    UploadImageButton upload_img_0;
    UploadImageButton upload_img_1;
    UploadImageButton upload_img_2;
    UploadImageButton upload_img_3;
    UploadImageButton upload_img_4;
    UploadImageButton upload_img_5;

    String strAdd;
    String strPoints;

    /**
     * Reset to false on every slot tap and set to true only by the "replace" choice in the action
     * sheet; onCropOk and the upload thread read it later.
     */
    boolean isReplace = false;//上传照片还是替换照片

    /**
     * The fragment must already hold its editModel and bound views, because initViews runs at the
     * end and registers the buttons with editModel.
     */
    public EditPhotoUtil(EditFragment editFragment) {
        this.editFragment = editFragment;
        this.editModel = editFragment.editModel;
        try {
            this.mainActivity = (MainActivity) editFragment.getActivity();
        } catch (Exception e) {
            LogUtil.e(TAG, "构造方法", "activity非mainActivity");
        }
        this.userStore = editFragment.getUserStore();//初始化
        // mainActivity is used right away for the socket helper and the two label strings.
        this.socketHelpUtil = SocketHelpUtil.get(mainActivity, false);
        // strAdd marks an empty slot and strPoints marks a filled one; onClickUploadImgButton
        // compares button text against strPoints.
        this.strAdd = mainActivity.getResources().getString(R.string.add);
        this.strPoints = mainActivity.getResources().getString(R.string.points);
        initViews();
    }

    private void initViews() {

        /**
         * 绑定Views
         */
        upload_img_0 = bindView(R.id.upload_img_0);
        upload_img_1 = bindView(R.id.upload_img_1);
        upload_img_2 = bindView(R.id.upload_img_2);
        upload_img_3 = bindView(R.id.upload_img_3);
        upload_img_4 = bindView(R.id.upload_img_4);
        upload_img_5 = bindView(R.id.upload_img_5);

        /**
         * 绑定Lisenner
         */

        //点击监听
        upload_img_0.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onClickUploadImgButton(0);
            }
        });
        upload_img_1.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onClickUploadImgButton(1);
            }
        });
        upload_img_2.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onClickUploadImgButton(2);
            }
        });
        upload_img_3.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onClickUploadImgButton(3);
            }
        });
        upload_img_4.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onClickUploadImgButton(4);
            }
        });
        upload_img_5.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onClickUploadImgButton(5);
            }
        });


        //初始化设置
        editModel.addPhotoModel(upload_img_0, null, null, null);
        editModel.addPhotoModel(upload_img_1, null, null, null);
        editModel.addPhotoModel(upload_img_2, null, null, null);
        editModel.addPhotoModel(upload_img_3, null, null, null);
        editModel.addPhotoModel(upload_img_4, null, null, null);
        editModel.addPhotoModel(upload_img_5, null, null, null);
    }

    /**
     * 更新照片
     */
    public void update() {
        UserModel userModel = userStore.getUser();
        if (userModel != null) {
            // Everything is cleared first, so any slot that has no photo in the new user data goes
            // back to the "add" text.
            clearViews();
            String avatar_url;
            try {
                avatar_url = userModel.getAvatar_big();//头像地址
                // The avatar always goes to slot 0, taken from the large avatar URL.
                setImage(upload_img_0, avatar_url);//设置头像
                List<MapStringStringModel> photos = userModel.getPhotos();
                //如果存在其他的照片
                if (userModel.getPhotoNumber() > 0 && photos != null) {
                    // The counter goes up before it is used, so the first photo fills slot 1. With
                    // seven photos, the sixth gives position 6 and the loop stops, so at most five
                    // photos are shown.
                    int position = 0;
                    //执行循环 （防止意外出现，照片数超出界限的情况）
                    for (MapStringStringModel photo : photos) {
                        position++;
                        if (position > 5) {//越过大于界限的照片
                            break;
                        }
                        Map<String, String> items = photo.getItems();
                        PhotoModel photoModel = editModel.photoModels.get(position);

                        //更新照片
                        photoModel.attach_id = Integer.valueOf(items.get("id"));
                        photoModel.smallpic = items.get("smallpic");
                        photoModel.bigpic = items.get("bigpic");

                        String smallpic;
                        // smallpic is preferred and bigpic is the fallback; when both are empty
                        // the slot stays cleared.
                        if (!StringUtil.isEmpty(photoModel.smallpic)) {//使用smallpic
                            smallpic = photoModel.smallpic;
                        } else {
                            smallpic = photoModel.bigpic;
                        }
                        if (!StringUtil.isEmpty(smallpic)) {//设置图片
                            setImage(photoModel.uploadImageButton, smallpic);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG + "::init", "userStore.getUser()为null");
                upload_img_0.setText(strAdd);
            }
            // Dismisses the uploading dialog that onCropOk opens for a new non-avatar photo.
            hideLoading();
        }

    }

    /**
     * 上传修改后的照片
     *
     * @param imgBase64 base64的图片
     */
    private boolean requestReplacePhoto(String imgBase64) {

        // Runs on the upload thread. It returns false when there is no user, no uid or no attach
        // id for the current slot, and also when the request throws.
        boolean res = false;

        //调用服务器接口
        if (userStore != null
                && userStore.getUser() != null
                && userStore.getUser().getUid() != null) {

            Integer attachId = editModel.getCurrentAttachId();//当前的attachid
            if (attachId != null) {
                try {
                    res = BaseApp.getAppModel().getNetRequestUtil().replacePhoto(userStore.getUser().getUid(), imgBase64, attachId);
                } catch (Exception e) {
                    LogUtil.e(TAG + "::requestReplacePhoto", e);
                }
            }
        }


        return res;
    }

    /**
     * 上传照片或者替换头像
     *
     * @param imgBase64 base64图片
     * @param isAvatar  是否替换头像
     * @return 执行成功or失败
     */
    private boolean requestUploadPhoto(String imgBase64, boolean isAvatar) {
        // Runs on the upload thread. The uid is sent as a string, and isAvatar tells the server
        // whether this is a new avatar or a new photo.
        boolean res = false;
        if (userStore != null
                && userStore.getUser() != null
                && userStore.getUser().getUid() != null) {

            String uid = String.valueOf(userStore.getUser().getUid());
            try {
                res = BaseApp.getAppModel().getNetRequestUtil().uploadPhoto(uid, imgBase64, isAvatar);
            } catch (Exception e) {
                LogUtil.e(TAG + "::requestUploadPhoto", e);
            }
        }


        return res;

    }


    /**
     * 删除照片
     *
     * @return 执行成功or失败
     */
    private boolean requestDeletePhoto() {


        // Returns true as soon as the checks pass, before the server delete runs; that delete runs
        // on its own thread and its result is ignored.
        boolean res = false;

        Integer attach_id = editModel.getCurrentAttachId();//获取当前的attach_id

        if (attach_id != null &&
                userStore != null
                && userStore.getUser() != null
                && userStore.getUser().getUid() != null) {
            res = true;//设置为true,存在图片

            //先将ui显示出来
            UploadImageButton uploadImageButton = editModel.getCurrentUploadImgBtn();
            // The slot is cleared on screen first, before the store or the server is touched.
            setImage(uploadImageButton, null);

            //更新User对象
            final Long uid = userStore.getUser().getUid();

            // The local store is updated before the thread starts, so emitUserInfoChange sends the
            // user without this photo.
            userStore.deletePhoto(attach_id);

            //执行socket操作
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //执行socket操作
                    socketHelpUtil.emitUserInfoChange(userStore.getUser(), false);

                    //执行服务器操作
                    BaseApp.getAppModel().getNetRequestUtil().deletePhoto(uid, attach_id);
                }
            }).start();

            // The slots are repainted from the store in list order. If the store has dropped the
            // photo, the remaining photos move down: deleting slot 2 of three leaves slots 1 and 2
            // filled and slot 3 showing "add".
            update();
        }

        return res;
    }

    // 监听回调

    /**
     * 照片按钮的点击事件
     */
    private void onClickUploadImgButton(int position) {
        // Every later step (crop target, attach id, delete) acts on the slot picked here through
        // editModel.position.
        editModel.position = position;
        UploadImageButton currentUploadImgBtn = editModel.getCurrentUploadImgBtn();

        isReplace = false;

        //如果当前的ImageButton非头像（0位置是头像）
        //且当前ImageButton有图片
        if (currentUploadImgBtn != upload_img_0
                && currentUploadImgBtn.getText().equals(strPoints)) {
            alertUploadPhoto();//修改或者删除照片
        } else {//上传照片
            pickImage();
        }
    }

    private void onClickDeleteImageButton() {
        //延时
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showAlertView();
            }
        }, 800);

    }

    private void onClickeReplacePhoto() {
        // Set before the picker opens, so the upload thread later calls requestReplacePhoto
        // instead of requestUploadPhoto.
        isReplace = true;
        pickImage();
    }

    /**
     * 照片的修改
     */
    private void alertUploadPhoto() {
        String cancel = StringUtil.getString(mainActivity, R.string.cancel);
        String[] destructive = StringUtil.getStringArray(mainActivity, R.array.upload_photo);
        AlertView alertView = new AlertView(null, null, cancel, destructive, null, mainActivity, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Item 0 is "replace" and item 1 is "delete", in the order of
                // R.array.upload_photo; any other position does nothing.
                if (position != AlertView.CANCELPOSITION) {//-1为取消
                    switch (position) {
                        case 0:
                            onClickeReplacePhoto();
                            break;
                        case 1:
                            onClickDeleteImageButton();
                            break;
                    }
                }
            }
        });
        alertView.show();
    }

    /**
     * 删除照片
     */
    private void showAlertView() {

        String title = mainActivity.getString(R.string.delete_photo);
        String msg = "";
        String cancel = mainActivity.getString(R.string.cancel);
        String[] destructive = {
                mainActivity.getString(R.string.delete)
        };


        AlertView mAlertView = new AlertView(title, msg, cancel, destructive, null, mainActivity, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the one "delete" button; cancel gives a different position and
                // does nothing.
                switch (position) {
                    case 0:
                        requestDeletePhoto();
                        break;
                }
            }
        });
        mAlertView.setCancelable(true);
        mAlertView.show();
    }

    /**
     * 图片的方法
     */


    /**
     * 拉起照片
     */
    public void pickImage() {
        // The result comes back through the activity, which must forward it to onActivityResult
        // here.
        Crop.pickImage(mainActivity);
    }

    /**
     * 处理选图和裁减的返回结果
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param result      返回的intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A pick goes on to cropping only when it returns RESULT_OK. A crop result is handled for
        // any resultCode, so errors can be shown as toasts.
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    /**
     * 开始裁减 访问系统把拍的或者选的照片 此处动作取决于用户 用户触发了动作才会触发crop
     *
     * @param source 原照
     */
    private void beginCrop(Uri source) {

        // Every crop writes to the same "cropped" cache file, replacing the previous one; the
        // output is square and at most 480x480.
        Uri destination = Uri.fromFile(new File(mainActivity.getCacheDir(), "cropped"));
        // Square crop at most 480x480.
        Crop.of(source, destination)
                .withMaxSize(480, 480)
                .asSquare()
                .start(mainActivity);
    }

    /**
     * 处理裁减过程  裁减成功或者失败时的回调处理
     */
    private void handleCrop(int resultCode, Intent result) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                Uri imgUri = Crop.getOutput(result);
                // The image counts as an avatar only when the current slot is slot 0.
                onCropOk(imgUri, editModel.getCurrentUploadImgBtn() == upload_img_0);
                break;
            case 100://图片太小
                LogUtil.d(TAG, "RESULT_IMG_TOO_SMALL");
                mainActivity.customToastView.toast(StringUtil.getPhotoTooSmallString(mainActivity));
                break;
            case Crop.RESULT_ERROR://裁减出错
                LogUtil.d(TAG, "RESULT_ERROR");
                // The error text comes from the exception that Crop stored in the result intent.
                mainActivity.customToastView.toast(Crop.getError(result).getMessage());
                break;
            default:
                LogUtil.d(TAG, "OTHER");
                break;
        }
    }

    /**
     * 照片裁减动作OK 这个回调通常代表着用户本次是交接完成操作，接下来要开始上传本次操作的结果
     */
    private void onCropOk(final Uri imgUri, boolean isAvatar) {//上传照片或头像

        //loading
        if (!isAvatar && !isReplace) {
            showLoading();
        }

        // The button shows the local cropped file and the "filled" label before the upload
        // finishes, so the slot looks filled even if the upload fails.
        editModel.getCurrentUploadImgBtn().replaceImageURI(imgUri);
        editModel.getCurrentUploadImgBtn().setText(strPoints);

        if (isAvatar) {//上传头像的回调
            // For an avatar, the activity also receives the new image URI.
            mainActivity.changeAvatar(imgUri);
        }

        //上传照片或者替换头像,执行网络请求
        upLoadPhotoTask(imgUri, isAvatar).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) throws Exception {
                Boolean result = task.getResult();


                //网络请求完成之后的执行,暂时为空。。。。。。。。。。。。。。。。。。
                if (result) {

                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);//主线程回调
    }


    /**
     * 上传头像或者照片
     *
     * @param imgUri   图片
     * @param isAvatar 是否为头像
     * @return Task<Boolean> 是否成功
     */
    private Task<Boolean> upLoadPhotoTask(final Uri imgUri, final boolean isAvatar) {
        // The worker thread completes this source; every path sets a result once, exceptions
        // included, so the continuation always runs.
        final Task<Boolean>.TaskCompletionSource task = Task.create();
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The cropped image is decoded from its URI and encoded as base64 JPEG for the
                    // request.
                    Bitmap bitmap = ImageUtil.getBitmapFromUri(mainActivity, imgUri);
                    String imgBase64 = ImageUtil.getJpegBase64(bitmap);

                    //执行网络请求
                    boolean res = false;

                    // isReplace is read on the worker thread when the upload starts, not when the
                    // crop finished.
                    if (!isReplace) {//上传照片

                        res = requestUploadPhoto(imgBase64, isAvatar);

                        if (res) {//执行成功
                            task.setResult(true);
                        } else {//执行失败
                            task.setResult(false);
                        }
                    } else {//替换照片
                        res = requestReplacePhoto(imgBase64);
                        if (res) {//替换成功
                            task.setResult(true);
                        } else {//替换失败
                            task.setResult(false);
                        }
                    }


                } catch (Exception e) {
                    LogUtil.e(TAG + "::upLoadPhotoTask", e);
                    task.setResult(false);//执行失败
                }
            }
        }).start();

        return task.getTask();
    }


    // 绑定其他东西

    /**
     * 清空所有照片的显示
     */
    private void clearViews() {
        // Each slot goes back to an empty image with the "add" text.
        List<PhotoModel> photoModels = editModel.photoModels;
        for (PhotoModel photoModel :
                photoModels) {
            setImage(photoModel.uploadImageButton, null);
        }
    }


    /**
     * 设置图片
     *
     * @param uploadImageButton 要设置的上传图片按钮
     * @param imageUrl          图片url
     */
    private void setImage(final UploadImageButton uploadImageButton, final String imageUrl) {
        // Work is posted to the UI thread, so this can be called from worker threads such as the
        // delete path.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A null URL clears the slot and labels it "add"; any other URL loads the image
                // and labels it strPoints, which the tap handler checks.
                if (imageUrl == null) {//清空图片
                    uploadImageButton.setImageDrawable(null);
                    uploadImageButton.setText(strAdd);
                } else {//设置图片
                    uploadImageButton.setImageUrl(mainActivity, imageUrl, false);
                    uploadImageButton.setText(strPoints);
                }
            }
        });
    }


    /**
     * 绑定控件
     *
     * @param resId Id
     * @param <T>
     * @return 绑定的view
     */

    private <T extends View> T bindView(int resId) {
        // Returns null when there is no fragment; otherwise the fragment's view is cast without a
        // check to the type the caller expects.
        if (editFragment == null) {
            LogUtil.e(TAG + "::bindView", "editFragment为空");
            return null;
        } else {
            return (T) editFragment.bindView(resId);
        }
    }


    /**
     * 显示loading
     */
    private void showLoading() {
        // Failures are only printed, so the upload goes on even if the dialog cannot be shown.
        try {
            mainActivity.getLoadingUtil().show(mainActivity, R.string.uploading, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏loading
     */
    private void hideLoading() {
        try {
            mainActivity.getLoadingUtil().hide(mainActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
