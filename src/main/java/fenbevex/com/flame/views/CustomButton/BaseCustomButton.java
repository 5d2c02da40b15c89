/*
 * Makes a LinearLayout-based button whose label color follows touch state. The constructor
 * inflates the given layout with the Custom styleable, then init binds the label, applies the
 * customText attribute and shows the normal look. onTouchDown and onTouchUp switch between
 * setClickDisplay and setNormalDisplay, and both of those end in setDisplay; subclasses override
 * those hooks or setDisplay to change colors and images.
 */
package fenbevex.com.flame.views.CustomButton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import fenbevex.com.flame.R;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

/**
 * 带文字的自定义按钮基类，按下与抬起时切换文字颜色
 */
public class BaseCustomButton extends BaseLinnerLayoutView
{

    private final String TAG = this.getClass().getSimpleName();

    public BaseCustomButton(Context context, AttributeSet attrs,
                            int layout)
    {
        super(context, attrs, layout, R.styleable.Custom);
        // init runs here, before any subclass constructor body or field initializer, and it always
        // gets null attrs, so overrides must read attributes through typedArray.
        init(context, null);
    }

    TextView textView;


    protected void init(Context context, AttributeSet attrs)
    {
        textView = bindView(R.id.custom_imgbtn_tv);
        setText(typedArray.getText(R.styleable.Custom_customText));
        setNormalDisplay();
    }


    /**
     * 对于监听事件之一：按下按钮事件
     * 1.切换为按下的表现样式
     */
    @Override
    protected void onTouchDown()
    {
        super.onTouchDown();
        setClickDisplay();
    }


    /**
     * 对于监听事件之一：抬起按钮事件
     * 1.更新表现
     */
    @Override
    protected void onTouchUp()
    {
        super.onTouchUp();
        setNormalDisplay();
    }

    /**
     * 设置对应button的text文字
     *
     * @param textContent
     */
    public void setText(CharSequence textContent)
    {
        if (textView != null && textContent != null)
        {
            textView.setText(textContent);
        }
    }


    /**
     * 获取设置的文字，若没找到TextView，则返回空字符串
     * @return
     */
    public String getText()
    {
        return (textView == null) ? "" : textView.getText().toString();
    }


    /**
     * 设置button下方的文字颜色
     *
     * @param TextColor
     */
    public void setTextColor(int TextColor)
    {
        if (textView != null)
        {
            textView.setTextColor(TextColor);
        }
    }

    protected void setNormalDisplay()
    {
        // -100 tells setDisplay to take textColorNormal from the attributes, falling back to
        // opaque black.
        setDisplay(null, -100, false);
    }


    protected void setClickDisplay()
    {
        setDisplay(null, -100, true);
    }


    /**
     * 设置默认的展现形式的定义，textColor为-100时使用属性中定义的颜色
     *
     * @param textColor
     */
    protected void setDisplay(Drawable img, int textColor, boolean isClick)
    {
        // -100 is reserved as this marker, so that exact int cannot be applied as a literal color.
        // For example, setClickDisplay passes -100 and true, which gives textColorPressed or
        // opaque red.
        if (textColor == -100)
        {
            if (isClick)
            {
                textColor = typedArray.getColor(R.styleable.Custom_textColorPressed, 0xFFFF0000);
            }
            else
            {
                textColor = typedArray.getColor(R.styleable.Custom_textColorNormal, 0xFF000000);
            }
        }
        setTextColor(textColor);
    }
}
