package fenbevex.com.flame.util.view;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    /**
     * Makes the view focusable, also in touch mode, and gives it the focus.
     */
    public static void setFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * Only views whose layout params carry margins are changed.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
