/*
 * Makes a view "breathe" by squashing it horizontally and vertically in turn with two chained
 * springs. The first spring moves scale X from 1.02 to 0.98 while Y moves the opposite way, and
 * when it reaches 1 it starts the second, which reverses the motion. When the second reaches 1,
 * both springs are reset, the view is snapped back to the start pose and the first spring
 * restarts, so the cycle repeats with no stop method.
 */
package fenbevex.com.flame.util.spring;

import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * 弹性呼吸动画
 */
public class SpringBreatheUtil {

    //弹簧相关数据
    final double BOUNCINESS = 0;
    final double SPEED = 20;

    //缩放数据
    final double SCALE_SMALL = 0.98;
    final double SCALE_LARGE = 1.02;

    View view;
    FlameSpringUtil flameSpringUtil1;
    FlameSpringUtil flameSpringUtil2;

    public SpringBreatheUtil(View view)
    {
        this.view = view;
    }

    public void startSpring()
    {

        // This listener reads flameSpringUtil2 only when it updates, and by then the second spring
        // has been assigned below; both must exist before start is called.
        flameSpringUtil1 = new FlameSpringUtil(BOUNCINESS, SPEED, new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(Spring spring)
            {
                float value = (float) spring.getCurrentValue();
                float aX = FlameSpringUtil.mapValueFromRangeToRange(value, SCALE_LARGE, SCALE_SMALL);
                float aY = FlameSpringUtil.mapValueFromRangeToRange(value, SCALE_SMALL, SCALE_LARGE);

                view.setScaleX(aX);
                view.setScaleY(aY);

                if (1 == value) {
                    flameSpringUtil2.start(0);
                }
            }
        });

        flameSpringUtil2 = new FlameSpringUtil(BOUNCINESS, SPEED, new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(Spring spring)
            {
                float value = (float) spring.getCurrentValue();
                float bX = FlameSpringUtil.mapValueFromRangeToRange(value, SCALE_SMALL, SCALE_LARGE);
                float bY = FlameSpringUtil.mapValueFromRangeToRange(value, SCALE_LARGE, SCALE_SMALL);

                view.setScaleX(bX);
                view.setScaleY(bY);

                if (1 == value) {
                    // Both springs go back to 0 and the pose is set to X 1.02 and Y 0.98, which
                    // matches the first spring's mapping at value 0, so the next cycle begins
                    // without a jump.
                    flameSpringUtil1.spring.setCurrentValue(0);
                    flameSpringUtil2.spring.setCurrentValue(0);
                    view.setScaleX((float) SCALE_LARGE);
                    view.setScaleY((float) SCALE_SMALL);
                    flameSpringUtil1.start(0);
                }
            }
        });


        view.setScaleX((float) SCALE_LARGE);
        view.setScaleY((float) SCALE_SMALL);

        // The first half begins after 500 ms through a Handler, so this must run on a Looper
        // thread.
        flameSpringUtil1.start(500);
    }
}
