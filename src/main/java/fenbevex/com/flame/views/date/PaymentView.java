/*
 * Presents the payment methods for an amount set by show and starts the chosen payment through
 * PayUtil. The list holds an Ali entry and, when WeixinPayUtil reports it can pay, a Weixin entry.
 * Tapping an entry shows the loading indicator and runs checkHowMuch before starting that payment.
 * A verified Ali result credits the user's money in UserStore, toasts, notifies the main
 * activity's dialog util and hides the dialog. Weixin results pass through onResp, guarded by
 * isWeixinPaying, and a success sends the amount and the outTradeNo generated for that attempt to
 * the server through NetRequestUtil.addMoney. On both paths a failure hides the loading indicator.
 */
package fenbevex.com.flame.views.date;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.model.VerifyPayModel;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.pay.PayUtil;
import fenbevex.com.flame.util.pay.PayViewUtil;
import fenbevex.com.flame.util.pay.ali.AliPayUtil;
import fenbevex.com.flame.util.pay.weixin.WeixinPayUtil;
import fenbevex.com.flame.util.volley.NetRequestUtil;

public class PaymentView extends DialogView {
    private final String TAG = getClass().getSimpleName();

    Button btn_return;

    TextView tv_money;

    ListView listView;

    /**
     * Amount to pay, replaced only by show with a non-null argument. checkHowMuch rejects zero or
     * less, and in the debug pay mode overwrites it with 0.01.
     */
    Double howMuch = 0d;

    String yuan = "元";
    String will_be_paid = "将要付费";

    PayViewUtil payViewUtil;

    /**
     * Trade number generated for each Weixin attempt and sent again in onWeixinPaySuccess to
     * report the top-up.
     */
    String outTradeNo;

    PayUtil payUtil;

    /**
     * Set when a Weixin payment starts and cleared by its first pay response. While it is false,
     * onResp ignores every response.
     */
    boolean isWeixinPaying = false;

    NetRequestUtil netRequestUtil;

    WeixinPayUtil weixinPayUtil;

    public PaymentView(Context context) {
        super(context, null, R.layout.view_payment);

        initViews();
    }

    public PaymentView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_payment);

        // Read before initViews because getData checks weixinPayUtil to decide whether to list the
        // Weixin entry.
        netRequestUtil = BaseApp.getAppModel().getNetRequestUtil();
        weixinPayUtil = BaseApp.getAppModel().getWeixinPayUtil();

        initViews();
        initPayUtil();
    }

    /**
     * 初始化支付工具类
     */
    private void initPayUtil() {
        // PayUtil is built with the activity and given one listener per payment provider. Both
        // listeners act on this view's fields and loading indicator.
        payUtil = new PayUtil(getActivity());

        //初始化阿里支付监听器
        payUtil.setAliPayLisenner(new AliPayUtil.AliPayLisenner() {
            @Override
            public void onPaySuccess() {
            }

            @Override
            public void onPayVerifying() {
                LogUtil.d(TAG, "ali", "onPayVerifying");
            }

            @Override
            public void onPayFaild(String msg) {
                hideLoading();
                LogUtil.e(TAG, "ali", "onPayFaild");
            }

            @Override
            public void onVerifySuccess(VerifyPayModel result) {
                // Only a non-null result whose isRight is true credits totalMonney to the user
                // store. Any other result just clears the loading indicator.
                if (result != null && result.isRight()) {
                    UserStore userStore = BaseApp.getAppModel().getUserStore();
                    userStore.changeUserMoney(result.totalMonney);

                    hideLoading();

                    if (getBaseUi() != null) {
                        // The toast text is the pay_success string followed by the credited
                        // amount.
                        String pay_success = getContext().getString(R.string.pay_success) + result.totalMonney;
                        getBaseUi().toast(pay_success);
                    }

                    if(getInterfaceMainActivity() != null ){
                        getInterfaceMainActivity().getDialogUtil().onPayVerifySuccess(result);
                    }

                    hide(false);
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onVerifyFaild() {
                hideLoading();
                LogUtil.e(TAG, "ali", "onVerifyFaild");
            }
        });

        //初始化微信支付监听器
        payUtil.setWeixinPayLisenner(new WeixinPayUtil.WeixinPayLisenner() {
            @Override
            public void onGetPayReqDataReturn(PayReq payReq) {

            }

            @Override
            public void onResp(BaseResp resp) {
                if (isWeixinPaying) {
                    LogUtil.d(TAG, "onResp", "resp.getType()=" + resp.getType() + " resp.errCode=" + resp.errCode);

                    // 5 为微信支付的返回类型
                    if (resp.getType() == 5 && isWeixinPaying) {
                        // Cleared before the result is handled, so a repeated response for the
                        // same payment is ignored.
                        isWeixinPaying = false;
                        int result = R.string.weixin_errcode_unknown;

                        switch (resp.errCode) {
                            // Success returns early without a toast and keeps the loading
                            // indicator on while onWeixinPaySuccess reports the payment to the
                            // server.
                            case BaseResp.ErrCode.ERR_OK:
                                onWeixinPaySuccess(resp);
                                return;
                            case BaseResp.ErrCode.ERR_USER_CANCEL:
                                result = R.string.weixin_errcode_cancel;
                                break;
                            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                                result = R.string.weixin_errcode_deny;
                                break;
                            default:
                                result = R.string.weixin_errcode_unknown;
                                break;
                        }


                        // Cancel and deny get their own messages, and every other code falls back
                        // to the unknown-error text.
                        LogUtil.e(TAG, "onResp", "错误码=" + resp.errCode);
                        toast(result);

                        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                            hideLoading();
                        }

                    }

                }
            }
        });
    }


    /**
     * 微信支付成功后，向服务器提交充值
     */
    private void onWeixinPaySuccess(BaseResp resp) {
        // Reports the payment only when both the amount and the trade number stored by
        // onWeixinClick are present. Without a stored user it toasts the unknown-error text and
        // clears loading instead.
        if (resp != null) {

            String errStr = resp.errStr;

            // Falls back to the app model when the field is still null.
            if (netRequestUtil == null) {
                netRequestUtil = BaseApp.getAppModel().getNetRequestUtil();
            }

            if (howMuch != null && !StringUtil.isEmpty(outTradeNo)) {
                UserStore userStore = BaseApp.getAppModel().getUserStore();
                if (userStore.getUser() == null) {
                    LogUtil.e(TAG, "onWeixinPaySuccess", "userStore中没有此用户信息");
                    toast(R.string.weixin_errcode_unknown);
                    hideLoading();
                } else {
                    // The last argument names the payment channel that the request sends.
                    netRequestUtil.addMoney(userStore.getUser().getUid(), howMuch, outTradeNo, "Weixin");
                }
            }
        }
    }

    /**
     * 点击支付宝
     */
    private void onAliClick() {
        if (checkHowMuch()) {
            // The Ali payment gets howMuch as text formatted by StringUtil.getMoneyFormat, while
            // the Weixin payment receives the Double directly.
            String money = StringUtil.getMoneyFormat(howMuch);

            payUtil.payByAli(money);

            LogUtil.d(TAG, "onAliClick");
        }
    }

    /**
     * 点击微信支付
     */
    private void onWeixinClick() {
        if (checkHowMuch()) {
            // A new trade number is taken for every attempt and stored before paying, so the
            // response handler reports the number of the payment that just ran.
            outTradeNo = PayUtil.getOutTradeNo();

            isWeixinPaying = true;

            payUtil.payByWeixin(outTradeNo, howMuch);
        }
    }

    /**
     * 点击网银支付
     */
    private void onWangYinClick() {
        if (checkHowMuch()) {
            LogUtil.d(TAG, "onWangYinClick");
        }
    }

    /**
     * 检查钱数是否有效
     */
    private boolean checkHowMuch() {
        // A zero or negative amount clears the loading indicator shown by the list tap and stops
        // the payment. A debug build with C.isPay1Jiao set replaces the amount with 0.01 before
        // either payment starts.
        if (howMuch <= 0) {
            hideLoading();

            LogUtil.e(TAG, "onAliClick", "钱数不大于0");

            return false;
        } else if (C.isDebug(getActivity()) && C.isPay1Jiao) {
            howMuch = 0.01d;
        }
        return true;
    }

    /**
     * 初始化view
     */
    private void initViews() {
        initListView();

        yuan = getContext().getString(R.string.yuan2);
        will_be_paid = getContext().getString(R.string.will_be_paid);

        tv_money = bindView(R.id.tv_money);

        btn_return = bindView(R.id.btn_return, true);
        payViewUtil = new PayViewUtil();
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        listView = bindView(R.id.lv_payment);

        // SimpleAdapter copies each item's title and img values into the title and image views of
        // item_payment.
        SimpleAdapter adapter = new SimpleAdapter(getContext(), getData(), R.layout.item_payment,
                new String[]{"title", "img"}, new int[]{R.id.title, R.id.image});
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loading is shown before the switch. Each payment path, or checkHowMuch when the
                // amount is rejected, is responsible for hiding it again.
                showLoading("", true);

                // Positions follow the order built by getData: 0 is Ali and 1 is Weixin.
                switch (position) {
                    case 0:
                        onAliClick();
                        break;
                    case 1:
                        onWeixinClick();
                        break;
                    case 2:
                        onWangYinClick();
                        break;
                }
            }
        });
    }

    /**
     * 获取列表的数据
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        // Ali is always listed first. Weixin follows only when weixinPayUtil exists and isCanPay
        // is true, which keeps list positions in step with the switch in initListView.
        addItem(list, "支付宝", R.drawable.icon_alipay);

        if(weixinPayUtil != null && weixinPayUtil.isCanPay()){
            addItem(list, "微信支付", R.drawable.icon_weixin_pay);
        }

        return list;
    }

    private void addItem(List<Map<String, Object>> list, String title, int iconR) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", title);
        map.put("img", iconR);
        list.add(map);
    }

    public void show(Activity activity, long delayMillis, int vibrateTime, Double howMuch) {
        if (howMuch != null) {
            this.howMuch = howMuch;
        }

        // The title shows the intValue of the amount, e.g. 50.0 appears as will_be_paid, 50 and
        // the suffix. A null argument keeps the previous amount.
        String title = will_be_paid + this.howMuch.intValue() + yuan;
        if (tv_money != null) {
            tv_money.setText(title);
        }

        super.show(activity, delayMillis, vibrateTime);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaves the window with its activity, so its pay helper takes no more net responses.
        BaseApp.getAppModel().getEventBus().unregister(payUtil);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
        }
    }

    /**
     * Going back hides this dialog and reopens the amount dialog rather than the pay main dialog.
     */
    @Override
    public boolean onBackPressed() {
        hide(false);

        payViewUtil.showPayHowMuchDialog();

        return true;
    }
}
