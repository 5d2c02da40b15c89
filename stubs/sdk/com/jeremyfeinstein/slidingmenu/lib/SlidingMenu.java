package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for jfeinstein10's SlidingMenu: a small working replacement. attachToActivity moves the
 * activity's window content into this view; a left menu (setMenu) and a right secondary menu
 * (setSecondaryMenu) lie behind it and are shown by sliding the content aside, leaving the behind
 * offset of the content visible. showMenu/showSecondaryMenu/showContent slide it; with
 * TOUCHMODE_MARGIN a drag from a screen edge opens a menu, TOUCHMODE_NONE turns that off. While a
 * menu shows, tapping or dragging the content closes it. The content casts the shadow drawable on
 * the menu, and the menu fades in as it opens.
 */
public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_WINDOW = 0;

    private static final int SHOWING_CONTENT = 0;
    private static final int SHOWING_MENU = 1;
    private static final int SHOWING_SECONDARY = 2;
    private static final int MARGIN_DP = 48;
    private static final int SLIDE_MS = 250;

    private final FrameLayout menu;
    private final FrameLayout secondaryMenu;
    private final FrameLayout content;
    private final int touchSlop;
    private final int margin;

    private int mode;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadow;
    private Drawable secondaryShadow;
    private boolean fadeEnabled;
    private float fadeDegree;

    private int showing = SHOWING_CONTENT;
    private ValueAnimator slide;
    private float downX;
    private float downOffset;
    private boolean touchOnContent;
    private boolean fromEdge;
    private boolean dragging;

    public SlidingMenu(Activity activity) {
        super(activity);
        menu = new FrameLayout(activity);
        secondaryMenu = new FrameLayout(activity);
        content = new FrameLayout(activity);
        menu.setVisibility(INVISIBLE);
        secondaryMenu.setVisibility(INVISIBLE);
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.LEFT));
        addView(secondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.RIGHT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        margin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
    }

    /** Kept only: this stand-in always has the menu on the left and the secondary menu on the right. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        // Any value other than TOUCHMODE_MARGIN turns edge drags off here, and no value is
        // rejected, while the library's SlidingMenu also has a full-screen touch mode and throws
        // on an unknown mode.
        this.touchModeAbove = touchModeAbove;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setSecondaryShadowDrawable(int resId) {
        secondaryShadow = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setMenu(int layoutResId) {
        menu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, menu, true);
    }

    public void setSecondaryMenu(int layoutResId) {
        secondaryMenu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, secondaryMenu, true);
    }

    /** Slides the whole window: the decor view's content moves into this view. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and the window is moved again on each call, while the library's
        // SlidingMenu moves only the content view for SLIDING_CONTENT and throws an
        // IllegalStateException if the menu is already attached.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (decorChild.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            decorChild.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }
        decor.removeView(decorChild);
        content.addView(decorChild);
        decor.addView(this, 0);
    }

    public void showMenu() {
        slideTo(SHOWING_MENU);
    }

    public void showSecondaryMenu() {
        slideTo(SHOWING_SECONDARY);
    }

    public void showContent() {
        slideTo(SHOWING_CONTENT);
    }

    public boolean isMenuShowing() {
        return showing != SHOWING_CONTENT;
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private float offsetOf(int state) {
        return state == SHOWING_MENU ? menuWidth() : state == SHOWING_SECONDARY ? -menuWidth() : 0;
    }

    private void slideTo(int state) {
        showing = state;
        if (slide != null) {
            slide.cancel();
        }
        slide = ValueAnimator.ofFloat(content.getTranslationX(), offsetOf(state));
        slide.setDuration(SLIDE_MS);
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        slide.start();
    }

    private void setOffset(float offset) {
        content.setTranslationX(offset);
        menu.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        secondaryMenu.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int menuWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        menu.getLayoutParams().width = menuWidth;
        secondaryMenu.getLayoutParams().width = menuWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if ((slide == null || !slide.isRunning()) && !dragging) {
            setOffset(offsetOf(showing));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downOffset = content.getTranslationX();
                dragging = false;
                float contentLeft = content.getLeft() + downOffset;
                touchOnContent = showing != SHOWING_CONTENT
                        && downX >= contentLeft && downX <= contentLeft + content.getWidth();
                fromEdge = showing == SHOWING_CONTENT && touchModeAbove == TOUCHMODE_MARGIN
                        && (downX < margin || downX > getWidth() - margin);
                return touchOnContent;
            case MotionEvent.ACTION_MOVE:
                if (fromEdge && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchOnContent && !fromEdge) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    if (slide != null) {
                        slide.cancel();
                    }
                    float width = menuWidth();
                    boolean leftSide = downOffset > 0 || (downOffset == 0 && downX < getWidth() / 2f);
                    setOffset(leftSide ? Math.max(0, Math.min(width, downOffset + dx))
                            : Math.max(-width, Math.min(0, downOffset + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float offset = content.getTranslationX();
                if (!dragging || Math.abs(offset) < menuWidth() / 2f) {
                    showContent();
                } else {
                    slideTo(offset > 0 ? SHOWING_MENU : SHOWING_SECONDARY);
                }
                dragging = false;
                touchOnContent = false;
                fromEdge = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float offset = content.getTranslationX();
        if (child == content && offset != 0 && shadowWidth > 0) {
            Drawable d = offset > 0 ? shadow : (secondaryShadow != null ? secondaryShadow : shadow);
            if (d != null) {
                int edge = (int) (offset > 0 ? content.getLeft() + offset : content.getRight() + offset);
                d.setBounds(offset > 0 ? edge - shadowWidth : edge, 0, offset > 0 ? edge : edge + shadowWidth, getHeight());
                d.draw(canvas);
            }
        }
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (fadeEnabled && child != content && child.getVisibility() == VISIBLE && menuWidth() > 0) {
            float closed = 1f - Math.min(1f, Math.abs(offset) / menuWidth());
            int alpha = (int) (fadeDegree * closed * 255);
            if (alpha > 0) {
                canvas.save();
                canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                canvas.drawColor(Color.argb(alpha, 0, 0, 0));
                canvas.restore();
            }
        }
        return more;
    }
}
