/*
 * A smaller upload button that keeps UploadImageButton's flame-colored and yellow label states and
 * only swaps in view_upload_image_button_small through the layout constructor.
 */
package fenbevex.com.flame.views.CustomButton;

import android.content.Context;
import android.util.AttributeSet;

import fenbevex.com.flame.R;

public class UploadImageButtonSmall extends UploadImageButton
{
    private static final String TAG = UploadImageButtonSmall.class.getSimpleName();

    public UploadImageButtonSmall(Context context)
    {
        super(context,null, R.layout.view_upload_image_button_small);
    }

    public UploadImageButtonSmall(Context context, AttributeSet attrs)
    {

        super(context,attrs, R.layout.view_upload_image_button_small);
    }
}
