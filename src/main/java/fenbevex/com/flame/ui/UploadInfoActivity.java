/*
 * Sign-up step that collects the age and a cropped avatar before the upload. onCreate takes the
 * stores and the session helper from the app model, binds the views and builds the actions and the
 * animation, and only then starts the spring. The confirm and add-photo clicks go to
 * UploadInfoActions, and the picked image comes back through onActivityResult. Each store change
 * event is filtered for the upload key. Success leads to showDialog, and failure leads to a toast.
 */
package fenbevex.com.flame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.elrenor.zdepthshadowlayout.ZDepthShadowLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.soundcloud.android.crop.Crop;

import fenbevex.com.flame.R;
import fenbevex.com.flame.actions.UploadInfoActions;
import fenbevex.com.flame.animation.UploadInfoAnimation;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.stores.NetResponseStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.sharedPreferences.SessionUtil;
import fenbevex.com.flame.util.view.ViewUtil;
import fenbevex.com.flame.views.CustomToastView;

/**
 * Collects the user's age and avatar photo and uploads them. On success it shows a notice, and
 * dismissing it goes on to the dating-idea screen.
 */
public class UploadInfoActivity extends BaseUi {

    public RelativeLayout uploadPhotoButton;

    //animation
    UploadInfoAnimation animation;

    //控件
    public ZDepthShadowLayout zDepthShadowLayout_oval;
    public TextView tvImageAdd;
    public ImageButton buttonAddphoto;//圆圈内个+
    public Button buttonConfirm;   //虚按钮
    public Button buttonConfirmMaintone;//实按钮
    public TextView tvYourPhoto;//按钮上方tip
    public CustomToastView customToastView;

    /**
     * Bound to the same R.id.age view as editTextAge, so both fields point to one EditText.
     * showDialog uses this reference to hide the keyboard.
     */
    public EditText uploadAgeEditText;
    public EditText editTextAge;


    //action
    public UploadInfoActions actions;

    NetResponseStore netResponseStore;
    /**
     * Holds the last mode read from the store by onNetResponseStoreUpdate, and is replaced on
     * every event.
     */
    private NetResponseMode netResponseMode;
    UserStore userStore;
    SessionUtil sessionUtil;

    @Override
    protected String getPageName() {
        return "UploadInfoActivity";
    }

    @Override
    protected BaseUi getActivityContext() {
        return this;
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_upload_info);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        netResponseStore = BaseApp.getAppModel().getNetResponseStore();
        userStore = BaseApp.getAppModel().getUserStore();
        sessionUtil = BaseApp.getAppModel().getSessionUtil();
        initView();
        initData();
        // Must run after initData, because that is where animation is assigned. Called earlier,
        // animation would still be null.
        animation.startSpring();

    }

    private void initView() {
        editTextAge = bindView(R.id.age);
        // The listener is attached before initData creates actions, so onTextChanged checks
        // actions for null.
        editTextAge.addTextChangedListener(new AgeListener());
        //获取上传照片的button
        uploadPhotoButton = bindView(R.id.upload_photo_button);
        //编辑框EditText
        uploadAgeEditText = bindView(R.id.age);
        buttonConfirm = bindView(R.id.button_confirm, true);
        buttonConfirmMaintone = bindView(R.id.button_confirm_maintone, true);
        zDepthShadowLayout_oval=bindView(R.id.zDepthShadowLayout_oval);
        buttonAddphoto = bindView(R.id.button_addphoto, true);                   //获取添加图片button

        tvImageAdd = bindView(R.id.image_add);
        tvYourPhoto = bindView(R.id.text_yourphoto); //按钮上方的小标题（添加头像）
        customToastView = bindView(R.id.customToastView);
        ViewUtil.setFocus(editTextAge);
    }

    private void initData() {
        //actions
        actions = new UploadInfoActions(this);
        //animation
        animation = new UploadInfoAnimation(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_confirm:
                // The outlined confirm button goes to the disabled-click path. The filled one
                // submits.
                actions.onSubmitButtonClickDisabledClick();
                break;
            case R.id.button_confirm_maintone:
                actions.onSubmitButtonClick();
                break;
            case R.id.button_addphoto:
                actions.pickImage();
                break;
            default:
                break;
        }
    }


    //获得cropImage 返回的图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A REQUEST_PICK result with RESULT_OK starts cropping the picked image, and result must
        // be non-null here. REQUEST_CROP passes the crop outcome on whatever its resultCode. Anything
        // else, including a cancelled pick, restores the add-image button text.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            actions.beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            actions.handleCrop(resultCode, result);
        } else {
            actions.showAddImgButtonText(true);
        }
    }

    @Override
    public void onEvent(NetResponseStore.ChangeEvent event) {
        onNetResponseStoreUpdate();
    }


    private void onNetResponseStoreUpdate() {
        netResponseMode = netResponseStore.getMode();
        // A null mode or any other key leaves the screen unchanged, so responses meant for other
        // screens are ignored.
        if (netResponseMode != null && netResponseMode.key.equals("KEY_UPLOAD_USER_INFO")) {
            if (netResponseMode.status == 1) {
                // Status 1 is the success case. The dialog that opens then carries the flow
                // forward when it is dismissed.
                showDialog();
            } else {
                LoadingUtil.hideLoading(this);
                toast(netResponseMode.info);
            }
        }
    }

    public void showDialog() {
        // The loading indicator and the soft keyboard are cleared first, so the alert opens over
        // the form with nothing covering it.
        LoadingUtil.hideLoading(this);
        CommonUtil.hideSoftInput(this, uploadAgeEditText);

        String title = getString(R.string.tip);
        String content = getString(R.string.location_notify);
        String ok = getString(R.string.ok);

        AlertView mAlertView;
        // The dialog has only the OK button, from the empty extra-button array. The click hands on
        // to the dating-idea stage of sign-up.
        mAlertView = new AlertView(title, content, ok, new String[]{}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            public void onItemClick(Object o, int position) {
                // The clicked position is not read, so the single OK button always leads to the
                // same hand-off with the current actions.user.
                navUtil.navActions.saveUserInfoAndJump(navUtil.navModel,
                        "LOGIN_STAGE_FORWORD_UPLOAD_DATING_IDEA_ACTIVITY", actions.user);
            }
        });
        mAlertView.show();
    }

    class AgeListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(actions!=null&&actions.user!=null){
                // The age is set to -1 on each edit, and afterAgeTextChange then receives the
                // complete text.
                actions.user.setAge(-1);
            }

        }
        @Override
        public void afterTextChanged(Editable editableText) {

            actions.afterAgeTextChange(editableText);
        }
    }

}
