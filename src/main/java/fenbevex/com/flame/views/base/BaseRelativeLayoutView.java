/*
 * RelativeLayout counterpart of the linear base: it inflates a layout into itself, keeps the
 * styled attributes, and adds activity lookups and loading-indicator shortcuts.
 * onInterceptTouchEvent calls onTouchDown on DOWN without intercepting. onTouchEvent calls
 * onTouchUp and the Lisenner on every UP that reaches it. The typed activity getters use
 * instanceof after getActivity's cast and return null for other activity types, so showLoading and
 * hideLoading do nothing outside MainActivity.
 */
package fenbevex.com.flame.views.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.interfaces.InterfaceMainActivity;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.LoadingUtil;

/**
 * 基础相对布局
 *
 */
public abstract class BaseRelativeLayoutView extends RelativeLayout implements View.OnClickListener{
    /**
     * Tag
     */
    private final String TAG = getClass().getSimpleName();
    protected View view;
    protected Lisenner lisenner;
    protected DisEnabledLisenner disEnabledLisenner;
    // typedarray
    protected TypedArray typedArray;

    public BaseRelativeLayoutView(Context context, AttributeSet attrs,
                                  int layoutRes, int[] styleableRes) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(layoutRes, this, true);
        typedArray = context.obtainStyledAttributes(attrs, styleableRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            onTouchDown();
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Unlike the linear base there is no distance check: a drag released anywhere over this
        // view still fires lisenner.
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_UP:
            onTouchUp();
            if (lisenner!=null){
                lisenner.onClick();
            }
            break;
        default:
            break;
        }
        // Returning true keeps the gesture here so the UP event arrives.
        return true;
    }

    protected void onTouchDown() {

    };

    protected void onTouchUp() {

    };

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

    /**
     * Declares no methods, so holders can only store it and hand it back through the getter.
     */
    public interface DisEnabledLisenner {
    }

    /**
     * 绑定View
     *
     * @param id
     */
    public <T extends View> T bindView(int id) {
        return (T) view.findViewById(id);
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
        if (viewL != null && isBindClick) {
            viewL.setOnClickListener(this);
        }
        return viewL;
    }

    /**
     * Empty, so views bound with bindView(id, true) do nothing on click unless a subclass
     * overrides this.
     */
    @Override
    public void onClick(View v) {

    }

    protected Activity getActivity() {
        // The cast runs before any instanceof check in the getters below, so a context that is not
        // an Activity throws here instead of yielding null.
        return (Activity) getContext();
    }

    protected MainActivity getMainActivity() {
        return  getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null ;
    }

    protected BaseUi getBaseUi() {
        return  getActivity() instanceof BaseUi ? (BaseUi) getActivity() : null ;
    }
    public InterfaceMainActivity getInterfaceMainActivity() {
        return  getActivity() instanceof InterfaceMainActivity ? (InterfaceMainActivity) getActivity() : null ;
    }

	/**
	 * ------------------------------------显示隐藏加载框----------------------------------
	 */

    protected void showLoading(String text,boolean isBlack){
        // Only a MainActivity host can show the loader; any other host skips the call without
        // error.
        if (getMainActivity()!=null) {
            LoadingUtil.showLoading(getMainActivity(),text,isBlack);
        }
    }

	protected void hideLoading(){
        if (getMainActivity()!=null) {
            LoadingUtil.hideLoading(getMainActivity());
        }
	}
	/**
	 * ------------------------------------显示隐藏加载框----------------------------------
	 */

}
