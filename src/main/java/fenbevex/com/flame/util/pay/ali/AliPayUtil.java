/*
 * Runs an Alipay payment in two stages. pay builds a quoted key=value order string and passes it
 * to the network helper for signing. payToAli takes that order and its signature and runs the
 * SDK's PayTask on a background thread. The raw result is posted as message 1 to an AliPayHandler
 * made on the UI thread, which parses it with PayResult and reports through the listener: status
 * 9000 gives onPaySuccess plus a server verification request, 8000 gives onPayVerifying, and any
 * other status gives onPayFaild. Both entry points return false only while the handler does not
 * exist yet.
 */
package fenbevex.com.flame.util.pay.ali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.VerifyPayModel;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.pay.PayUtil;
import fenbevex.com.flame.util.volley.NetRequestUtil;

public class AliPayUtil {
	private final String TAG = this.getClass().getSimpleName();
	public static interface AliPayLisenner{
		public void onPaySuccess();
		public void onPayVerifying();
		public void onPayFaild(String msg);
		public void onVerifySuccess(VerifyPayModel verifyPayModel);
		public void onVerifyFaild();
	}
	NetRequestUtil netRequestUtil;
	private AliPayLisenner aliPayLisenner;
	@SuppressLint("HandlerLeak")
	private Handler mHandler;
	Activity activity;
	/**
	 * runOnUiThread runs the block at once when called on the UI thread and posts it otherwise, so
	 * mHandler can still be null just after construction; creating it there ties the handler, and
	 * every listener callback, to the main looper.
	 */
	public AliPayUtil(Activity activity){
		this.activity=activity;
		netRequestUtil=BaseApp.getAppModel().getNetRequestUtil();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHandler = new AliPayHandler();
			}
		});
	}
	
	public void setAliPayLisenner(AliPayLisenner aliPayLisenner) {
		this.aliPayLisenner = aliPayLisenner;
	}
	
	
	/**
	 * Returns true once the signing request is sent; no signed result comes back through this
	 * method, since payToAli takes the order string and signature as its own inputs.
	 */
	public boolean pay(String subject,String body,String price){
		boolean result=false;
		if(mHandler == null){
			LogUtil.e(TAG, "pay", "mHandler为空");
			return result;
		}
		String orderInfo = getOrderInfo(subject, body, price);
		netRequestUtil.signPay(orderInfo);
		return true;
	}
	
	public boolean payToAli(String orderInfo,String sign){
		boolean result=false;
		if(mHandler == null){
			LogUtil.e(TAG, "pay", "mHandler为空");
			return result;
		}
		try {
			// The signature is URL-encoded before it is appended; if UTF-8 were unsupported, the
			// exception is logged and the raw signature goes on unchanged.
			sign=URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "payToAli", e);
		}
		// With an encoded signature abc%2B the tail becomes &sign="abc%2B"&sign_type="RSA",
		// appended after the order fields.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
		final Runnable payRunnable = new Runnable() {  
			   @Override  
			   public void run() {  
			    // 构造PayTask 对象  
				   
				   LogUtil.d(TAG, "pay");
			    PayTask alipay = new PayTask(activity);  
			    // 调用支付接口，获取支付结果  
			    String result = alipay.pay(payInfo, true);  
			    Message msg=new Message();
			    msg.what=1;
			    msg.obj=result;

			    // Sending through mHandler moves result handling back to the UI thread, where the
			    // listener is called.
			    mHandler.sendMessage(msg);

			   }  
		};
		
		// The UI thread only starts the worker thread, and payToAli returns true without waiting
		// for the payment.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// 在新线程中调用支付
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		});
		
		
		return true;

	}
	
	
	 /** 
     * create the order info. 创建订单信息 
     * subject 物品名字
     * body 物品描述 
     * price 价格
     */  
    public String getOrderInfo(String subject, String body, String price) {  
       // 合作者身份ID  
       String orderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";  
  
       // 卖家支付宝账号  
       orderInfo += "&seller_id=" + "\"" + "seller@shop.example" + "\"";  
  
       // 商户网站唯一订单号  
       orderInfo += "&out_trade_no=" + "\"" + PayUtil.getOutTradeNo() + "\"";  
  
       // 商品名称  
       orderInfo += "&subject=" + "\"" + subject + "\"";  
  
       // 商品详情  
       orderInfo += "&body=" + "\"" + body + "\"";  
  
       // 商品金额  
       orderInfo += "&total_fee=" + "\"" + price + "\"";  
  
       // 服务器异步通知页面路径  
       orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm" + "\"";  
  
       // 服务接口名称， 固定值  
       orderInfo += "&service=\"mobile.securitypay.pay\"";  
  
       // 支付类型， 固定值  
       orderInfo += "&payment_type=\"1\"";  
  
       // 参数编码， 固定值  
       orderInfo += "&_input_charset=\"utf-8\"";  
  
       // 设置未付款交易的超时时间：30分钟  
       orderInfo += "&it_b_pay=\"30m\"";  
  
       // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径  
       orderInfo += "&return_url=\"m.alipay.com\"";  
  
       LogUtil.d(TAG, "getOrderInfo",""+orderInfo) ;
       return orderInfo;  
    }  
  
    /** 
     * get the sign type we use. 获取签名方式 
     *  
     */  
    private  String getSignType() {  
       String getSignType = "sign_type=" + "\"" + "RSA" + "\"";  
       return getSignType;  
    }  

	public class AliPayHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				LogUtil.d(TAG, "mHandler msg=",(String) msg.obj) ;
				PayResult payResult = new PayResult((String) msg.obj);  
				// 支付宝返回此次支付结果及加签  
				String resultInfo = payResult.getResult();
				LogUtil.d(TAG, "mHandler resultInfo=",resultInfo) ;

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功  
				
				
				if (TextUtils.equals(resultStatus, "9000")) {  
					LogUtil.d(TAG, "handleMessage","支付成功") ;
					// With no listener set, a 9000 result is only logged and no verification
					// request is sent.
					if (aliPayLisenner != null) {
						UserStore userStore=BaseApp.getAppModel().getUserStore();
						// Verification needs the user's uid, so a missing user is reported as a
						// failure instead of a success.
						if(userStore.getUser()==null){
							LogUtil.e(TAG, "AliPayHandler", "userStore中没有此用户信息");
							aliPayLisenner.onPayFaild("userStore中没有此用户信息");
							return;
						} 
						aliPayLisenner.onPaySuccess();
						// 向服务器请求验证支付结果
						netRequestUtil.verifyPay(userStore.getUser().getUid(),resultInfo);
					}
				} else { 
					// “8000”代表支付结果还在等待确认  
					if (TextUtils.equals(resultStatus, "8000")) {  
						LogUtil.e(TAG, "handleMessage","支付结果确认中") ;
						if(aliPayLisenner!=null){
							aliPayLisenner.onPayVerifying();
						}
						
					} else {  
						// 其他值判断为支付失败  
						LogUtil.e(TAG, "handleMessage","支付失败") ;
						if(aliPayLisenner!=null){
							aliPayLisenner.onPayFaild("支付失败");
						} 
					}  
				} 
				break;  
			}
			default:
				break;
			}
			
		}
	}

	

}
