package fenbevex.com.flame.views.cardswitch;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;

import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.stores.CardStore;

/**
 * Card stack of the main screen. The layout gives it one child, the bottom layout holding
 * card_left_btn and card_right_btn; the cards are CardItemViews made here and kept in the card
 * store's view list, index 0 being the top card. Drags, flings and releases are handed to
 * CardSlidePanelHelper; when a slide ends the helper recycles the card and reports the vanish.
 */
public class CardSlidePanel extends ViewGroup {

    private final String TAG = "CardSlidePanel";

    /**
     * 卡片的数量：helper在回收时从 isShowing + 4 取数据
     */
    private static final int VIEW_COUNT = 4;

    public View leftBtn;

    public View rightBtn;

    public View bottomLayout;

    public ViewDragHelper mDragHelper;

    public ICardSwitchListener cardSwitchListener;

    private CardSlidePanelHelper helper;

    private int touchSlop;

    private float downX;

    private float downY;

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardSlidePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        helper = new CardSlidePanelHelper(this);
        mDragHelper = ViewDragHelper.create(this, 10f, new DragHelperCallback());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bottomLayout = getChildAt(0);
        helper.initBottomLayout();

        // The store outlives this view, so the cards of an earlier panel are dropped first.
        List<CardItemView> viewList = getViewList();
        viewList.clear();
        getReleaseViewList().clear();
        for (int i = 0; i < VIEW_COUNT; i++) {
            CardItemView cardItemView = new CardItemView(getContext());
            // Hidden until the store fills it with a user.
            cardItemView.setVisibility(View.INVISIBLE);
            viewList.add(cardItemView);
        }
        // Added from the last to the first, so the top card is drawn over the others.
        for (int i = VIEW_COUNT - 1; i >= 0; i--) {
            addView(viewList.get(i), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        helper.hideIndicatorAll();
    }

    public CardStore getCardStore() {
        return BaseApp.getAppModel().getCardStore();
    }

    private CardSlidePanelData getCardSlidePanelData() {
        return getCardStore().getCardSlidePanelData();
    }

    public List<CardItemView> getViewList() {
        return getCardStore().getViewList();
    }

    public List<View> getReleaseViewList() {
        return getCardStore().getReleasedViewList();
    }

    public void setCardSwitchListener(ICardSwitchListener cardSwitchListener) {
        this.cardSwitchListener = cardSwitchListener;
    }

    public void hideIndicatorAll() {
        helper.hideIndicatorAll();
    }

    public boolean isDataListNotEmpty() {
        return getCardStore().getDataSize() > 0;
    }

    /**
     * Sends the top card off as the like ("BUTTON_TYPE_LIKE") or dislike ("BUTTON_TYPE_DISLIKE")
     * button would.
     */
    public void clickLikeOrDisLikeButton(String clickButton) {
        int type = -1;
        if ("BUTTON_TYPE_DISLIKE".equals(clickButton)) {
            type = 0;
        } else if ("BUTTON_TYPE_LIKE".equals(clickButton)) {
            type = 1;
        }
        if (type >= 0 && !getCardSlidePanelData().isBtnLock("clickLikeOrDisLikeButton")) {
            getCardSlidePanelData().setBtnLock(true, "clickLikeOrDisLikeButton");
            helper.vanishOnBtnClick(type);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Wrapped, the panel holds the top card, the two steps of the cards behind it and the
        // bottom layout.
        int width = 0;
        int height = 0;
        List<CardItemView> viewList = getViewList();
        if (!viewList.isEmpty()) {
            width = viewList.get(0).getMeasuredWidth();
            height = viewList.get(0).getMeasuredHeight() + getCardSlidePanelData().yOffsetStep * 2;
        }
        if (bottomLayout != null) {
            width = Math.max(width, bottomLayout.getMeasuredWidth());
            height += getCardSlidePanelData().bottomLayoutMarginTop + bottomLayout.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        CardSlidePanelData data = getCardSlidePanelData();
        List<CardItemView> viewList = getViewList();
        // A card that is being dragged or is sliding keeps its place while it is laid out again.
        boolean isMoving = mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;

        data.allWidth = getMeasuredWidth();
        data.allHeight = getMeasuredHeight();
        data.screenWidth = getResources().getDisplayMetrics().widthPixels;

        for (int i = 0; i < viewList.size(); i++) {
            View child = viewList.get(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int left = getPaddingLeft() + (data.allWidth - getPaddingLeft() - getPaddingRight() - childWidth) / 2;
            int top = getPaddingTop();
            if (i == 0) {
                data.childWith = childWidth;
                data.childHeight = childHeight;
                data.initCenterViewX = left;
                data.initCenterViewY = top;
                data.cardsRight = left + childWidth;
                data.cardsBottom = top + childHeight;
            }
            if (isMoving) {
                child.layout(child.getLeft(), child.getTop(), child.getLeft() + childWidth, child.getTop() + childHeight);
                continue;
            }
            // The first three cards step down by yOffsetStep and shrink by 0.08 each; the fourth
            // waits behind the third.
            int level = Math.min(i, 2);
            child.layout(left, top + data.yOffsetStep * level, left + childWidth, top + data.yOffsetStep * level + childHeight);
            float scale = 1 - 0.04f * level * 2;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }

        if (bottomLayout != null) {
            int bottomTop = data.cardsBottom + data.bottomLayoutMarginTop;
            int bottomLeft = getPaddingLeft() + (data.allWidth - getPaddingLeft() - getPaddingRight() - bottomLayout.getMeasuredWidth()) / 2;
            bottomLayout.layout(bottomLeft, bottomTop, bottomLeft + bottomLayout.getMeasuredWidth(), bottomTop + bottomLayout.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A button press that found no visible card started no slide and so left the lock set;
        // with nothing moving, a new touch frees it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE
                && getReleaseViewList().isEmpty()) {
            getCardSlidePanelData().setBtnLock(false, "dispatchTouchEvent");
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A touch that did not move is a click on the top card.
                if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
                        && helper.isInCard((int) downX, (int) downY) && cardSwitchListener != null
                        && isDataListNotEmpty() && getViewList().get(0).getVisibility() == View.VISIBLE) {
                    cardSwitchListener.onClick(getCardSlidePanelData().getIsShowing());
                }
                break;
        }
        mDragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 拖拽回调
     */
    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the visible top card moves, and not while a button has sent it off.
            List<CardItemView> viewList = getViewList();
            return !viewList.isEmpty() && child == viewList.get(0) && child.getVisibility() == View.VISIBLE
                    && !getCardSlidePanelData().isBtnLock("tryCaptureView")
                    && getReleaseViewList().isEmpty();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (getViewList().indexOf(changedView) == 0) {
                helper.processLinkageView(changedView);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            helper.animToSide(releasedChild, xvel, yvel);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                boolean isReleased = !getReleaseViewList().isEmpty();
                // Puts the card that slid off at the bottom and reports it.
                helper.orderViewStack();
                helper.hideIndicatorAll();
                getCardSlidePanelData().setBtnLock(false, "onViewDragStateChanged");
                if (isReleased && cardSwitchListener != null) {
                    helper.checkDataAboutToEmpty();
                }
                requestLayout();
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getHeight();
        }
    }
}
