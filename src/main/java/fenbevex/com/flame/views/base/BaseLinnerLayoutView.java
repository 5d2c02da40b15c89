/*
 * Base LinearLayout that inflates a layout resource into itself and reads styled attributes,
 * giving subclasses bindView lookups and TypedArray helpers. onInterceptTouchEvent records the
 * down Y and calls onTouchDown without taking the gesture. onTouchEvent then decides on release
 * whether the finger stayed within 20 dp of that Y and, if so, calls the Lisenner as a tap. Moving
 * 20 dp or more calls onTouchUp early. Views bound with clicks enabled report to onClick, where
 * use_original_btn triggers resetOriginalData.
 */
package fenbevex.com.flame.views.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import fenbevex.com.flame.R;
import fenbevex.com.flame.util.common.CommonUtil;

/**
 * 基础线性布局
 * 
 */
public abstract class BaseLinnerLayoutView extends LinearLayout implements View.OnClickListener {

    /**
     * Tag
     */
    private final String TAG = getClass().getSimpleName();
    protected View view;
    protected Lisenner lisenner;
    protected DisEnabledLisenner disEnabledLisenner;
    protected TypedArray typedArray;
    private float touchDownY;

    public BaseLinnerLayoutView(Context context, AttributeSet attrs,
            int layoutRes, int[] styleableRes) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this layout itself, so view is the root and
        // bindView searches the freshly inflated children.
        view = LayoutInflater.from(context).inflate(layoutRes, this, true);
        // Kept in a field so subclass helpers such as getSizeByTypedArray can read attributes
        // after construction.
        typedArray = context.obtainStyledAttributes(attrs, styleableRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Captured during interception because this method sees the DOWN even when a child
                // goes on to handle the gesture.
                touchDownY = ev.getY();
                onTouchDown();
                break;
            default:
                break;
        }

        // Never intercepts, so children keep receiving the whole event stream.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            onTouchUp();
            y2 = event.getY();
            // 这个地方是判断 是不是点击事件，如果在一个小距离内，就判定为点击事件，就需要去调用设置的点击事件
            if (Math.abs(touchDownY - y2) <= CommonUtil
                    .dip2px(getContext(), 20) && lisenner != null) {
                lisenner.onClick();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            y1 = event.getY();
            // onTouchUp can fire on every MOVE beyond the threshold and again on UP, so overrides
            // must tolerate repeated calls.
            if (Math.abs(touchDownY - y1) >= CommonUtil
                    .dip2px(getContext(), 20)) {
                onTouchUp();
            }
            break;
        }
        // Consuming every event is what lets the later MOVE and UP events reach this method.
        return true;
    }

    protected void onTouchDown() {

    };

    protected void onTouchUp() {

    };

    /**
     * 记录下Y1得坐标点
     */
    float y1 = 0;
    /**
     * 记录最终抬手Y2得坐标点
     */
    float y2 = 0;

    public void setLisenner(Lisenner lisenner) {
        this.lisenner = lisenner;
    }

    public DisEnabledLisenner getDisEnabledLisenner() {
        return disEnabledLisenner;
    }

    public void setDisEnabledLisenner(DisEnabledLisenner disEnabledLisenner) {
        this.disEnabledLisenner = disEnabledLisenner;
    }

    public interface Lisenner {
        void onClick();
    }

    public interface DisEnabledLisenner {
        void onClick();
    }

    /**
     * 获取typedarray里面用的方法
     * 
     * @param index
     */
    protected int getSizeByTypedArray(int index) {
        // Returns -1 when the attribute is absent, which getAnInt turns into 0.
        return typedArray.getDimensionPixelSize(index, -1);
    }

    /**
     * 获取typedarray的
     * 
     * @param resId
     * @return 返回0表示说明当前ID不存在
     */
    protected int getAnInt(int resId) {
        // For example, getAnInt(getSizeByTypedArray(i)) gives 0 for a missing attribute and the
        // pixel size otherwise.
        return resId == -1 ? 0 : resId;
    }

    /**
     * 绑定View
     * 
     * @param id
     */
    protected <T extends View> T bindView(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) view.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // By default only this id reacts; subclasses override resetOriginalData to restore their
        // values.
        case R.id.use_original_btn:
            resetOriginalData();
            break;

        default:
            break;
        }
    }

    protected void resetOriginalData() {

    }

    /**
     * 绑定View
     * 
     * @param id
     *            ID
     * @param isBindClick
     *            点击事件，有效
     */
    public <T extends View> T bindView(int id, boolean isBindClick) {
        T viewL = bindView(id);
        // A missing id returns null without attaching a listener.
        if (viewL != null && isBindClick) {
            viewL.setOnClickListener(this);
        }
        return viewL;
    }

}
