/*
 * Plays the SMS code page entrance as a chain of horizontal scale springs: the notice text, then
 * the not-received text, the edit layout and finally the next button. The springs are created in
 * reverse, so each can be given its successor. Starting the first one drives the rest.
 */
package fenbevex.com.flame.animation;

import fenbevex.com.flame.ui.SmsIdentifyNumActivity;
import fenbevex.com.flame.util.spring.FlameSpringUtil;

/**
 * SmsIdentifyNum 新闪屏动效类
 */
public class SmsIdentifyNumAnimation {


    SmsIdentifyNumActivity activity;

    public SmsIdentifyNumAnimation(SmsIdentifyNumActivity activity) {
        this.activity = activity;
    }

    /**
     * 缩放
     */
    public void startSpring() {


        FlameSpringUtil nextButtonSpring = FlameSpringUtil.createScareXAnimate(activity.btn_next, null, null);
        FlameSpringUtil editLayoutSpring = FlameSpringUtil.createScareXAnimate(activity.edit_layout, nextButtonSpring, null);
        FlameSpringUtil tipTView2Spring = FlameSpringUtil.createScareXAnimate(activity.tvUnreceiveIdentify, editLayoutSpring, null);
        FlameSpringUtil tipTViewSpring = FlameSpringUtil.createScareXAnimate(activity.tvIdentifyNotify, tipTView2Spring, null);

        tipTViewSpring.start(500);

    }

}
