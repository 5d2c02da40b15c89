/*
 * An upload image button on view_upload_image_button whose label is R.color.flameColor normally
 * and yellow while pressed, whatever the text color attributes say. Since img is null, only the
 * imgNormal or imgOrColorPressed attributes can change the image.
 */
package fenbevex.com.flame.views.CustomButton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import fenbevex.com.flame.R;

public class UploadImageButton extends BaseImageButton
{
    private static final String TAG = UploadImageButton.class.getSimpleName();

    public UploadImageButton(Context context)
    {
        super(context,null, R.layout.view_upload_image_button);
    }

    public UploadImageButton(Context context, AttributeSet attrs)
    {

        super(context,attrs, R.layout.view_upload_image_button);
    }

    /**
     * Lets subclasses such as UploadImageButtonSmall supply another layout while keeping these
     * colors.
     */
    public UploadImageButton(Context context, AttributeSet attrs,int layoutId)
    {
        super(context, attrs, layoutId);
    }



    @Override
    protected void setNormalDisplay()
    {
        setDisplay(
                null,
                getResources().getColor(R.color.flameColor),
                false
        );
    }

    @Override
    protected void setClickDisplay()
    {
        setDisplay(
                null,
                Color.YELLOW,
                true
        );
    }
}
