/*
 * Draws three filled circles centred in the view, all driven by one looping 0-to-1 animation.
 * Their radii and opacity follow that value, with each circle offset by a third of the cycle.
 * startRippleAnimation updates progress and invalidates on every frame, and onDraw reads progress
 * but draws nothing until the animator exists.
 */
package fenbevex.com.flame.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import fenbevex.com.flame.R;

/**
 * 搜索雷达：从中心不断向外扩散、逐渐变淡的波纹
 */
public class RadarView extends View {

    /**
     * 同时出现的波纹数
     */
    private static final int RIPPLE_COUNT = 3;

    /**
     * Length in milliseconds of one 0-to-1 pass, which is also the time each ripple takes to grow
     * from the centre to the edge.
     */
    private static final long RIPPLE_DURATION = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator animator;

    /**
     * 0~1，第一个波纹走过的进度
     */
    private float progress = 0;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.flameColor));
    }

    /**
     * 开始波纹动画，已在进行时不重复开始
     */
    public void startRippleAnimation() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RIPPLE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int color = paint.getColor();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Each ripple's phase is shifted by i/3 and wrapped into 0..1; for progress 0.5 the
            // rates are 0.5, 0.833 and 0.167, since 0.5+0.667 wraps.
            float rate = (progress + (float) i / RIPPLE_COUNT) % 1f;
            // 越往外越淡
            paint.setAlpha((int) (255 * (1 - rate) * 0.6f));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * rate, paint);
        }
        // Puts back the colour saved before the loop, so the paint keeps its original alpha after
        // the last ripple's setAlpha.
        paint.setColor(color);
    }
}
