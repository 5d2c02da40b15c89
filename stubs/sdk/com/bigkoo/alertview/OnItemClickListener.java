package com.bigkoo.alertview;

/**
 * Stand-in for bigkoo AlertView's button callback: o is the AlertView, position the button's
 * index among the destructive then the other buttons, or AlertView.CANCELPOSITION for cancel.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
