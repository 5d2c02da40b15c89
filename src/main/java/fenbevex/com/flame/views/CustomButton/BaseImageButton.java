/*
 * Adds an image to the labeled button. init binds the image view and applies the size and margin
 * attributes, then hands off to the label setup, whose first setNormalDisplay already reaches this
 * class's setDisplay. That setDisplay sets the label color first, then picks the image: the
 * imgOrColorPressed or imgNormal attribute drawable when present, otherwise the drawable the
 * caller passed. Public setters load the image from a drawable, bitmap, local URI or URL through
 * VolleyUtil, and each one skips the work when the image view is missing.
 */
package fenbevex.com.flame.views.CustomButton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import fenbevex.com.flame.R;
import fenbevex.com.flame.util.image.ImageUtil;
import fenbevex.com.flame.util.view.ViewUtil;
import fenbevex.com.flame.util.volley.VolleyUtil;

public class BaseImageButton extends BaseCustomButton
{

    private final String TAG = this.getClass().getSimpleName();

    public BaseImageButton(Context context, AttributeSet attrs,
                           int layout)
    {
        super(context, attrs, layout);
    }


    ImageView imageView;


    @Override
    protected void init(Context context, AttributeSet attrs)
    {
        // Binding and sizing must come before super.init, because super.init triggers setDisplay
        // below, which would skip setImageDrawable while imageView is still null.
        imageView = bindView(R.id.custom_imgbtn_img);

        setImageViewWidthHight(
                getSizeByTypedArray(R.styleable.Custom_imgWidth),
                getSizeByTypedArray(R.styleable.Custom_imgHeight)
        );

        setImageViewMargin(
                getSizeByTypedArray(R.styleable.Custom_imgMarginLeft),
                getSizeByTypedArray(R.styleable.Custom_imgMarginTop),
                getSizeByTypedArray(R.styleable.Custom_imgMarginRight),
                getSizeByTypedArray(R.styleable.Custom_imgMarginBottom)
        );

        super.init(context, attrs);
    }


    /**
     * 设置Margin属性，全为-1时不设置
     *
     * @param l
     * @param t
     * @param r
     * @param b
     */
    public void setImageViewMargin(int l, int t, int r, int b)
    {
        // -1 marks a side as unset. As soon as any side differs from -1, all four values go
        // through getAnInt and then to ViewUtil.setMargins.
        if (l != -1 || t != -1 || r != -1 || b != -1)
        {
            ViewUtil.setMargins(imageView,
                    getAnInt(l),
                    getAnInt(t),
                    getAnInt(r),
                    getAnInt(b)
            );
        }
    }


    /**
     * 设置Image的Drawable
     *
     * @param drawable
     */
    public void setImageDrawable(Drawable drawable)
    {
        if (imageView != null)
        {
            imageView.setImageDrawable(drawable);
        }
    }


    /**
     * 设置Image的Bitmap
     *
     * @param bitmap
     */
    public void setImageBitmap(Bitmap bitmap)
    {
        // Unlike setImageDrawable, a null bitmap is ignored rather than clearing the image.
        if (imageView != null && bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
        }
    }


    /**
     * 设置imageview的网络加载图片的Url
     *
     * @param imageUrl
     */
    public void setImageUrl(Context context, String imageUrl, boolean isUseCache)
    {
        if (imageView != null)
        {
            // isUseCache chooses between VolleyUtil's cached and no-cache loader for the same view
            // and URL.
            if(isUseCache)
            {
                VolleyUtil.setImgToImageView(context, imageView, imageUrl);
            }
            else
            {
                VolleyUtil.setImgToImageViewNoCache(context, imageView, imageUrl);
            }

        }
    }


    /**
     * 设置Image 为本机图片的Uri
     *
     * @param uri
     */
    public void setImageURI(Uri uri)
    {
        if (imageView != null)
        {
            imageView.setImageURI(uri);
        }
    }


    /**
     * 替换为uri生成的图片
     *
     * @param uri
     */
    public void replaceImageURI(Uri uri)
    {
        if (imageView != null)
        {
            ImageUtil.replaceImageURI(imageView, uri);
        }
    }


    /**
     * 设置imageView的宽高属性
     *
     * @param imgWidth
     * @param imgHight
     */
    public void setImageViewWidthHight(int imgWidth, int imgHight)
    {
        if (imageView != null)
        {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // -1 keeps the current dimension. Since -1 is also LayoutParams.MATCH_PARENT, that
            // size cannot be set through this method.
            if (imgWidth != -1)
                layoutParams.width = imgWidth;
            if (imgHight != -1)
                layoutParams.height = imgHight;
            imageView.setLayoutParams(layoutParams);
        }
    }


    public void setImageViewVisibility(int visibility)
    {
        if (imageView != null)
        {
            imageView.setVisibility(visibility);
        }
    }


    @Override
    protected void setDisplay(Drawable img, int textColor, boolean isClick)
    {
        super.setDisplay(img, textColor, isClick);
        //优先使用属性中定义的图片，没有时才用img
        Drawable drawable;
        // Attribute drawables win over img, so a subclass's arrow only shows when the matching
        // attribute is absent. When both are null, the current image is left as it is.
        if (isClick)
        {
            drawable = typedArray.getDrawable(R.styleable.Custom_imgOrColorPressed);
        }
        else
        {
            drawable = typedArray.getDrawable(R.styleable.Custom_imgNormal);
        }

        if (drawable != null)
        {
            setImageDrawable(drawable);
        }
        else if (img != null)
        {
            setImageDrawable(img);
        }
    }
}
