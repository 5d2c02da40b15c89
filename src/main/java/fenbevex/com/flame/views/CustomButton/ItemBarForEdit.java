/*
 * An edit-row variant of ItemBar on view_item_bar_for_edit that swaps the color roles. The value
 * text is fixed at light gray normally and dark gray when pressed, while the title takes the
 * textColorNormal and textColorPressed attributes.
 */
package fenbevex.com.flame.views.CustomButton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import fenbevex.com.flame.R;

/**
 * 用于编辑项的按钮Bar
 */
public class ItemBarForEdit extends ItemBar
{

    private final String TAG = this.getClass().getSimpleName();

    public ItemBarForEdit(Context context)
    {
        super(context, null, R.layout.view_item_bar_for_edit);
    }

    public ItemBarForEdit(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.view_item_bar_for_edit);
    }


    /**
     * 重置展现层面
     */
    @Override
    protected void setNormalDisplay()
    {
        // Enabled and disabled rows differ only in the title fallback when textColorNormal is
        // unset: dark gray versus gray. The value stays light gray in both cases.
        if(enable)
            setDisplay(
                    getResources().getDrawable(R.drawable.arrow_right),
                    Color.LTGRAY,
                    false,
                    typedArray.getColor(R.styleable.Custom_textColorNormal, Color.DKGRAY));
        else
            setDisplay(
                    getResources().getDrawable(R.drawable.arrow_right),
                    Color.LTGRAY,
                    false,
                    typedArray.getColor(R.styleable.Custom_textColorNormal, Color.GRAY));
    }


    @Override
    protected void setClickDisplay()
    {
        // While pressed, the title falls back to black when textColorPressed is unset.
        setDisplay(
                getResources().getDrawable(R.drawable.arrow_right_pressed),
                Color.DKGRAY,
                true,
                typedArray.getColor(R.styleable.Custom_textColorPressed, Color.BLACK));
    }
}
