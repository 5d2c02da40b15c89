/*
 * Wraps a rebound spring that runs from 0 to 1 and lets listeners turn that progress into view
 * changes. The constructor builds the spring either from bounciness and speed or from origami
 * tension and friction, and attaches one listener. start resets the spring to 0 and targets 1,
 * with an optional delay. The static factories build scale-in effects whose listener calls
 * scaleAnimation on every update, mapping progress onto a view's scale and alpha. Once progress
 * reaches exactly 1, that listener can start a following FlameSpringUtil and open the soft
 * keyboard, so effects run one after another.
 */
package fenbevex.com.flame.util.spring;

import android.os.Handler;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

import fenbevex.com.flame.util.common.CommonUtil;

/**
 * 弹性动画框架
 */
public class FlameSpringUtil {


    // 弹性动画控件
    public Spring spring;


    /**
     * 构造器，默认使用BouncinessAndSpeed方式的弹性动画生成器
     *
     * @param bounciness
     * @param speed
     * @param newListener
     */
    public FlameSpringUtil(double bounciness, double speed, SpringListener newListener)
    {
        // Delegates with true, so the two numbers are read as bounciness and speed rather than
        // tension and friction.
        this(true, bounciness, speed, newListener);
    }

    /**
     * 构造器
     *
     * @param isFromBouncinessAndSpeed 使用哪种弹性动画生成方式
     * @param bouncinessOrTension      弹性
     * @param speedOrFriction          速度
     * @param newListener              动画监听器
     */
    public FlameSpringUtil(boolean isFromBouncinessAndSpeed, double bouncinessOrTension, double speedOrFriction, SpringListener newListener)
    {
        SpringConfig springConfig = null;
        if (isFromBouncinessAndSpeed)
            springConfig = SpringConfig.fromBouncinessAndSpeed(bouncinessOrTension, speedOrFriction);
        else
            springConfig = SpringConfig.fromOrigamiTensionAndFriction(bouncinessOrTension, speedOrFriction);

        // Each instance creates its own SpringSystem, and the spring begins at 0 so the first
        // start sweeps the full 0 to 1 range that the listeners expect.
        spring = SpringSystem.create()
                .createSpring()
                .setSpringConfig(springConfig)
                .addListener(newListener)
                .setCurrentValue(0);
    }

    /**
     * 启动弹性动画
     */
    public void start(long delayMillis)
    {
        // Resetting to 0 first lets the same instance run again after an earlier run ended at 1;
        // without it a second start would have nothing to animate.
        this.spring.setCurrentValue(0);
        setEndValue(1f, delayMillis);
    }

    /**
     * 设置动画的endValue
     *
     * @param endValue     最终的值
     * @param delayMillis  延时多久
     */
    public void setEndValue(final double endValue, long delayMillis)
    {
        // A zero delay sets the target at once. Any other delay goes through new Handler(), which
        // binds to the calling thread's Looper, so a delayed call must come from a thread that has
        // one, such as the UI thread.
        if (delayMillis == 0)
            spring.setEndValue(endValue);

        else
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    spring.setEndValue(endValue);
                }
            }, delayMillis);
    }


    /**
     * Maps spring progress linearly from 0..1 onto toLow..toHigh without clamping: 0.5 onto
     * 0.98..1.02 gives 1.00, and an overshoot of 1.1 onto 0..1 gives 1.1.
     */
    public static float mapValueFromRangeToRange(double aValue, double aToLow, double aToHigh)
    {
        return (float) SpringUtil.mapValueFromRangeToRange(aValue, 0, 1, aToLow, aToHigh);
    }


    /**
     * 创建一个X轴上的弹性缩放动画效果
     *
     * @param view                 作用于此View
     * @param toLow
     * @param toHigh
     * @param nextSpringUtil       当前effect执行完毕回调启动的effect
     * @param showSoftInputView    当前effect执行完毕回调显示键盘的View
     */
    public static FlameSpringUtil createScareXAnimate(final View view, final double toLow, final double toHigh, final FlameSpringUtil nextSpringUtil, final View showSoftInputView)
    {
        // Hides the view before the spring starts so it grows in from nothing; scaleAnimation sets
        // alpha again on each update.
        view.setScaleX(0);
        view.setAlpha(0);
        return new FlameSpringUtil(5, 30, new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(Spring spring)
            {
                scaleAnimation(view, spring, toLow, toHigh, nextSpringUtil, true, false, showSoftInputView);
            }
        });
    }

    public static FlameSpringUtil createScareXAnimate(View view, FlameSpringUtil nextSpringUtil, View showSoftInputView)
    {
        return createScareXAnimate(view, 0, 1, nextSpringUtil, showSoftInputView);
    }

    /**
     * 创建一个X和Y轴上的弹性缩放动画效果
     *
     * @param view                 作用于此View
     * @param toLow
     * @param toHigh
     * @param nextSpringUtil       当前effect执行完毕回调启动的effect
     * @param showSoftInputView    当前effect执行完毕回调显示键盘的View
     */
    public static FlameSpringUtil createScareXYAnimate(final View view, final double toLow, final double toHigh, final FlameSpringUtil nextSpringUtil, final View showSoftInputView)
    {
        // Only the scale is zeroed here; alpha is set by scaleAnimation on the first update.
        view.setScaleX(0);
        view.setScaleY(0);
        return new FlameSpringUtil(5, 30, new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(Spring spring)
            {
                scaleAnimation(view, spring, toLow, toHigh, nextSpringUtil, true, true, showSoftInputView);
            }
        });

    }

    public static FlameSpringUtil createScareXYAnimate(View view, FlameSpringUtil nextSpringUtil, View showSoftInputView)
    {
        return createScareXYAnimate(view, 0, 1, nextSpringUtil, showSoftInputView);
    }


    /**
     * 根据特定参数实现动画行为的控制
     *
     * @param view       作用于此View
     * @param spring     使用此弹簧
     * @param toLow      由Low转化到High
     * @param toHigh     同上
     * @param isScaleX
     * @param isScaleY
     * @param showView   动画执行完毕为此view弹出软键盘
     */
    public static void scaleAnimation(View view, Spring spring, double toLow, double toHigh, FlameSpringUtil nextSpringUtil, boolean isScaleX, boolean isScaleY, View showView)
    {
        float value = (float) spring.getCurrentValue();
        float xy = mapValueFromRangeToRange(value, toLow, toHigh);
        if (isScaleX)
            view.setScaleX(xy);
        if (isScaleY)
            view.setScaleY(xy);

        // Alpha follows the same mapped value as the scale, so with the default 0..1 range the
        // view fades in while it grows.
        view.setAlpha(xy);

        // The next effect and the keyboard are triggered only on an update whose progress equals
        // exactly 1, not on the frames in between.
        if (1 == value) {

            if (nextSpringUtil != null)
                nextSpringUtil.start(0);
            if (showView != null)
                CommonUtil.showSoftInput(showView, 10);
        }
    }


}
