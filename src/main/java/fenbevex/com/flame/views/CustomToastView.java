/*
 * A layout that shows a slide-in banner with text and an image, animated by a chain of six
 * springs. toast and showBanner call startSpring, which rebuilds all six springs. The chain runs:
 * the banner drops in, the image slides in, the image rocks back and forth aniTimes times, the
 * image slides out and the banner slides up. Each listener starts the next spring only when its
 * value equals exactly 1f, and the shared count field tracks finished rocks. Only the attribute
 * constructor inflates the children, and every method that touches them needs it.
 */
package fenbevex.com.flame.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.ui.Util;

import fenbevex.com.flame.R;
import fenbevex.com.flame.util.spring.FlameSpringUtil;

/**
 * 提示组件
 */
public class CustomToastView extends RelativeLayout {
    // 动画计数
    int count = 0;
    /**
     * Root of the inflated layout; banner, bannerText and img are looked up after inflation, not
     * through this reference.
     */
    View view;
    // 提示条
    RelativeLayout banner;
    // 提示文本
    TextView bannerText;
    // 提示图片
    ImageView img;

    /**
     * The six springs are recreated on every startSpring; each listener reads the next spring
     * through these fields, so all six are assigned before the first one starts.
     */
    FlameSpringUtil bannerSlideSpring;
    FlameSpringUtil imageSlideSpring;
    FlameSpringUtil imageRotateBackSpring;
    FlameSpringUtil imageRotateSpring;
    FlameSpringUtil imageReturnSpring;
    FlameSpringUtil bannerReturnSpring;

    Resources resources;

    /**
     * Inflates nothing, so banner, bannerText and img stay null with this constructor.
     */
    public CustomToastView(Context context) {
        super(context);
    }

    public CustomToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById can find them.
        view =  LayoutInflater.from(context).inflate(R.layout.view_toast, this, true);
        // The array is recycled after the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomToastView);
        // 提示控件和文本
        banner = (RelativeLayout) findViewById(R.id.custom_toast_view_banner);
        bannerText =(TextView) findViewById(R.id.custom_toast_view_banner_text);
        // 提示图片
        img = (ImageView) findViewById(R.id.custom_toast_view_img);
        // 提示文本颜色（属性索引 0）
        setTextColor(a.getColor(R.styleable.CustomToastView_toastTextColor, 0xffffffff));
        // 提示的文本（属性索引 2）
        setText(a.getText(R.styleable.CustomToastView_toastText));
        // 获取资源用于绝对尺寸转换
        resources = getResources();
        // 初始化弹簧
        initSpring();
        // Recycled only after the last read, since the array is unusable once recycled.
        a.recycle();
    }

    // 初始化Spring
    private void initSpring() {
        // Resets the off-screen start pose in raw pixels: the banner 500 above, the image 500 to
        // the left and tilted -10 degrees.
        banner.setTranslationY(-500);
        img.setTranslationX(-500);
        img.setRotation(-10);
    }

    // 设置提示文本颜色
    public void setTextColor(int color) {
        bannerText.setTextColor(color);
    }

    // 设置显示的文本
    public void setText(CharSequence text) {
        // A null text leaves the previous text in place, so toast(null) shows the old message
        // again.
        if (text != null) {
            bannerText.setText(text);
        }
    }

    // 设置提示控件的背景色
    @Override
    public void setBackgroundColor(int color) {
        banner.setBackgroundColor(color);
    }

    // 设置提示条的背景
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setBackground(Drawable drawable) {
        // View.setBackground exists only from API 16 (JELLY_BEAN). A background attribute reaches
        // here from View's constructor, before the banner is inflated; it stays on this layout.
        if (banner == null) {
            super.setBackground(drawable);
        } else {
            banner.setBackground(drawable);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * toast 默认动画次数为两次
     * @param text
     */
    public void toast(CharSequence text) {
        toast(text, 2);
    }
    public void toastIncomplete() {
        // Shows the incomplete string resource with two rocking cycles.
        CharSequence text = resources.getString(R.string.incomplete);
        toast(text,  2);
    }
    /**
     * toast 弹出框
     * @param text 显示的文本
     * @param loop 要显示几次
     */
    public void toast(CharSequence text, final int loop) {
        // 设置提示条的文本
        setText(text);
        // 设置文本字体颜色
        setTextColor(Color.BLUE);
        // 设置提示条的背景颜色
        setBackgroundColor(Color.GREEN);
        // 启动 弹簧
        startSpring(loop);
    }
    /*
     * 显示广告banner
     */
    public void showBanner() {
        // 动画次数
        final int aniTimes = 3;
        //启动 弹簧
        startSpring(aniTimes);
    }

    /*
     * 启动弹簧
     */
    protected void startSpring(final int aniTimes) {
        // 初始化计数
        count = 0;

        // 滑动布局
        bannerSlideSpring = new FlameSpringUtil(10, 30, new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float val = (float) spring.getCurrentValue();
                // The banner position comes from the spring value between dpToPx(-500) and 0; at
                // 1f the image becomes visible and the image slide starts.
                float translateY = (float) FlameSpringUtil.mapValueFromRangeToRange(val, Util.dpToPx(-500, resources), 0);
                banner.setTranslationY(translateY);
                // 回调执行图片滑动操作
                if (1f == val) {
                    img.setVisibility(VISIBLE);
                    imageSlideSpring.start(100);
                }
            }
        });

        // 滑动图像
        imageSlideSpring = new FlameSpringUtil(5, 30, new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float val = (float) spring.getCurrentValue();
                float translateX = (float) FlameSpringUtil.mapValueFromRangeToRange(val, Util.dpToPx(-500, resources), 0);
                img.setTranslationX(translateX);
                // 回调执行图片旋转操作
                if (1f == val) {
                    // The first rock swing starts without a reset; later swings reset the value to
                    // 0 first.
                    imageRotateBackSpring.start(0);
                }
            }
        });

        // 旋转-->回弹
        imageRotateBackSpring = new FlameSpringUtil(5, 30, new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float val = (float) spring.getCurrentValue();
                float rotate = (float) FlameSpringUtil.mapValueFromRangeToRange(val, -10, 10);
                img.setRotation(rotate);
                // 回调执行图片旋转操作
                if (1f == val) {
                    // The rotate spring may still sit at 1 from a previous swing, so its value is
                    // reset to 0 to make it travel again.
                    imageRotateSpring.spring.setCurrentValue(0);
                    imageRotateSpring.start(0);
                }
            }
        });

        // 旋转
        imageRotateSpring = new FlameSpringUtil(5, 30, new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float val = (float) spring.getCurrentValue();
                float rotate = (float) FlameSpringUtil.mapValueFromRangeToRange(val, 10, -10);
                img.setRotation(rotate);
                // 未达到次数继续旋转,否则图像恢复
                if (1f == val) {
                    count ++;
                    // With aniTimes 2, the first arrival at 1f sets count to 1 and swings back
                    // again; the second sets count to 2 and hands off to imageReturnSpring, giving
                    // two full back-and-forth rocks.
                    if (count < aniTimes) {
                        imageRotateBackSpring.spring.setCurrentValue(0);
                        imageRotateBackSpring.start(0);
                    } else {
                        imageReturnSpring.start(0);
                    }
                }
            }
        });

        // 图像恢复
        imageReturnSpring = new FlameSpringUtil(5, 30, new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float val = (float) spring.getCurrentValue();
                // The range is reversed, from 0 to dpToPx(-500), so the image leaves to the left
                // the way it came in.
                float translateX = (float) FlameSpringUtil.mapValueFromRangeToRange(val, 0, Util.dpToPx(-500, resources));
                img.setTranslationX(translateX);
                // 回调执行提示条恢复操作
                if (1f == val) {
                    bannerReturnSpring.start(100);
                }
            }
        });

        // 恢复
        bannerReturnSpring = new FlameSpringUtil(5, 30, new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float val = (float) spring.getCurrentValue();
                float translateY = (float) FlameSpringUtil.mapValueFromRangeToRange(val, 0, Util.dpToPx(-500, resources));
                // This is the last spring, so it starts nothing; the banner ends above the view
                // while still marked VISIBLE.
                banner.setTranslationY(translateY);
            }
        });

        // 再次初始化弹簧
        initSpring();
        // Made visible only after the springs are built and the pose is reset, so the banner is
        // never drawn at a stale position.
        banner.setVisibility(VISIBLE);
        bannerSlideSpring.start(500);
    }
}
