/*
 * A title bar with OK and Cancel buttons on view_title_bar_with_ok_cancel. init binds both buttons
 * before the label setup, setOkCancelListener wires the caller's listeners to them, and the empty
 * touch overrides keep the bar from changing its look when it is touched.
 */
package fenbevex.com.flame.views.CustomButton;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import fenbevex.com.flame.R;

public class TitleBarWithOkCancleView extends BaseCustomButton
{

    private static final String TAG = TitleBarWithOkCancleView.class.getSimpleName();


    public TitleBarWithOkCancleView(Context context)
    {
        super(context, null, R.layout.view_title_bar_with_ok_cancel);
    }

    public TitleBarWithOkCancleView(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.view_title_bar_with_ok_cancel);

    }


    Button custom_title_bar_cancle;
    Button custom_title_bar_ok;

    @Override
    protected void init(Context context, AttributeSet attrs)
    {
        // Binding here means the buttons exist once the constructor returns, which
        // setOkCancelListener needs because it does no null check.
        custom_title_bar_cancle = bindView(R.id.custom_title_bar_cancel);
        custom_title_bar_ok = bindView(R.id.custom_title_bar_ok);
        super.init(context, attrs);
    }


    public void setOkCancelListener(View.OnClickListener okOnClickListener, View.OnClickListener cancelOnClickListener)
    {
        custom_title_bar_ok.setOnClickListener(okOnClickListener);
        custom_title_bar_cancle.setOnClickListener(cancelOnClickListener);
    }


    // 整体不响应按下与抬起的样式变化
    @Override
    protected void onTouchDown()
    {
    }

    /**
     * Neither touch override calls super, so the base class's touch handling is skipped as well.
     */
    @Override
    protected void onTouchUp()
    {
    }


    @Override
    protected void setNormalDisplay()
    {
        // The label is black unless textColorNormal is set.
        setDisplay(null,
                typedArray.getColor(R.styleable.Custom_textColorNormal, Color.BLACK),
                false
        );
    }

    @Override
    protected void setClickDisplay()
    {
        Resources resources = getResources();

        // The pressed color reads imgOrColorPressed with flameColor as the fallback, as in
        // TitleBarView.
        setDisplay(null,
                typedArray.getColor(R.styleable.Custom_imgOrColorPressed, resources.getColor(R.color.flameColor)),
                true
        );
    }

}
