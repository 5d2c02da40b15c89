/*
 * The same image-and-text button as CustomImageButton, but inflated from
 * view_custom_image_button_whith_low_margin, so only the layout differs. All display and touch
 * behavior comes from BaseImageButton, and the context-only constructor passes null attrs.
 */
package fenbevex.com.flame.views.CustomButton;

import android.content.Context;
import android.util.AttributeSet;

import fenbevex.com.flame.R;

/**
 * 图片距离底部更接近的图文按钮
 */
public class CustomImageButtonWithLowMargin extends BaseImageButton
{

    private static final String TAG = CustomImageButtonWithLowMargin.class.getSimpleName();

    public CustomImageButtonWithLowMargin(Context context)
    {
        super(context, null, R.layout.view_custom_image_button_whith_low_margin);
    }

    public CustomImageButtonWithLowMargin(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.view_custom_image_button_whith_low_margin);
    }
}
