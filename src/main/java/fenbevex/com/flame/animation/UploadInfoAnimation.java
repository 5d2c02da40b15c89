package fenbevex.com.flame.animation;

import fenbevex.com.flame.ui.UploadInfoActivity;
import fenbevex.com.flame.util.spring.FlameSpringUtil;

/**
 * Register 新闪屏动效类
 */
public class UploadInfoAnimation {

  UploadInfoActivity activity;

  public UploadInfoAnimation(UploadInfoActivity activity) {
    this.activity = activity;
  }


  /**
   * Play order follows the views passed, not the variable names: uploadPhotoButton in X and Y,
   * then uploadAgeEditText in X, then the oval in X and Y.
   */
  public void startSpring() {

    // 缩放弹簧  oval XY 动画
    FlameSpringUtil submitBtnSpring = FlameSpringUtil.createScareXYAnimate(activity.zDepthShadowLayout_oval, null, null);
    // 缩放弹簧 ：年龄输入框 动画
    FlameSpringUtil nickNameSpring = FlameSpringUtil.createScareXAnimate(activity.uploadAgeEditText, submitBtnSpring, null);
    // 缩放弹簧 ：上传照片按钮 XY 动画
    FlameSpringUtil confirmLayoutSpring = FlameSpringUtil.createScareXYAnimate(activity.uploadPhotoButton, nickNameSpring, null);

    confirmLayoutSpring.start(500);
  }

}
