/*
 * Plays the SMS register entrance as a chain of horizontal scale springs: the edit layout, the
 * next button, then the tip text. Each spring is built before the one that hands off to it, so
 * only the edit-layout spring is started.
 */
package fenbevex.com.flame.animation;

import fenbevex.com.flame.ui.SmsRegisterActivity;
import fenbevex.com.flame.util.spring.FlameSpringUtil;

/**
 * SmsRegister 新闪屏动效类
 */
public class SmsRegisterAnimation {


    SmsRegisterActivity activity;

    public SmsRegisterAnimation(SmsRegisterActivity activity) {
        this.activity = activity;
    }

    /**
     * 缩放
     */
    public void startSpring() {


        FlameSpringUtil tipTViewSpring = FlameSpringUtil.createScareXAnimate(activity.sms_register_tip, null, null);
        FlameSpringUtil nextButtonSpring = FlameSpringUtil.createScareXAnimate(activity.btn_next, tipTViewSpring, null);
        FlameSpringUtil editLayoutSpring = FlameSpringUtil.createScareXAnimate(activity.edit_layout, nextButtonSpring, null);

        editLayoutSpring.start(500);

    }

}
