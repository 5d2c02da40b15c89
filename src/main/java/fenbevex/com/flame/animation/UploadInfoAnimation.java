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
   * Play order: uploadPhotoButton in X and Y, then uploadAgeEditText in X, then the oval in X
   * and Y.
   */
  public void startSpring() {

    // 缩放弹簧  oval XY 动画
    FlameSpringUtil ovalSpring = FlameSpringUtil.createScareXYAnimate(activity.zDepthShadowLayout_oval, null, null);
    // 缩放弹簧 ：年龄输入框 动画
    FlameSpringUtil ageSpring = FlameSpringUtil.createScareXAnimate(activity.uploadAgeEditText, ovalSpring, null);
    // 缩放弹簧 ：上传照片按钮 XY 动画
    FlameSpringUtil photoButtonSpring = FlameSpringUtil.createScareXYAnimate(activity.uploadPhotoButton, ageSpring, null);

    photoButtonSpring.start(500);
  }

}
