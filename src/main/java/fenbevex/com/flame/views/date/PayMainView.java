/*
 * Shows the pay main dialog with two avatar images and two actions. The add-money action closes
 * this dialog and opens the amount dialog through PayViewUtil, while the share button is driven by
 * WeixinShareHelpUtil. On each show the share helper is created or re-initialised with the current
 * base UI, then its button is refreshed, and the avatars of the user and of the current date's
 * match are loaded. Both the add-money path and back hide the share helper's loading indicator
 * before hiding the dialog. onPayVerifySuccess refreshes the share button after a verified
 * payment.
 */
package fenbevex.com.flame.views.date;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.VerifyPayModel;
import fenbevex.com.flame.stores.DateStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.pay.PayViewUtil;
import fenbevex.com.flame.util.pay.weixin.WeixinShareHelpUtil;
import fenbevex.com.flame.views.animateButtons.BaseAnimateButton;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class PayMainView extends DialogView {
    private final String TAG = getClass().getSimpleName();

    Button btn_return;

    BaseAnimateButton btn_add_money;

    BaseAnimateButton btn_share;

    PayViewUtil payViewUtil;

    /**
     * Created by the first initWeixinShare call that finds both the base UI and btn_share, and
     * reused after that. It stays null while either is missing.
     */
    WeixinShareHelpUtil weixinShareHelpUtil;

    public PayMainView(Context context) {
        super(context, null, R.layout.view_pay_main);

        initViews();
    }

    public PayMainView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_pay_main);

        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        btn_return = bindView(R.id.btn_return, true);
        payViewUtil = new PayViewUtil();

        btn_add_money = bindView(R.id.btn_add_money);
        btn_add_money.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                // Clears the dialog's own loading indicator. onSubmit then clears the share
                // loading and swaps to the amount dialog.
                hideLoading();
                onSubmit();
            }
        });

        btn_share = bindView(R.id.btn_share);

        // This runs again on every show, so a helper that could not be created here is created
        // once getBaseUi returns a value.
        initWeixinShare();
    }

    /**
     * 初始化微信分享
     */
    private void initWeixinShare() {
        // When the base UI or the share button is missing, this logs and leaves the helper
        // unchanged.
        if (getBaseUi() == null) {
            LogUtil.e(TAG, "show", "getBaseUi返回空");
        } else if (btn_share == null) {
            LogUtil.e(TAG, "show", "btn_share空");
        } else {
            if (weixinShareHelpUtil == null) {
                weixinShareHelpUtil = new WeixinShareHelpUtil(getBaseUi(), btn_share, TAG);
            } else {
                weixinShareHelpUtil.init(getBaseUi(), btn_share, TAG);
            }
        }
    }

    @Override
    public void show(final Activity activity, long delayMillis, int vibrateTime) {
        // The refresh is posted to the activity's UI thread and the dialog is shown right after.
        // With a null activity nothing happens at all.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initWeixinShare();

                    weixinShareHelpUtil.updateShareButton();

                    updateAvatar();
                }
            });

            super.show(activity, delayMillis, vibrateTime);
        }
    }

    /**
     * 更新图片头像
     */
    private void updateAvatar() {
        UserStore userStore = BaseApp.getAppModel().getUserStore();
        DateStore dateStore = BaseApp.getAppModel().getDateStore();

        // Each avatar is set only when its whole chain of store objects and the URL are present.
        // Otherwise that image is left as it was.
        if (userStore.getUser() != null
                && userStore.getUser().getAvatar_big() != null) {
            setImage1Url(getContext(), userStore.getUser().getAvatar_big());
        }

        if (dateStore.getCurrentDate() != null && dateStore.getCurrentDate().matchUser != null
                && dateStore.getCurrentDate().matchUser.getAvatar_big() != null) {
            setImage2Url(getContext(), dateStore.getCurrentDate().matchUser.getAvatar_big());
        }

    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
        }
    }

    /**
     * Clears the share loading, hides this dialog, then has PayViewUtil open the amount dialog.
     */
    private void onSubmit() {
        hideWeixinShareLoading();

        hide(false);

        payViewUtil.showPayHowMuchDialog();

    }

    /**
     * Clears the share loading and hides the dialog; it returns true in every case.
     */
    @Override
    public boolean onBackPressed() {
        hideWeixinShareLoading();

        hide(false);

        return true;
    }

    /**
     * 隐藏微信分享的loading
     */
    private void hideWeixinShareLoading() {
        if (weixinShareHelpUtil != null) {
            weixinShareHelpUtil.hideLoading();
        }
    }

    /**
     * Clears any share loading and refreshes the share button for a verified payment.
     */
    public void onPayVerifySuccess(VerifyPayModel verifyPayModel) {
        LogUtil.d(TAG, "onPayVerifySuccess", "");

        hideWeixinShareLoading();

        //更新分享按钮内容
        weixinShareHelpUtil.updateShareButton();
    }
}
