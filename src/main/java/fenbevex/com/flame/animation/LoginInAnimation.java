/*
 * Plays the LoginIn entrance as a chain of horizontal scale springs over the phone number,
 * password, forgot-password link and next button. The springs are built last to first because each
 * one is handed the spring that follows it. Only the phone-number spring is started here.
 */
package fenbevex.com.flame.animation;

import fenbevex.com.flame.ui.LoginInActivity;
import fenbevex.com.flame.util.spring.FlameSpringUtil;

/**
 * LoginIn 新闪屏动效类
 */
public class LoginInAnimation {
    LoginInActivity activity;

    public LoginInAnimation(LoginInActivity activity) {
        this.activity = activity;
    }

    public void startSpring() {
        // 弹簧依次串联，上一个动画执行完毕后再执行下一个
        // 1.手机号 2.密码 3.忘记密码 4.下一步
        // 缩放弹簧  下一步按钮
        FlameSpringUtil nextBtnSpring = FlameSpringUtil.createScareXAnimate(activity.btn_next, null, null);
        FlameSpringUtil forgetPasswordSpring = FlameSpringUtil.createScareXAnimate(activity.btnForgetPassword, nextBtnSpring, null);
        FlameSpringUtil pwdCaptchaSpring = FlameSpringUtil.createScareXAnimate(activity.etPassword, forgetPasswordSpring, null);
        FlameSpringUtil mobileNumSpring = FlameSpringUtil.createScareXAnimate(activity.etPhoneNum, pwdCaptchaSpring, null);
        // The next button is squashed to zero width first, so it stays hidden until its turn.
        activity.btn_next.setScaleX(0);
        mobileNumSpring.start(500);
    }

}
