/*
 * Plays the login screen's entrance animation with two chained springs. A slide spring moves the
 * view pager and its indicator in from above and the bottom group in from below. When its raw
 * value reaches 1, it starts a scale spring that widens the Login and Register buttons and then
 * enables them. The buttons are squashed to zero width before the slide begins, so they stay
 * hidden until the second spring runs.
 */
package fenbevex.com.flame.animation;

import android.content.res.Resources;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.ui.Util;

import fenbevex.com.flame.ui.LoginActivity;
import fenbevex.com.flame.util.spring.FlameSpringUtil;

/**
 * Login 新闪屏动效类
 */
public class LoginAnimation {
    LoginActivity activity;
    Resources resources;

    public LoginAnimation(LoginActivity activity) {
        this.activity = activity;
        resources = activity.getResources();
    }

    /**
     * 前3个View做位移动效，后2个View做缩放动效
     * 在 位移类型的弹簧 到达终点的时候启动 缩放 spring
     */
    public void startSpring() {
        // 本质上是 缩放类型的 弹簧
        FlameSpringUtil scaleSpring = new FlameSpringUtil(20, 50, new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float val = (float) spring.getCurrentValue();
                // The raw spring value is mapped into the range 0.8 to 1. The enable check below
                // still tests the raw value, not the mapped scale.
                float scaleVal = (float) FlameSpringUtil.mapValueFromRangeToRange(val, 0.8, 1);
                activity.mBtnLogin.setScaleX(scaleVal);
                activity.mBtnRegister.setScaleX(scaleVal);
                if (1 == val) { // 缩放完成后Login与Register按钮才可点击
                    activity.mBtnLogin.setEnabled(true);
                    activity.mBtnRegister.setEnabled(true);
                }
            }
        });


        // 本质上是 位移类型的 弹簧
        FlameSpringUtil slideSpring = new FlameSpringUtil(10, 50, new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float val = (float) spring.getCurrentValue();
                // The view pager and indicator share one offset taken from the range -500dp to 0.
                // The bottom group uses the mirrored range +500dp to 0, so the two meet from
                // opposite edges.
                float sval_viewpager = (float) FlameSpringUtil.mapValueFromRangeToRange(val, Util.dpToPx(-500, resources), 0);
                float sval_bottomMerge = (float) FlameSpringUtil.mapValueFromRangeToRange(val, Util.dpToPx(500, resources), 0);
                activity.mViewPager.setTranslationY(sval_viewpager);
                activity.mIndicatorLayout.setTranslationY(sval_viewpager);
                activity.mBottomMerge.setTranslationY(sval_bottomMerge);
                if (1 == val)
                    scaleSpring.start(0);
            }
        });

        // At zero width both buttons are invisible during the slide, until the scale spring widens
        // them again.
        activity.mBtnLogin.setScaleX(0);
        activity.mBtnRegister.setScaleX(0);

        slideSpring.start(500);

    }

}
