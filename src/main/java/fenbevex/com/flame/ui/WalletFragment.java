/*
 * Wallet page that shows the account balance with the currency symbol from StringUtil. It also has
 * a top-up button that opens a pay dialog, a share button, and a title bar that switches back to
 * the card fragment. The caller drives the page through init: views are built once, the share
 * helper is set up, and the balance is refreshed from the UserStore when a main activity is
 * present. The balance text is reset to the symbol plus "0.00" on each update and is replaced only
 * when the user model has a money value.
 */
package fenbevex.com.flame.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fenbevex.com.flame.R;
import fenbevex.com.flame.actions.FragmentActions;
import fenbevex.com.flame.base.BaseFragment;
import fenbevex.com.flame.model.FragmentModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.DialogUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.pay.weixin.WeixinShareHelpUtil;
import fenbevex.com.flame.views.CustomButton.TitleBarView;
import fenbevex.com.flame.views.animateButtons.BaseAnimateButton;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class WalletFragment extends BaseFragment {

    private final String TAG="WalletFragment";
    DialogUtil dialogUtil;
    TitleBarView titleBarView;
    TextView tv_wallet_account_balance;
    BaseAnimateButton btn_add_money;

    BaseAnimateButton btn_share;

    FragmentActions fragmentActions;
    WeixinShareHelpUtil weixinShareHelpUtil;

    String currencySymbol;

    /**
     * The last value read in update. When it is null, the default zero text stays.
     */
    private Float money;

    @Override
    public View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallet, container, false);
    }

    @Override
    protected void afterInflaterView() {

    }

    /**
     * init can run repeatedly. Data and views are built only on the first call, the share helper
     * only when isUpdate is false. The dialog helper, the balance refresh and hideLoading are taken
     * only while attached to the main activity.
     */
    public void init(UserStore userStore,boolean isUpdate) {
        if(!isInit){
            showLoading();
            isInit = true;
            // initData runs before initViews because initViews calls initText, which reads
            // currencySymbol. In the other order the balance would read "null0.00".
            initData();
            initViews();
        }

        if(!isUpdate)initWeixinShare();


        if (getMainActivity() != null) {
            // The top-up click handler uses dialogUtil, which is assigned only here.
            dialogUtil = getMainActivity().dialogUtil;
            update(userStore);
            hideLoading();
        }

    }

    private void initData() {
        fragmentActions = new FragmentActions();
        currencySymbol = StringUtil.getCurrencySymbol(getContext());
    }

    private void initViews() {
        titleBarView = bindView(R.id.title_bar);
        titleBarView.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onClose();
            }
        });
        tv_wallet_account_balance = bindView(R.id.tv_wallet_account_balance);

        btn_add_money = bindView(R.id.btn_add_money);
        btn_add_money.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                hideLoading();
                dialogUtil.showPayHowMuchView(0L,false);
            }
        });

        btn_share = bindView(R.id.btn_share);
        initText();

    }

    private void initWeixinShare() {
        if(weixinShareHelpUtil==null){
            // The first call constructs the helper. Later calls re-initialise the same helper with
            // the current activity and share button.
            weixinShareHelpUtil = new WeixinShareHelpUtil(getMainActivity(),btn_share, TAG);
        }else {
            weixinShareHelpUtil.init(getMainActivity(),btn_share, TAG);
        }
    }

    private void update(UserStore userStore){
        // The text is first reset to the zero balance. A null user then leaves "0.00", and a null
        // money leaves strMoney at that default.
        String strMoney = initText();
        UserModel userModel = userStore.getUser();
        if (userModel != null) {
            money= userModel.getMoney();
            if(money!=null){
                LogUtil.d(TAG,"update","money="+money);
                // The Float is widened to double for getMoneyFormat. The result is prefixed with
                // the symbol read once in initData.
                strMoney = currencySymbol + StringUtil.getMoneyFormat((double) money);
            }
            tv_wallet_account_balance.setText(strMoney);
            // The share button is refreshed only once the helper exists, which needs an earlier
            // init call with isUpdate false.
            if(weixinShareHelpUtil!=null){
                weixinShareHelpUtil.updateShareButton();
            }
        }
    }

    private String initText() {
        String strMoney = currencySymbol + "0.00";
        tv_wallet_account_balance.setText(strMoney);
        return strMoney;
    }

    //关闭钱包界面
    private void onClose() {
        hideLoading();
        String fragmentKey = "FRAGMENT_KEY_CARD_FROM_MENU";
        FragmentModel fragmentModel = new FragmentModel(fragmentKey, null);
        // A FragmentModel with the card key and a null second argument asks FragmentActions to
        // switch to the card fragment.
        fragmentActions.changeFragment(fragmentModel);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The switch has only a default branch, so clicks are handled only by the base class.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
