/*
 * Shows a single photo in a dialog, loaded from a network URL through VolleyUtil or otherwise
 * through ImageLoaderUtil. Tapping anywhere on the layout or pressing back hides it.
 */
package fenbevex.com.flame.views.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.util.chat.ShowPhotoToolBarUtil;
import fenbevex.com.flame.util.image.ImageLoaderUtil;
import fenbevex.com.flame.util.volley.VolleyUtil;
import fenbevex.com.flame.views.date.DialogView;

public class ShowPhotoView extends DialogView {

    ShowPhotoToolBarUtil showPhotoToolBarUtil;
    ImageView imageView;
    ImageLoaderUtil imageLoaderUtil;
    private final String TAG = this.getClass().getSimpleName();

    public ShowPhotoView(Context context) {
        super(context, null, R.layout.view_show_photo);
        initViews();
    }

    public ShowPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_show_photo);
        initViews();
    }

    private void initViews() {
        imageLoaderUtil = BaseApp.getAppModel().getImageLoaderUtil();
        showPhotoToolBarUtil = new ShowPhotoToolBarUtil(this);
        imageView = bindView(R.id.show_photo_view_iv);
        // The layout comes from DialogView and may be null; when present, a tap anywhere behaves
        // like back.
        if(layout != null){
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowPhotoView.this.onBackPressed();
                }
            });
        }

    }

    public void show(BaseUi activity, long delay,  String uri, boolean isUrl){
        if(imageView != null){
            // Clears the previous photo so it does not stay on screen while the new one loads.
            imageView.setImageBitmap(null);
            if(isUrl){
                VolleyUtil.setImgToImageView(getContext(), imageView, uri);
            }else{
                imageLoaderUtil.displayImage(uri, imageView);
            }
        }
        // Opens with a vibrate time of 0.
        super.show(activity, delay, 0);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes back and hides the dialog, passing false as the chat view also does.
        hide(false);
        return true;
    }
}
