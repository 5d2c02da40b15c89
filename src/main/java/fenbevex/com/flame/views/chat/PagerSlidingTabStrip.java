/*
 * Keeps a horizontal row of text tabs in step with a ViewPager. setViewPager builds one tab per
 * adapter page and registers a page listener. The listener records the selected index and scrolls
 * that tab into view, and onDraw draws a bar under the tab at that index. Tab clicks only change
 * the pager, so the highlight moves through the same listener.
 */
package fenbevex.com.flame.views.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenbevex.com.flame.R;

/**
 * 表情面板的分类标签：一页一个标签，标题取自pager适配器的getPageTitle，当前页的标签下画一条线，
 * 点击标签翻到那一页
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Only child of the scroll view; its children are the tabs in page order, so a page index is
     * also a child index.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    /**
     * Bar height and each tab's side padding, converted once from 2dp and 16dp to pixels.
     */
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    private int currentPosition = 0;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            View tab = tabsContainer.getChildAt(position);
            // A position with no tab skips the scroll, and onDraw then draws no bar.
            if (tab != null) {
                smoothScrollTo(tab.getLeft(), 0);
            }
            invalidate();
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip their own onDraw by default; without this the indicator would never be
        // drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        indicatorPaint.setColor(getResources().getColor(R.color.flameColor));
    }

    /**
     * 按pager当前的适配器重建标签，可重复调用
     */
    public void setViewPager(ViewPager viewPager) {
        // Unhooks the listener from the earlier pager, so repeated calls don't leave an old pager
        // moving the bar.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();

        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            // The bar spans the selected tab's width along the strip's bottom edge, in content
            // coordinates, so it scrolls with the tabs.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
