/*
 * Shows a settings-style row with a title, a value label and an arrow image, and can mark itself
 * enabled or disabled. init binds the title and reads itemTitle and itemEnabled, then lets the
 * parent classes bind the label and image and call setNormalDisplay, which here depends on enable
 * and the title view. Display changes go through a four-argument setDisplay that also colors the
 * title. The update overloads all end in one method that writes the value or a fill string and
 * reports in a Bundle whether the value changed and whether it was filled in.
 */
package fenbevex.com.flame.views.CustomButton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import fenbevex.com.flame.R;
import fenbevex.com.flame.util.common.StringUtil;

public class ItemBar extends BaseImageButton
{

    private final String TAG = this.getClass().getSimpleName();

    public ItemBar(Context context)
    {
        super(context, null, R.layout.view_item_bar);
    }

    public ItemBar(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.view_item_bar);
    }


    /**
     * Must stay without an initializer: init assigns it during the superclass constructor, and an
     * initializer would run afterwards and overwrite that value.
     */
    boolean enable;

    /**
     * 注意，用此API来设置本Bar是否显示为可用的。
     *
     * @param enable
     */
    public void setEnable(boolean enable)
    {
        this.enable = enable;
        // Re-applies the normal look at once, so the change shows without waiting for a touch.
        setNormalDisplay();
    }

    public ItemBar(Context context, AttributeSet attrs, int layoutRes)
    {
        super(context, attrs, layoutRes);
    }



    TextView custom_imgbtn_title;

    @Override
    protected void init(Context context, AttributeSet attrs)
    {
        // Must come before super.init, whose setNormalDisplay reads enable and calls setTextColor
        // on this title without a null check.
        custom_imgbtn_title = bindView(R.id.custom_imgbtn_title);
        setTitle(typedArray.getText(R.styleable.Custom_itemTitle));

        enable = typedArray.getBoolean(R.styleable.Custom_itemEnabled, true );
        super.init(context, attrs);
    }


    /**
     * 重置展现层面
     */
    @Override
    protected void setNormalDisplay()
    {
        // Enabled rows show the value in textColorNormal, or gray when it is unset, with a light
        // gray title. The arrow only shows when imgNormal is not set.
        if(enable)
            setDisplay(
                    getResources().getDrawable(R.drawable.arrow_right),
                    typedArray.getColor(R.styleable.Custom_textColorNormal, Color.GRAY),
                    false,
                    Color.LTGRAY
            );
        else
            // Disabled: the text is as light as the title.
            setDisplay(
                    getResources().getDrawable(R.drawable.arrow_right),
                    Color.LTGRAY,
                    false,
                    Color.LTGRAY
            );
    }


    @Override
    protected void setClickDisplay()
    {
        // Pressed rows show the value in textColorPressed, or dark gray when it is unset, with a
        // dark gray title, plus the pressed arrow unless imgOrColorPressed is set.
        setDisplay(
                getResources().getDrawable(R.drawable.arrow_right_pressed),
                typedArray.getColor(R.styleable.Custom_textColorPressed, Color.DKGRAY),
                true,
                Color.DKGRAY
                );
    }


    public void setTitle(CharSequence textContent)
    {
        if (custom_imgbtn_title != null && textContent != null)
        {
            custom_imgbtn_title.setText(textContent);
        }
    }


    /**
     * 通过对比新旧数据，更新相应的TextView,注意，object是必须重载equal方法哦。
     *
     * @param newData
     * @param oldData
     * @param dateEmptyFillStringRes 未填写数据时的填充View文字资源
     * @return bundle 含KEY_IS_CHANGED、KEY_IS_COMPLATE标志
     */
    public Bundle update(InterfaceItemBarModel newData, InterfaceItemBarModel oldData, int dateEmptyFillStringRes)
    {
        // The model's getFormatString text becomes the shown string. A null model gives a null
        // string, which the final overload treats as not filled.
        return update(
                newData,
                oldData,
                dateEmptyFillStringRes,
                newData != null ? newData.getFormatString() : null);
    }


    /**
     * 通过对比新旧数据，更新相应的TextView,注意，object是必须重载equal方法哦。
     *
     * @param newData
     * @param oldData
     * @param dateEmptyFillStringRes 未填写数据时的填充View文字资源
     * @return bundle 含KEY_IS_CHANGED、KEY_IS_COMPLATE标志
     */
    public Bundle update(Object newData, Object oldData, int dateEmptyFillStringRes, String str)
    {
        return update(
                newData,
                oldData,
                getResources().getString(dateEmptyFillStringRes),
                str);
    }


    /**
     * 通过对比新旧数据，更新相应的TextView,注意，object是必须重载equal方法哦。
     *
     * @param newData
     * @param oldData
     * @return bundle 含KEY_IS_CHANGED、KEY_IS_COMPLATE标志
     */
    public Bundle update(Object newData, Object oldData, String dataFillString, String str)
    {
        // For example, newData 70 and oldData 65 shows 70 in green with both keys true, while 70
        // and 70 shows gray with only KEY_IS_COMPLATE. A null newData shows the fill string in
        // yellow and returns an empty Bundle, whose missing keys read back as false from
        // getBoolean.
        Bundle bundle = new Bundle();
        if (newData != null && !StringUtil.isEmpty(str))
        {
            if (!newData.equals(oldData))
            {
                setTextColor(Color.GREEN);
                bundle.putBoolean("KEY_IS_CHANGED", true);
            }
            else
            {
                setTextColor(Color.GRAY);
            }
            setText(str);
            bundle.putBoolean("KEY_IS_COMPLATE", true);
        }
        else
        {
            setText(dataFillString);
            setTextColor(Color.YELLOW);
        }
        return bundle;
    }


    public Bundle update(String newData, String oldData, int dateEmptyFillStringRes)
    {
        // newData is also the shown string, so the same StringUtil.isEmpty check decides whether a
        // string value counts as filled.
        return update(newData,
                oldData ,
                dateEmptyFillStringRes,
                newData);
    }


    /**
     * 通过对比新旧数据，更新相应的TextView,Integer对象
     *
     * @param newData
     * @param oldData
     * @param dateEmptyFillStringRes 未填写数据时的填充View文字资源
     * @return bundle 含KEY_IS_CHANGED、KEY_IS_COMPLATE标志
     */
    public Bundle update(Integer newData, Integer oldData, int dateEmptyFillStringRes)
    {
        return update(newData, oldData, getResources().getString(dateEmptyFillStringRes));
    }


    /**
     * 便捷方法：显示数值类型数据，如体重等
     */
    public Bundle update(Integer newData, Integer oldData, String dataFillString)
    {
        // A null Integer yields a null string, which leads to the fill-string branch.
        return update(newData, oldData, dataFillString, newData != null ? newData.toString() : null);
    }


    public interface InterfaceItemBarModel
    {
        public String getFormatString();
    }


    /**
     * 通过设置一些预定义的样式属性来设置
     *
     * @param img
     * @param textColor
     * @param isClick
     * @param titleColor
     */
    protected void setDisplay(Drawable img, int textColor, boolean isClick, int titleColor)
    {
        super.setDisplay(img, textColor, isClick);
        // There is no null check here, so init must have bound the title before the first display
        // call.
        custom_imgbtn_title.setTextColor(titleColor);
    }


    /**
     * 设置title的颜色，注意为空的时候，则重置为默认颜色
     *
     * @param color
     */
    public void setTitleColor(Integer color)
    {
        // null falls back to the textColorPressed attribute, or dark gray when it is unset.
        if (color == null)
            color = typedArray.getColor(R.styleable.Custom_textColorPressed, Color.DKGRAY);
        custom_imgbtn_title.setTextColor(color);
    }
}
