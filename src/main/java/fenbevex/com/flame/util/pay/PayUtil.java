/*
 * Routes payment-related server responses to the Alipay and WeChat Pay helpers. Each
 * NetResponseStore change is dispatched on the response key to sign-and-pay, verification, or
 * WeChat request handling. A listener given to a setter is kept here and also passed to the
 * matching helper, so one callback receives both the helper's events and the verify or request
 * results from this class. Static helpers build order numbers, compute a recharge bonus, and
 * decide from UserStore and DateStore whether payment is needed or the balance is enough.
 */
package fenbevex.com.flame.util.pay;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.model.SignModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.VerifyPayModel;
import fenbevex.com.flame.stores.DateStore;
import fenbevex.com.flame.stores.NetResponseStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.pay.ali.AliPayUtil;
import fenbevex.com.flame.util.pay.weixin.WeixinPayUtil;

/**
 * Every instance registers itself on the app event bus, so each live instance handles every net
 * response; PaymentView unregisters its own when it leaves the window.
 */
public class PayUtil {

    Activity activity;
    AliPayUtil aliPayUtil;
    WeixinPayUtil weixinPayUtil;
    private AliPayUtil.AliPayLisenner aliPayLisenner;
    private WeixinPayUtil.WeixinPayLisenner weixinPayLisenner;

    public PayUtil(Activity activity) {
        this.activity   = activity;
        aliPayUtil      = new AliPayUtil(activity);
        // Taken from AppModel instead of being built per instance like aliPayUtil.
        weixinPayUtil   = BaseApp.getAppModel().getWeixinPayUtil();

        BaseApp.getAppModel().getEventBus().register(this);
    }

    /**
     * 1, 处理支付宝签名
     * 2, 处理支付宝验证
     * 3, 处理微信支付请求数据
     */
    public void onEvent(NetResponseStore.ChangeEvent e) {
        onNetResponseStoreUpdate();
    }

    private void onNetResponseStoreUpdate(){
        NetResponseStore netResponseStore = BaseApp.getAppModel().getNetResponseStore();

        NetResponseMode netResponseMode = netResponseStore.getMode();

        LogUtil.d("PayUtil","onNetResponseStoreUpdate"
                             ,"netResponseMode.key="+netResponseMode.key);

        // Keys not listed are ignored; a null key would throw NullPointerException.
        switch (netResponseMode.key){
            //  ------------APP_ALI_PAY_SIGN---------------------------------
            // 支付宝签名 KEY_SIGN
            case "KEY_SIGN" :

                SignModel signModel = new SignModel(netResponseMode);
                // Alipay payment starts only when the sign response is complete; otherwise the
                // response is dropped without a callback.
                if (signModel.isComplate())
                    aliPayUtil.payToAli(signModel.content,signModel.sign);
                break;

                //  ------------APP_ALI_PAY_VERIFY--------------------------------
            case "KEY_VERIFY_PAY":
            // Both keys are parsed as VerifyPayModel and produce the same callbacks; without a
            // listener the result is discarded.
            case "KEY_ADD_MONEY":
                VerifyPayModel verifyPayModel = new VerifyPayModel(netResponseMode);

                if (aliPayLisenner != null) {
                    if (verifyPayModel.isRight()) {
                        aliPayLisenner.onVerifySuccess(verifyPayModel);
                    }
                    else {
                        aliPayLisenner.onVerifyFaild();
                    }
                }
                break;

            case "KEY_GET_WEIXIN_PAY_REQ_DATA":
                PayReq payReq = WeixinPayUtil.getPayReq(netResponseMode);

                if (weixinPayLisenner != null) {
                    // The listener gets the request data before the completeness check, so it also
                    // sees incomplete requests; only complete ones are sent to WeChat.
                    weixinPayLisenner.onGetPayReqDataReturn(payReq);
                }

                if (WeixinPayUtil.isPayReqComplate(payReq)) {
                    weixinPayUtil.payToWeixin(payReq);
                }
                break;
        }
    }

    public void setAliPayLisenner(AliPayUtil.AliPayLisenner aliPayLisenner) {
        this.aliPayLisenner = aliPayLisenner;
        aliPayUtil.setAliPayLisenner(aliPayLisenner);
    }

    public void setWeixinPayLisenner(WeixinPayUtil.WeixinPayLisenner payLisenner){
        this.weixinPayLisenner = payLisenner;
        weixinPayUtil.setWeixinPayLisenner(payLisenner);
    }

    public static String getOutTradeNo() {
        // The order number is a 10-digit MMddHHmmss timestamp plus a random int, cut to 15
        // characters. For example, "0314153005" + "1234567890" gives "031415300512345". nextInt
        // can be negative, so a minus sign can appear right after the timestamp.
        SimpleDateFormat sdf      = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date             date     = new Date();
        String               key      = sdf.format(date);
        Random rand       = new Random();
        key += rand.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    public boolean payByAli(String howMuch) {
        // Fixed subject and body text; the amount is passed through as a string.
        boolean  result = aliPayUtil.pay("约会费","猎艳-约会费",howMuch);
        return result;
    }
    //订单号　价格　
    public boolean payByWeixin(String outTradeNo,Double howMuch){
        boolean result = weixinPayUtil.pay(outTradeNo,"猎艳-约会费",howMuch);
        return result;
    }

    /**
     *
     * @param money 充值钱
     * @return 赠送金额
     */
    public static  int getPresent(int money) {
        // Bonus per full 100 is 40, per remaining 50 is 16, per remaining 10 is 2, and anything
        // under 10 adds nothing. For example, 260 gives y_100=2, remainder 60, y_50=1, remainder
        // 10, y_10=1, so 80+16+2=98. A negative amount gives 0.
        if(money < 0)
            return 0;
        int y_100 = money / 100;
        money %= 100;
        int y_50 = money / 50;
        money %= 50;
        int y_10 = money / 10;
        int present = 40 * y_100 + 16 * y_50 + 2 * y_10;
        return present;
    }

    public static  boolean isNeedPay() {
        DateStore dateStore = BaseApp.getAppModel().getDateStore();
        UserStore userStore = BaseApp.getAppModel().getUserStore();
        // A missing store, current date or user counts as needing payment.
        if (dateStore == null || dateStore.getCurrentDate() == null
                || userStore == null || userStore.getUser() == null)
            return true;
        else {
            UserModel userModel = userStore.getUser();
            DateModel dateModel = dateStore.getCurrentDate();
            // Otherwise payment is needed only when the user's sex is 1, the date state is 0 or 1,
            // and the store reports dates.
            if (userModel.getSex() == 1
                    && (dateModel.dateState == 0 || dateModel.dateState == 1)
                    && dateStore.isHasDates()) {
                    return true;
            }
            else {
                return false;
            }

        }


    }

    public static boolean isHasDates() {
        boolean result;
        DateStore dateStore = BaseApp.getAppModel().getDateStore();
        // A missing DateStore is treated as having dates.
        if (dateStore == null)
            result = true;
        else {
            LogUtil.d("PayUtil","isHasDates"," dateStore.isHasDates()="+dateStore.isHasDates());
            result = dateStore.isHasDates();
        }
        return  result;
    }

    public static  boolean isMoneyEnouth() {
        Float money = getMoney();
        // An unknown balance counts as not enough; the threshold is 6.0, so exactly 6.0 is enough.
        if (null == money) {
            return false;
        }
        else {
            if (money < 6.0F)
                return false;
            else
                return true;
        }
    }

    private static Float getMoney() {
        UserStore userStore = BaseApp.getAppModel().getUserStore();
        // Null when the store or user is absent, which isMoneyEnouth treats as not enough.
        if (userStore == null || userStore.getUser() == null)
            return null;
        else {
            UserModel userModel = userStore.getUser();
            return userModel.getMoney();
        }
    }

}
