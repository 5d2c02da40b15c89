/*
 * A common image-and-text button that inflates view_custom_image_button and takes all its behavior
 * from BaseImageButton. The context-only constructor is for creating it in code without XML
 * attributes.
 */
package fenbevex.com.flame.views.CustomButton;

import android.content.Context;
import android.util.AttributeSet;

import fenbevex.com.flame.R;

/**
 * 常用的图文button
 */
public class CustomImageButton extends BaseImageButton
{

    private final String TAG = this.getClass().getSimpleName();


    public CustomImageButton(Context context)
    {
        super(context, null, R.layout.view_custom_image_button);
    }

    public CustomImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.view_custom_image_button);
    }


}
