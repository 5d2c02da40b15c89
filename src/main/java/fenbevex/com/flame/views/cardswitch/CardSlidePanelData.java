/*
 * Holds the shared layout and progress state of the card panel. This covers the card geometry, the
 * vertical step between stacked cards, a flag for a pending data request, the pending fly
 * direction, a button lock and the index of the showing card. The button lock and the showing
 * index are kept in atomics, and the helper reads and updates them through the accessors below.
 */
package fenbevex.com.flame.views.cardswitch;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CardSlidePanelData {

    private  final   String  TAG = "CardSlidePanelData";

    /**
     * 初始中间卡片的位置
     */
    public  int initCenterViewX =  0 ;

    /**
     * 初始中间卡片的位置
     */
    public  int initCenterViewY =  0 ;

    public  int  allWidth = 0 ;


    public  int  allHeight = 0 ;


    /**
     * 卡片的宽度
     */
    public int   childWith = 0 ;

    /**
     * 卡片的高度
     */
    public int  childHeight = 0 ;

    /**
     * 卡片底部Y
     */
    public  int cardsBottom = 0 ;

    /**
     * 卡片右边
     */
    public int cardsRight = 0 ;

    /**
     * 屏幕的 宽
     */
    public  int screenWidth = 0 ;

    // 默认是40px
    public  int  yOffsetStep = 40;

    // 默认40px
    public  int  bottomLayoutMarginTop  = 40 ;

    public boolean  isRequestNewDataing =  false ;

    /**
     * -1 means no pending fly, 0 means left and 1 means right; orderViewStack consumes it and sets
     * it back to -1.
     */
    public int flyType = -1;

    private final AtomicBoolean  btnLock =  new AtomicBoolean(false) ;

    private AtomicInteger currentShowing  = new AtomicInteger(0);


    public  boolean  isBtnLock(String from) {

        return btnLock.get();
    }


    public  void   setBtnLock(boolean  btnLock, String from) {

        this.btnLock.set(btnLock);
    }



    public  int  getIsShowing() {
        return  currentShowing.get();
    }


    public  void setIsShowing(int  position ) {
        currentShowing.set(position);
    }


    /**
     * Can return -1; orderViewStack clamps the value back to 0 afterwards.
     */
    public  int   isShowingDecrementAndGet() {
        return  currentShowing.decrementAndGet();
    }


    public  int   isShowingIncrementAndGet() {

        return  currentShowing.incrementAndGet();
    }
}
