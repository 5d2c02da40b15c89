/*
 * Shows a loading overlay above an activity's content. The constructor adds a full-screen
 * FrameLayout, mMain, to the android.R.id.content container; show clears it and builds a centered
 * box with a spinner and text, and hide empties it again, both on the UI thread. The overlay's
 * touch listener decides whether touches are consumed, which is how the mask blocks the screen
 * beneath. The static showLoading and hideLoading reach the instance through BaseUi.getLoadingUtil
 * and log any failure instead of throwing.
 */
package fenbevex.com.flame.util.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseUi;

public class LoadingUtil {
    public FrameLayout mMain;
    /**
     * 加载文字
     */
    public TextView mContent;
    /**
     * 加载动画
     */
    public ProgressBar mProgressBar;
    /**
     * 独成一体的加载布局
     */
    public LinearLayout mProgressLayout;

    FrameLayout rootContainer;

    public LoadingUtil(BaseUi activity, String text) {
        // The content container must be a FrameLayout or this cast throws ClassCastException.
        rootContainer = (FrameLayout) activity.findViewById(android.R.id.content);

        mMain = new FrameLayout(activity);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        mMain.setLayoutParams(lp);

        // Added last, mMain draws above the existing content but stays empty until show adds the
        // box.
        rootContainer.addView(mMain);
    }

    /**
     * 贴上加载内容
     *
     * @param activity
     * @param info
     */
    public void addProgressLayout(BaseUi activity, String info, boolean isBlack) {
        if (mMain != null) {
            // Removes any previous box so a second one is never stacked.
            if (mProgressLayout != null) {
                mMain.removeView(mProgressLayout);
            }

            mProgressLayout = new LinearLayout(activity);
            mProgressLayout.setOrientation(LinearLayout.VERTICAL);
            mProgressLayout.setPadding(40, 20, 40, 20);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            lp.gravity = Gravity.CENTER;

            mProgressLayout.setLayoutParams(lp);

            mProgressLayout.setVisibility(View.VISIBLE);

            // Black style: dark rounded background, white text and the loading_indeter spinner;
            // otherwise a light background, black text and the black spinner.
            if (isBlack) {
                addViewToProgressLayout(activity, R.drawable.corners_black, R.drawable.loading_indeter, info, Color.WHITE);
            } else {
                addViewToProgressLayout(activity, R.drawable.corners_white, R.drawable.loading_indeter_black, info, Color.BLACK);
            }

            mMain.addView(mProgressLayout);
        }
    }


    private void addViewToProgressLayout(Activity activity, int resIdOfBackground, int resIdOfIndeterminateDrawable, String info, int textColor) {
        // Each call creates a new ProgressBar and TextView and overwrites mProgressBar and
        // mContent, so those fields point at the latest box.
        mProgressLayout.setBackgroundDrawable(activity.getResources().getDrawable(resIdOfBackground));

        mProgressBar = new ProgressBar(activity);

        mProgressBar.setIndeterminateDrawable(activity.getResources().getDrawable(resIdOfIndeterminateDrawable));

        mProgressLayout.addView(mProgressBar);

        mContent = new TextView(activity);

        mContent.setText(info);
        // setTextSize with one argument uses sp units.
        mContent.setTextSize(12);
        mContent.setTextColor(textColor);

        mProgressLayout.addView(mContent);
    }

    public void show(final BaseUi activity, final String text, final boolean isBlack, final boolean isShowMask) {
        if (mMain != null) {
            // View changes go through runOnUiThread, so show may be called from any thread; off
            // the UI thread the work runs after this method returns.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing first means addProgressLayout's own removeView finds nothing left
                    // to remove.
                    mMain.removeAllViews();

                    addProgressLayout(activity, text, isBlack);

                    setMaskOnTouchListener(isShowMask);
                }
            });
        }
    }

    public void show(final BaseUi activity, final Integer stringResId, final boolean isBlack, final boolean isShowMask) {
        // A null resource id shows nothing.
        if (stringResId != null) {
            String text = activity.getString(stringResId);
            show(activity, text, isBlack, isShowMask);
        }
    }

    public void hide(final BaseUi activity) {
        if (mMain != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMain.removeAllViews();

                    // Resetting to false lets touches pass through to the content again.
                    setMaskOnTouchListener(false);
                }
            });
        }
    }

    private void setMaskOnTouchListener(final boolean isCuatomed) {
        mMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the full-screen mMain so views below get
                // none; false lets them through.
                return isCuatomed;
            }
        });
    }

    public static void showLoading(final BaseUi activity, final String text) {
        // Defaults to the black style with the touch mask on.
        showLoading(activity, text, true, true);
    }

    public static void showLoading(final BaseUi activity, final String text, boolean isBlack) {
        showLoading(activity, text, isBlack, true);
    }

    public static void showLoading(final BaseUi activity, final String text, boolean isBlack, boolean isShowMask) {
        try {
            activity.getLoadingUtil().show(activity, text, isBlack, isShowMask);
        } catch (Exception e) {
            LogUtil.e("LoadingUtil", "showLoading", e);
        }
    }

    public static void hideLoading(final BaseUi activity) {
        try {
            activity.getLoadingUtil().hide(activity);
        } catch (Exception e) {
            LogUtil.e("LoadingUtil", "hideLoading", e);
        }
    }
}
