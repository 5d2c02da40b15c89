/*
 * Drives the card stack's motion and data turnover for a CardSlidePanel, reading and writing the
 * CardSlidePanelData held by the panel's card store. A card released by dragging (animToSide) or
 * by a bottom button (vanishOnBtnClick) is queued in the panel's release list. It is then slid off
 * screen with the panel's drag helper, and its direction is recorded in flyType. While a card is
 * dragged, processLinkageView sets its like/dislike indicators and pulls the two cards behind it
 * up and larger. orderViewStack expects the flown card at the head of the release list; it
 * recycles that view to the back, fills it with upcoming data, drops the head data item and
 * reports to the listener.
 */
package fenbevex.com.flame.views.cardswitch;

import android.support.v4.view.ViewCompat;
import android.view.View;

import fenbevex.com.flame.R;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.CardStore;

public class  CardSlidePanelHelper {

    final    CardSlidePanel   cardSlidePanel  ;


    public   CardSlidePanelHelper(CardSlidePanel  cardSlidePanel ) {
        this.cardSlidePanel = cardSlidePanel ;
    }


    private  CardSlidePanelData getCardSlidePanelData() {
        return cardSlidePanel.getCardStore().getCardSlidePanelData();
    }

    /**
     * True only strictly inside the rectangle from the initial card position to
     * cardsRight/cardsBottom, so a point exactly on an edge counts as outside.
     */
    public boolean isInCard(int x, int y) {
        return x > getCardSlidePanelData().initCenterViewX && x < getCardSlidePanelData().cardsRight && y > getCardSlidePanelData().initCenterViewY && y < getCardSlidePanelData().cardsBottom ;
    }



    /**
     *
     * 初始化底部地步Layout
     */
    public  void  initBottomLayout() {

        cardSlidePanel.leftBtn = cardSlidePanel.bottomLayout.findViewById(R.id.card_left_btn);
        cardSlidePanel.rightBtn = cardSlidePanel.bottomLayout.findViewById(R.id.card_right_btn);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view that is neither button leaves type at -1, which vanishOnBtnClick does not
                // slide.
                int type = -1;
                if (v == cardSlidePanel.leftBtn) {
                    type = 0;
                } else if (v == cardSlidePanel.rightBtn) {
                    type = 1;
                }

                // Only one click passes while the lock is unset; clicks arriving while it is set
                // are ignored.
                if (!getCardSlidePanelData().isBtnLock("onClick")) {

                    getCardSlidePanelData().setBtnLock(true, "onClick");

                    vanishOnBtnClick(type);
                }

            }
        };
        cardSlidePanel.leftBtn.setOnClickListener(listener);
        cardSlidePanel.rightBtn.setOnClickListener(listener);
    }


    /**
     *
     * 按钮点击后   使卡片消失
     */
    public void vanishOnBtnClick(Integer type) {

        if (type != null) {
            synchronized (CardStore.getViewLock()) {

                // Clearing first leaves this front card as the only pending view, which
                // orderViewStack takes as entry 0.
                cardSlidePanel.getReleaseViewList().clear();

                // Index 0 of the view list is the front card; if it is not visible, the click does
                // nothing.
                final View animateView = cardSlidePanel.getViewList().get(0);

                if (animateView.getVisibility() == View.VISIBLE) {
                    int finalX = 0;

                    // Left sends the card fully past the left edge (x = minus card width); right
                    // sends it to the panel width. Any other type keeps finalX at 0 and skips the
                    // slide.
                    if (type == 0) {
                        finalX = -getCardSlidePanelData().childWith;
                    } else if (type == 1) {
                        finalX = getCardSlidePanelData().allWidth;
                    }
                    if (finalX != 0) {
                        cardSlidePanel.getReleaseViewList().add(animateView);

                        // The card ends a quarter card height below its start, so it drops while
                        // flying. A true return means the drag helper needs more frames, so a
                        // redraw is scheduled.
                        if (cardSlidePanel.mDragHelper.smoothSlideViewTo(animateView, finalX, getCardSlidePanelData().initCenterViewY + getCardSlidePanelData().childHeight / 4)) {
                            ViewCompat.postInvalidateOnAnimation(cardSlidePanel);
                        }
                    }

                    // Recorded so that orderViewStack can report the direction in onCardVanish
                    // after recycling.
                    getCardSlidePanelData().flyType = type;

                    //点击了相关的事件传递给外部
                    cardSlidePanel.cardSwitchListener.onButtonClick(type);
                }
            }
        }
    }


    /**
     *
     * 让Card  滑到一边去
     */
    public  void animToSide(View  changedView , float xvel , float yvel) {
        // These defaults return the card to its start when neither threshold is met; flyType then
        // stays -1.
        int finalX = getCardSlidePanelData().initCenterViewX;
        int finalY = getCardSlidePanelData().initCenterViewY;
        int flyType = -1 ;

        int dx = changedView.getLeft() - getCardSlidePanelData().initCenterViewX;
        int dy = changedView.getTop() - getCardSlidePanelData().initCenterViewY;

        // Keeps the dy/dx divisions below from dividing by zero when the card is released exactly
        // at its start x.
        if (dx == 0) {
            dx = 1;
        }

        // A fling over 900 px/s or a drag over 300 px decides the side; either one alone is
        // enough.
        if (xvel > 900 || dx > 300) {
            finalX = getCardSlidePanelData().allWidth;
            // finalY extends the drag's slope. For example, initCenterViewX 50, card width 300, dx
            // 400 and dy 100 give 350*100/400 = 87 (integer division) plus initCenterViewY.
            finalY = (getCardSlidePanelData().childWith + getCardSlidePanelData().initCenterViewX) * dy / dx + getCardSlidePanelData().initCenterViewY;
            flyType = 1;

        } else if (xvel < -900 || dx < -300) {
            finalX = -getCardSlidePanelData().childWith;
            // The left formula also adds dy: with dx -400 and the same other values the result is
            // 87 + 100 + initCenterViewY.
            finalY = (getCardSlidePanelData().childWith + getCardSlidePanelData().initCenterViewX) * dy / -dx + dy + getCardSlidePanelData().initCenterViewY;
            flyType = 0;
        }

        // Clamps the target between minus half the panel height and the panel height.
        if (finalY > getCardSlidePanelData().allHeight) {
            finalY = getCardSlidePanelData().allHeight;
        } else if (finalY < -getCardSlidePanelData().allHeight / 2) {
            finalY = -getCardSlidePanelData().allHeight / 2 ;
        }

        // Only cards that actually leave are queued for recycling; a card snapping back is not
        // added.
        if (finalX != getCardSlidePanelData().initCenterViewX) {
            cardSlidePanel.getReleaseViewList().add(changedView);
        }

        if (cardSlidePanel.mDragHelper.smoothSlideViewTo(changedView, finalX, finalY)) {
            ViewCompat.postInvalidateOnAnimation(cardSlidePanel);
        }

        getCardSlidePanelData().flyType = flyType ;
    }


    /**
     *
     * 调整 View 联动
     * @param changedView 被捕获的View
     * @param rate  0~1 的百分数
     * @param index  第几个替补View
     */
    public  void ajustLinkageViewItem(View changedView , float rate ,  int index) {
        // changedView must be in the list with at least index entries after it, or the get below
        // throws.
        int changeIndex = cardSlidePanel.getViewList().indexOf(changedView);

        int initPosY = getCardSlidePanelData().yOffsetStep * index ;
        // Each step back shrinks the scale by 0.08. With the default 40 px step, index 1 moves
        // from offset 40 and scale 0.92 toward 0 and 1.0, and index 2 from 80 and 0.84 toward 40
        // and 0.92.
        float initScale = 1 - 0.04f * index * 2 ;
        int   nextPosY = getCardSlidePanelData().yOffsetStep * (index - 1) ;
        float nextScale = 1 - 0.04f * (index-1) * 2 ;
        // Linear interpolation by rate; rate 0.5 on index 1 gives offset 20 and scale 0.96.
        int offset = (int) (initPosY + (nextPosY - initPosY) * rate);

        float scale = initScale + (nextScale - initScale) * rate ;

        View  ajustView = cardSlidePanel.getViewList().get(changeIndex + index) ;

        //offsetTopAndBottom偏移量是相对于所有的布局开始的，这里调整为相对于中间的initTopMargin的偏移，所以要补上偏移量
        ajustView.offsetTopAndBottom(offset - ajustView.getTop() + getCardSlidePanelData().initCenterViewY);

        ajustView.setScaleX(scale);
        ajustView.setScaleY(scale);
    }



    /**
     *
     * 处理联动的View
     */
    public  void  processLinkageView(View changedView )
    {
        int changeViewLeft = changedView.getLeft();
        int changeViewTop = changedView.getTop();
        int xDistance = changeViewLeft - getCardSlidePanelData().initCenterViewX;

        // Sum of horizontal and vertical distance from the start; 400 px maps to rate 1, so 200 px
        // gives 0.5.
        int distance = Math.abs(xDistance) + Math.abs(changeViewTop - getCardSlidePanelData().initCenterViewY);
        float rate = distance / (2 * 200f);
        float rate1 = rate ;
        // The second card behind starts moving only after 80 px (rate 0.2), and its rate is
        // clamped to 0..1.
        float rate2 = rate - 0.2f;

        //限定倍数效果为 1~0
        if (rate2 < 0) {
            rate2 = 0 ;
        } else if (rate2 > 1) {
            rate2 = 1 ;
        }


        // Exactly zero horizontal movement counts as left and shows the dislike indicator.
        if (xDistance > 0) {
            //向右偏移
            ((CardItemView)changedView).setLikeIndicatorShow(View.VISIBLE);
            ((CardItemView)changedView).setDislikeIndicatorShow(View.GONE);
        } else {
            //向左偏移
            ((CardItemView)changedView).setLikeIndicatorShow(View.GONE);
            ((CardItemView)changedView).setDislikeIndicatorShow(View.VISIBLE);
        }


        // Only the alpha uses the +0.5 shift; a distance of 100 gives alpha 0.75. rate1 stops at 1
        // once the distance passes 400 px.
        rate +=  0.5d ;

        if (rate1 > 1) {
            rate1 = 1 ;
        }

        // 透明度是用0 到1 表示的
        ((CardItemView) changedView).setIndicatorAlpha(rate,xDistance > 0) ;

        //处理联动效果
        ajustLinkageViewItem(changedView, rate1, 1);
        ajustLinkageViewItem(changedView, rate2, 2);
    }



    /**
     *
     * 隐藏所有的指示器
     */
    public void hideIndicatorAll() {
        for (int i = 0 ; i < cardSlidePanel.getViewList().size() ; i ++) {
            CardItemView changedView = cardSlidePanel.getViewList().get(i);
            //将所有的容器全部设置为隐藏
            changedView.showAllIndicator(View.GONE);
            // Zeroes the alpha on both sides; true is the rightward (like) side, as in
            // processLinkageView.
            changedView.setIndicatorAlpha(0, true);
            changedView.setIndicatorAlpha(0, false);
        }
    }


    /**
     *
     *  把滑出的卡片放回到最底层，并填充新的数据
     */
    public void orderViewStack() {
        synchronized (CardStore.getViewLock()) {
            if (cardSlidePanel.getReleaseViewList().size() != 0) {
                CardItemView changedView = (CardItemView) cardSlidePanel.getReleaseViewList().get(0);

                // A queued card that came back to its start x is only dequeued, with no recycling
                // or callbacks.
                if (changedView.getLeft() == getCardSlidePanelData().initCenterViewX) {
                    cardSlidePanel.getReleaseViewList().remove(0);
                    return;
                }

                // Puts the flown card back at the start x and two y steps down at scale 0.84,
                // matching the index-2 values in ajustLinkageViewItem.
                changedView.offsetLeftAndRight(getCardSlidePanelData().initCenterViewX - changedView.getLeft());

                changedView.offsetTopAndBottom(getCardSlidePanelData().initCenterViewY - changedView.getTop() + (getCardSlidePanelData().yOffsetStep * 2));

                float scale = 1 - 0.04f * 2 * 2;
                changedView.setScaleX(scale);
                changedView.setScaleY(scale);

                int num = cardSlidePanel.getViewList().size();

                View tempView = null;

                //调整顺序
                for (int i = num - 1; i > 0; i--) {
                    tempView = cardSlidePanel.getViewList().get(i);
                    tempView.bringToFront();
                }

                // Fills the recycled view with the item four past the showing one, or hides the
                // view when the data list is that short.
                int newIndex = getCardSlidePanelData().getIsShowing() + 4;

                if (newIndex < cardSlidePanel.getCardStore().getDataSize()) {
                    UserModel dataItem = cardSlidePanel.getCardStore().getDataList().get(newIndex);
                    changedView.fillData(dataItem);
                } else {
                    changedView.setVisibility(View.INVISIBLE);
                }

                //将当前的View移动到 最后一位。
                cardSlidePanel.getViewList().remove(changedView);
                cardSlidePanel.getViewList().add(changedView);
                cardSlidePanel.getReleaseViewList().remove(0);

                int dataSize = cardSlidePanel.getCardStore().getDataSize() ;
                // The increment, the head removal and the clamp keep the showing index steady
                // while the data shrinks. With showing 0 and 5 items, showing becomes 1 and
                // onCardVanish(0, type) fires; removal then leaves 4 items and showing back at 0.
                // With 1 item the increment is skipped, the decrement gives -1, which is clamped
                // to 0, and onDataEmpty fires.
                if (getCardSlidePanelData().getIsShowing() + 1 < dataSize) {

                    getCardSlidePanelData().isShowingIncrementAndGet();
                }

                if (getCardSlidePanelData().flyType >= 0 && cardSlidePanel.cardSwitchListener != null) {

                    // One less than the showing index, floored at 0.
                    int  showPos = (getCardSlidePanelData().getIsShowing() > 0) ? (getCardSlidePanelData().getIsShowing() - 1) : getCardSlidePanelData().getIsShowing();

                    cardSlidePanel.cardSwitchListener.onCardVanish( showPos , getCardSlidePanelData().flyType);
                    // Reset so that each fly is reported once.
                    getCardSlidePanelData().flyType = -1;
                }

                //处理完成相关的事项后，可以移除
                try {
                    // Any exception from the removal is caught, so the listener calls below still
                    // run.
                    if (getCardSlidePanelData().getIsShowing() >= 0  &&  dataSize > 0) {
                        cardSlidePanel.getCardStore().getDataList().remove(0);

                        getCardSlidePanelData().isShowingDecrementAndGet();

                        if (getCardSlidePanelData().getIsShowing() < 0) {
                            getCardSlidePanelData().setIsShowing(0);
                        }
                    }
                } catch (Exception e) {
                }

                // dataSize was read before the removal, so onShow fires whenever there was data at
                // the start.
                if (cardSlidePanel.cardSwitchListener != null  && dataSize > 0) {
                    cardSlidePanel.cardSwitchListener.onShow(getCardSlidePanelData().getIsShowing());
                }

                // Unlike the onShow check, this re-reads the size after the removal.
                if (cardSlidePanel.cardSwitchListener != null && cardSlidePanel.getCardStore().getDataSize() <= 0) {
                    cardSlidePanel.cardSwitchListener.onDataEmpty();
                }
            }
        }
    }


    /**
     *
     *检查数据是否快要空了
     */
    public  void  checkDataAboutToEmpty() {

        // While this flag is set, no further request is made.
        if  (getCardSlidePanelData().isRequestNewDataing) {
            return ;
        }
        int size = cardSlidePanel.getCardStore().getDataSize() ;

        // At or below the threshold from C, the listener is asked for more data and given the
        // remaining count.
        if (size <= C.getMin_card_data_stack() ) {

            getCardSlidePanelData().isRequestNewDataing = true ;
            cardSlidePanel.cardSwitchListener.onDataAboutToEmpty(size);
        }
    }



}
