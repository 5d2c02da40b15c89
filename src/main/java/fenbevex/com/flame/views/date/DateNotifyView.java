/*
 * Popup dialog with three layouts, chosen by the state passed to update. State 0, used by show, is
 * a notice with a success or prohibit image and the normal button area at 300dp. State 1, used by
 * showBulletin, shows the app icon and an optional web page at 350dp with the third image hidden.
 * State 2, used by showForRepeateLike, offers like and dislike buttons at 300dp. Each entry point
 * sets its images, then update, then DialogView.show. Only the repeat-like mode stores the target
 * user, socket helper and own uid, which onClick needs to send the like or dislike.
 */
package fenbevex.com.flame.views.date;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fenbevex.com.flame.R;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.socket.SocketHelpUtil;

public class DateNotifyView extends DialogView {
    private final String TAG = getClass().getSimpleName();
    ImageView imageView3;
    WebView webView;
    RelativeLayout layout_midle;
    RelativeLayout view_date_normal_layout, view_date_relike_layout;
    Button view_date_btn_like, view_date_btn_dislike;

    /**
     * Set only by showForRepeateLike; the like and dislike buttons send a socket event only while
     * all three are non-null.
     */
    UserModel userModel;
    SocketHelpUtil socketHelpUtil;
    Long myUid;

    public DateNotifyView(Context context) {
        super(context, null, R.layout.view_date_notify);
        initViews();
    }

    public DateNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_date_notify);
        initViews();
    }

    private void initViews() {
        imageView3 = bindView(R.id.image3);
        webView = bindView(R.id.web_view);
        layout_midle = bindView(R.id.layout_midle);

        view_date_normal_layout = bindView(R.id.view_date_normal_layout);
        view_date_relike_layout = bindView(R.id.view_date_relike_layout);
        view_date_btn_like = bindView(R.id.view_date_btn_like, true);
        view_date_btn_dislike = bindView(R.id.view_date_btn_dislike, true);

        // Loading the URL into the same view and returning true keeps followed links inside this
        // WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Pages are loaded without the cache, and JavaScript is enabled for the bulletin content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    public void show(Activity activity, long delayMillis, int vibrateTime, String imageUrl1, String title, boolean isImg3ok) {
        // An empty URL leaves the first image as it was from a previous show.
        if (!StringUtil.isEmpty(imageUrl1)) {
            setImage1Url(activity, imageUrl1);
        }

        if (isImg3ok) {
            imageView3.setImageDrawable(getResources().getDrawable(R.drawable.hear_success));
        } else {
            imageView3.setImageDrawable(getResources().getDrawable(R.drawable.prohibit));
        }
        // State 0 takes the default branch; the null url keeps the web view hidden.
        update(0, title, null);
        super.show(activity, delayMillis, vibrateTime);
    }

    public void showForRepeateLike(Activity activity, UserModel toUserModel, SocketHelpUtil socketHelpUtil, Long myUid) {
        // If any argument is missing, nothing is shown and the stored fields keep their previous
        // values.
        if (toUserModel == null || activity == null || socketHelpUtil == null || myUid == null) {
            return;
        }
        this.userModel = toUserModel;
        this.socketHelpUtil = socketHelpUtil;
        this.myUid = myUid;
        CharSequence title = StringUtil.getHtmlText(activity, R.string.intro_of_repeate_like, new Object[]{userModel.getUname()});
        String imageUrl1 = userModel.getAvatarSmallOrBig();
        // The repeat-like prompt opens at once without vibration.
        long delayMillis = 0;
        int vibrateTime = 0;

        if (!StringUtil.isEmpty(imageUrl1)) {
            setImage1Url(activity, imageUrl1);
        }

        imageView3.setImageDrawable(getResources().getDrawable(R.drawable.hear_success));

        update(2, title, null);
        super.show(activity, delayMillis, vibrateTime);
    }

    public void showBulletin(Activity activity, long delayMillis, int vibrateTime, String title, String url) {
        // The bulletin always shows the app icon as its first image.
        setImage1Drawable(getResources().getDrawable(R.drawable.flame_icon_120));
        update(1, title, url);
        super.show(activity, delayMillis, vibrateTime);
    }


    /**
     * Switches layout by state: 1 is the bulletin, 2 is the repeat-like prompt, and any other
     * value is the default notice. Heights are converted from dp through CommonUtil.dip2px.
     */
    private void update(int state, CharSequence title, String url) {
        int height;
        switch (state) {
            // This case leaves the web view's visibility alone; the url check below decides it.
            case 1:
                imageView3.setVisibility(View.GONE);
                height = CommonUtil.dip2px(getContext(), 350);
                view_date_normal_layout.setVisibility(VISIBLE);
                view_date_relike_layout.setVisibility(GONE);
                break;
            case 2:
                imageView3.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                height = CommonUtil.dip2px(getContext(), 300);
                view_date_normal_layout.setVisibility(GONE);
                view_date_relike_layout.setVisibility(VISIBLE);
                break;
            default:
                imageView3.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                height = CommonUtil.dip2px(getContext(), 300);
                view_date_normal_layout.setVisibility(VISIBLE);
                view_date_relike_layout.setVisibility(GONE);
                break;
        }
        setMidleLayoutHeight(height);

        // A null or empty title hides the title view instead of showing a blank line.
        if (title != null && !StringUtil.isEmpty(title.toString())) {
            titleTv.setVisibility(View.VISIBLE);
            setTitle(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        // A non-empty url shows the web view and loads the page, overriding the earlier hide;
        // showForRepeateLike passes null, so its web view stays hidden.
        if (!StringUtil.isEmpty(url)) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.view_date_btn_like:
                // The dialog closes first. When it was opened through show or showBulletin, the
                // stored fields are unset, so the button only closes it. From the repeat-like
                // prompt, like sends true and dislike sends false.
                onBackPressed();
                if (userModel != null && activity != null && socketHelpUtil != null && myUid != null) {
                    socketHelpUtil.emitLike(myUid, userModel.getUid(), true, false);
                }
                break;
            case R.id.view_date_btn_dislike:
                onBackPressed();
                if (userModel != null && activity != null && socketHelpUtil != null && myUid != null) {
                    socketHelpUtil.emitLike(myUid, userModel.getUid(), false, false);
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        hide(false);
        return true;
    }

    private void setMidleLayoutHeight(int height) {
        // Does nothing when the layout view was not bound.
        if (layout_midle == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = layout_midle.getLayoutParams();
        layoutParams.height = height;
        layout_midle.setLayoutParams(layoutParams);
    }

    private void setMidleLayoutWidth(int width) {
        if (layout_midle == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = layout_midle.getLayoutParams();
        layoutParams.width = width;
        layout_midle.setLayoutParams(layoutParams);
    }
}
