/*
 * Dialog shown while waiting for the other side to answer a date request. show loads the other
 * user's image into the first image slot before the base fade-in. The back key hides the dialog
 * without confirming.
 */
package fenbevex.com.flame.views.date;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import fenbevex.com.flame.R;
import fenbevex.com.flame.util.common.StringUtil;

/**
 * 约会发起后等待界面
 */
public class DateWaitView extends DialogView {

    private final String TAG = this.getClass().getSimpleName();

    public DateWaitView(Context context) {
        super(context, null, R.layout.view_date_wait);
    }

    public DateWaitView(Context context, AttributeSet attrs) {
        super(context, attrs,  R.layout.view_date_wait);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    /**
     * 显示的同时，修改对方头像
     * @param activity
     * @param delayMillis
     * @param vibrateTime
     * @param image2Url
     */
    public void show(Activity activity, long delayMillis, int vibrateTime, String image2Url)  {
        // An empty or null URL leaves the current image alone. Otherwise the given picture goes
        // into image1, not image2.
        if(!StringUtil.isEmpty(image2Url)) {
            setImage1Url(activity,image2Url);
        }
        super.show(activity, delayMillis, vibrateTime);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
      *点击返回 隐藏
     */
    @Override
    public boolean onBackPressed() {
        // Hides with actionOk false, so the listener's onOk is not called. Returning true marks
        // the back key as consumed.
        this.hide(false);
        return true;
    }
}
