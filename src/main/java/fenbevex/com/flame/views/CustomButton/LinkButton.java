/*
 * A text-only link button on view_link_button that supplies its own attribute colors to setDisplay
 * instead of the -100 marker, so it changes color on touch without any image.
 */
package fenbevex.com.flame.views.CustomButton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import fenbevex.com.flame.R;

/**
 * 联结按钮  无图片
 * 主要功能：点击文字，无效果，仅仅变色。作为文字链接的功能。
 */
public class LinkButton extends BaseCustomButton
{

    private final String TAG = this.getClass().getSimpleName();


    public LinkButton(Context context)
    {
        super(context, null, R.layout.view_link_button);
    }

    public LinkButton(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.view_link_button);
    }


    @Override
    protected void setNormalDisplay()
    {
        // Blue when textColorNormal is unset.
        setDisplay(null, typedArray.getColor(R.styleable.Custom_textColorNormal, Color.BLUE), false);
    }

    @Override
    protected void setClickDisplay()
    {
        // Black while pressed when textColorPressed is unset.
        setDisplay(null, typedArray.getColor(R.styleable.Custom_textColorPressed, Color.BLACK), true);
    }
}
