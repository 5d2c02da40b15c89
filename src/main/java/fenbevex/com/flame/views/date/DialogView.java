/*
 * Base class for the popup dialogs. The constructor inflates the given layout and calls init,
 * which binds the optional child views by id. Each view is bound in its own try, so a layout
 * without one of them leaves that field null, and every setter checks for null. show makes the
 * dialog visible after a delay on the UI thread and plays a spring scale-in. hide plays a spring
 * scale and fade-out, then sets the view GONE and calls the listener's onOk if the action was
 * confirmed. isShow follows these two calls.
 */
package fenbevex.com.flame.views.date;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

import fenbevex.com.flame.R;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.spring.FlameSpringUtil;
import fenbevex.com.flame.util.volley.VolleyUtil;
import fenbevex.com.flame.views.RoundImageView;
import fenbevex.com.flame.views.base.BaseRelativeLayoutView;

/**
 * 提示框基类
 */

public class DialogView extends BaseRelativeLayoutView implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();
    protected RelativeLayout layout;
    RoundImageView          image1;
    RoundImageView          image2;
    Button                  cancelBtn;
    Button                  submitBtn;
    TextView                titleTv;
    MyLisenner              myLisenner;

    /**
     * Set by show; until then it is null, and setAvator, toast and customToastIncomplete depend on
     * it.
     */
    public Activity         activity;
    /**
     * Becomes true only when the delayed show runnable runs, and becomes false as soon as the hide
     * animation starts.
     */
    public boolean          isShow=false;

    //确定的时候隐藏的类型 0动画隐藏， 1 setVisibility(View.GONE)， 其他只回调onOk
    int hideOnOkType = 0;
    //是否显示显示动画
    boolean  isShowAnimation=true;

    public int getHideOnOkType() {
        return hideOnOkType;
    }

    public void setHideOnOkType(int hideOnOkType) {
        this.hideOnOkType = hideOnOkType;
    }

    public void setShowAnimation(boolean showAnimation) {
        isShowAnimation = showAnimation;
    }

    public DialogView(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs, layoutId, R.styleable.Custom);
        // attrs goes to the base constructor, but init gets null. Subclass overrides run here,
        // before the subclass's own field initializers.
        init(context, null);//手动调用init
    }

    public MyLisenner getMyLisenner() {
        return myLisenner;
    }

    public void setMyLisenner(MyLisenner myLisenner) {
        this.myLisenner = myLisenner;
    }

    public interface MyLisenner{
        public void onOk();
    }

    /**
     * A bind that throws is swallowed and leaves that field null, so layouts without a title,
     * image or button still work.
     */
    protected void init(Context context, AttributeSet attrs) {
        try {
            layout       = bindView(R.id.view_date_layout);
        }catch (Exception e){}

        try {
            submitBtn        = bindView(R.id.view_date_submit, true);
        }catch (Exception e){}

        try {
            cancelBtn        = bindView(R.id.view_date_cancel, true);
        }catch (Exception e){}

        try {
            titleTv=bindView(R.id.view_date_title_tv, true);
        }catch (Exception e){}

        try {
            image1 = bindView(R.id.image1, true);
        }catch (Exception e){}

        try {
            image2 = bindView(R.id.image2, true);
        }catch (Exception e){}

        // setTitle ignores a null text, so an unset customText keeps the layout's own title.
        setTitle(typedArray.getText(R.styleable.Custom_customText));
    }

    public void setTitle(CharSequence s){
        if(titleTv != null && s  != null) {
            titleTv.setText(s);
        }
    }

    public String getTitle(){
        return titleTv==null?"":titleTv.getText().toString();
    }

    public void setTitleColor(int color){
        if(titleTv != null) {
            titleTv.setTextColor(color);
        }
    }

    @Override
    public <T extends View> T bindView(int id, boolean clickEnble) {
        T view = bindView(id);
        if(view != null){
            if(clickEnble)view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // With no listener or hideOnOkType 0, submit plays the animated hide, and onOk runs at its
        // end if a listener exists. Type 1 hides the view at once, then calls onOk. Any other
        // value only calls onOk and leaves the dialog on screen.
        switch (v.getId()){
            case R.id.view_date_submit:
                if(myLisenner == null || hideOnOkType == 0){
                    hide(true);
                }else{
                    if(hideOnOkType == 1) this.setVisibility(GONE);
                    this.myLisenner.onOk();
                }
                break;
            case R.id.view_date_cancel:
                hide(false);
                break;
        }
    }

    public void show(final Activity activity, final long delayMillis, final int vibrateTime) {
        this.activity = activity;
        // With no bound layout there is nothing to animate, so show does nothing beyond
        // remembering the activity.
        if(layout != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The Handler is created inside the UI-thread runnable, so the delayed body
                    // also runs on the UI thread, delayMillis later.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            if (activity instanceof MainActivity) {
                                MainActivity mainActivity = (MainActivity) activity;
                                mainActivity.hideSlidingMenu();
                            }
                            // A vibrateTime of 0 shows the dialog without vibrating.
                            if(vibrateTime != 0 && activity != null) {
                                CommonUtil.vibrate(activity, vibrateTime);
                            }
                            // Clears any view Animation on both levels before making them visible
                            // again after an earlier hide.
                            DialogView.this.clearAnimation();
                            layout.clearAnimation();
                            DialogView.this.setVisibility(VISIBLE);
                            layout.setVisibility(VISIBLE);
                            if(isShowAnimation)showAnimation();
                            isShow = true;
                        }
                    }, delayMillis);
                }

            });
        }
    }

    /**
     * 显示动画
     */

    protected void showAnimation() {
        // Subclasses may override this. It is skipped entirely when setShowAnimation(false) was
        // called.
        FlameSpringUtil.createScareXYAnimate(layout, null, null).start(0);
    }

    /**
     * 隐藏时的动画
     */
    public void hide(final boolean actionOk) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Always animates out, whatever hideOnOkType is; that field only affects the
                // submit click path.
                createGoneAnimate( actionOk).start(0);
                isShow=false;
            }
        });
    }

    /**
     * The spring's updates drive scaleAnimation on the inherited view field with the range 1 to 0,
     * so the dialog shrinks and fades as it closes.
     */
    protected FlameSpringUtil createGoneAnimate(final boolean actionOk){
        return new FlameSpringUtil(5, 30, new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                scaleAnimation(view, spring, 1, 0, actionOk);
            }
        });
    }

    protected void scaleAnimation(View view, Spring spring , double toLow,double toHigh, boolean actionOk){
        // The spring value is mapped with toLow and toHigh, and the same factor drives scale X,
        // scale Y and alpha together.
        float value = (float) spring.getCurrentValue();
        float scaleFactor =  (float) FlameSpringUtil.mapValueFromRangeToRange(value, toLow, toHigh);
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        view.setAlpha(scaleFactor);
        // On reaching exactly 1 the hide is complete. The view goes GONE, and the spring is put
        // back to 0 so the next hide starts from the beginning. onOk fires only for a confirmed
        // hide with a listener set.
        if(1 == value){
            this.setVisibility(View.GONE);
            //恢复到最小位置
            spring.setCurrentValue(0);
            if(actionOk  && myLisenner!=null) myLisenner.onOk();
        }
    }

    /**
     * Any failure, including an activity that is null or not a MainActivity, is logged instead of
     * thrown.
     */
    protected void customToastIncomplete(){
        try {
            ((MainActivity)activity).customToastView.toastIncomplete();
        }catch (Exception e){
            LogUtil.e(TAG + "::customToast", e);
        }
    }

	//图片
    public void setAvator(UserModel userModel){
        // Uses the activity stored by show as the loading context.
        if(image1 != null && userModel != null) VolleyUtil.setAvatorToImageView(activity, userModel, image1);
    }

    public void setImage1Drawable(Drawable drawable){
        if(image1 != null && drawable != null) image1.setImageDrawable(drawable);
    }
    public void setImage2Drawable(Drawable drawable){
        if(image2 != null && drawable != null) image2.setImageDrawable(drawable);
    }

    public void setImage1Bitmap(Bitmap bitmap){
        if(image1 != null && bitmap != null) image1.setImageBitmap(bitmap);
    }
    public void setImage2Bitmap(Bitmap bitmap){
        if(image2 != null && bitmap != null) image2.setImageBitmap(bitmap);
    }

    public void setImage1Url(Context context,String image1Url){
        if(image1 != null) VolleyUtil.setImgToImageView(context,image1,image1Url);
    }

    public void setImage2Url(Context context,String image2Url){
        if(image2 != null) VolleyUtil.setImgToImageView(context,image2,image2Url);
    }

    public void setImage1URI(Uri uri){
        if(image1 != null) image1.setImageURI(uri);
    }

    public void setImage2URI(Uri uri){
        if(image2 != null) image2.setImageURI(uri);
    }

    //事件

    /**
     * 返回键逻辑
     * return 是否消耗返回键
     */
    public boolean onBackPressed(){
        return true;
    }

    /**
     * Does nothing when no layout was bound; the new height replaces the one in the existing
     * layout params.
     */
    public void setLayoutHeight(int layoutHeight){
        if(layout != null){
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height=layoutHeight;
            layout.setLayoutParams(params);
        }
    }

    public void setLayoutWidth(int layoutWidth){
        if(layout != null){
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width=layoutWidth;
            layout.setLayoutParams(params);
        }
    }

    /**
     * Does nothing before show has stored an activity.
     */
    protected void toast(int id){
        if(activity != null)
            Toast.makeText(activity, id, Toast.LENGTH_LONG).show();
    }
}
