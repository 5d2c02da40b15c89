/*
 * A title bar back button on view_title_bar: a left arrow and a label that switch to a gray arrow
 * and a highlight color while pressed.
 */
package fenbevex.com.flame.views.CustomButton;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;

import fenbevex.com.flame.R;

/**
 * 用在页面TitleBar的ImageButton
 */
public class TitleBarView extends BaseImageButton
{

    private static final String TAG = TitleBarView.class.getSimpleName();

    public TitleBarView(Context context)
    {
        super(context, null, R.layout.view_title_bar);
    }

    public TitleBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.view_title_bar);
    }


    @Override
    protected void setNormalDisplay()
    {
        // The label falls back to black when textColorNormal is unset.
        setDisplay(getResources().getDrawable(R.drawable.arrow_left),
                typedArray.getColor(R.styleable.Custom_textColorNormal, Color.BLACK),
                false
        );
    }

    @Override
    protected void setClickDisplay()
    {
        Resources resources = getResources();

        // The pressed label color comes from imgOrColorPressed, the same attribute BaseImageButton
        // reads as the pressed drawable, with R.color.flameColor as the fallback. The gray arrow
        // only shows when that attribute gives no drawable.
        setDisplay(resources.getDrawable(R.drawable.arrow_left_gray),
                typedArray.getColor(R.styleable.Custom_imgOrColorPressed, resources.getColor(R.color.flameColor)),
                true
        );
    }

}
