/*
 * Passes ListView a height spec with a huge AT_MOST bound instead of the parent's, so the list
 * measures to its rows' full height while the width spec goes through unchanged.
 */
package fenbevex.com.flame.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：高度撑开到显示全部行，不再自己滚动
 */
public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size an AT_MOST spec can carry, so every row is measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Under AT_MOST, ListView sums its rows' measured heights up to the bound, so the result
        // is the whole content height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
