/*
 * Binds the TextView base_linnerLayout_textview from the inflated layout once and routes setText,
 * getText and setTextColor to it; getText returns the text as a String.
 */
package fenbevex.com.flame.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fenbevex.com.flame.R;

public class BaseLinnerLayoutWithTextView  extends BaseLinnerLayoutView {

    TextView textView;
	/**
	 * 日志打印过滤的TAG
	 */
	private final String TAG = getClass().getSimpleName();

	public BaseLinnerLayoutWithTextView(Context context, AttributeSet attrs,int layoutRes) {
		super(context, attrs, layoutRes, R.styleable.Custom);
		init();
	}

	private void init(){
	    // If the layout lacks this id, textView is null and every accessor throws
	    // NullPointerException.
	    textView = bindView(R.id.base_linnerLayout_textview);
	}

	public void setText(CharSequence textContent){
	    textView.setText(textContent);
	}

	public String getText(){
	    return textView.getText().toString();
	}

    public void setTextColor(int TextColor){
        textView.setTextColor(TextColor);
    }
}
