/*
 * A settings row on view_setup_item with fixed label colors, gray normally and red while pressed,
 * whatever the text color attributes say. Both states pass the same right arrow, which
 * BaseImageButton.setDisplay only uses when the imgNormal or imgOrColorPressed attribute is
 * missing.
 */
package fenbevex.com.flame.views.CustomButton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import fenbevex.com.flame.R;

public class SetupItemBar extends BaseImageButton
{
    private static final String TAG = SetupItemBar.class.getSimpleName();

    public SetupItemBar(Context context)
    {
        super(context, null, R.layout.view_setup_item);
    }

    public SetupItemBar(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.view_setup_item);
    }


    @Override
    protected void setNormalDisplay()
    {
        setDisplay(getResources().getDrawable(R.drawable.arrow_right),
                Color.GRAY,
                false
        );
    }


    @Override
    protected void setClickDisplay()
    {
        setDisplay(getResources().getDrawable(R.drawable.arrow_right),
                Color.RED,
                true
        );
    }

}
