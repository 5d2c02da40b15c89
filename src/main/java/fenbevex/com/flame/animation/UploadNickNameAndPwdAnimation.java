package fenbevex.com.flame.animation;

import fenbevex.com.flame.ui.UploadNickNameAndPwdActivity;
import fenbevex.com.flame.util.spring.FlameSpringUtil;

/**
 * Register 新闪屏动效类
 */
public class UploadNickNameAndPwdAnimation {

    UploadNickNameAndPwdActivity activity;

    public UploadNickNameAndPwdAnimation(UploadNickNameAndPwdActivity activity) {
        this.activity = activity;
    }


    /**
     * Built backwards because each spring takes its successor. Play order matches the list:
     * nicknameEt, radioGroup, passwordEt, confirmEt, then submitBtn. The variable names refer to
     * layouts, but the springs act on the views passed.
     */
    public void startSpring() {
        // 1.昵称 nickName
        // 2.性别 sex
        // 3.密码 password
        // 4.确认密码 confirm
        // 5.提交 submit

        // 缩放弹簧 submitBtn 动画
        FlameSpringUtil submitBtnSpring = FlameSpringUtil.createScareXAnimate(activity.submitBtn, null, null);
        // 缩放弹簧 ：confirmLayout 动画
        FlameSpringUtil confirmLayoutSpring = FlameSpringUtil.createScareXAnimate(activity.confirmEt, submitBtnSpring, null);
        // 缩放弹簧 ：pwdLayoutEt 动画
        FlameSpringUtil pwdLayoutSpring = FlameSpringUtil.createScareXAnimate(activity.passwordEt, confirmLayoutSpring, null);
        // 缩放弹簧 ：sexLayout 动画
        FlameSpringUtil sexLayoutSpring = FlameSpringUtil.createScareXAnimate(activity.radioGroup, pwdLayoutSpring, null);
        // 缩放弹簧 ：nickNameLayout 动画
        FlameSpringUtil nickNameLayoutSpring = FlameSpringUtil.createScareXAnimate(activity.nicknameEt, sexLayoutSpring, null);
        // Only the first stage is started; each later stage starts from the one before it.
        nickNameLayoutSpring.start(500);
    }


}
