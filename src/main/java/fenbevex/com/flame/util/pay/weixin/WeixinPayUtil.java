/*
 * Wraps the WeChat SDK for payment as a lazily created singleton. pay asks the server for prepay
 * data. The caller turns the response into a PayReq with getPayReq, can check it with
 * isPayReqComplate, and sends it to the WeChat app with payToWeixin. The app's reply reaches
 * onResp through the entry activity and is forwarded to the one registered listener; setting a new
 * listener replaces the old one.
 */
package fenbevex.com.flame.util.pay.weixin;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.volley.NetRequestUtil;

/**
 * 微信支付的的方法，封装成单例
 * 调用方法：
 *     1、WeixinPayUtil weixinPayUtil = WeixinPayUtil.get(context);
 * 		  weixinPayUtil.setWeixinPayLisenner(weixinPayLisenner);
 * 	2、boolean result = weixinPayUtil.pay("订单号","商品描述",价格);
 * 在onGetPayReqDataReturn中会获得经过服务器处理过的数据，这时就可以调用payToWeixin（payReq）方法真正进行支付
 *  3、boolean result= weixinPayUtil.payToWeixin(payReq);
 * 	4、weixinPayUtil.onResp(BaseResp resp);
 * 这个方法要放到WXEntryActivity的onResp里面
 *
 */
public class WeixinPayUtil {
	public static interface WeixinPayLisenner{
		public void onGetPayReqDataReturn(PayReq payReq);
		public void onResp(BaseResp data); 
	}
	NetRequestUtil netRequestUtil;
	Context context;
	public IWXAPI api;
	private WeixinPayLisenner weixinPayLisenner;
	protected static WeixinPayUtil instanse;
	
	protected WeixinPayUtil(Context context){
		netRequestUtil=BaseApp.getAppModel().getNetRequestUtil();
		this.context=context;
		api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
	}
	
	/**
	 * Not synchronized; the context from the first call is kept for the singleton's whole lifetime
	 * and contexts passed later are ignored.
	 */
	public static WeixinPayUtil get(Context context){
		if(instanse==null){
			instanse=new WeixinPayUtil(context);
		}
		return instanse;
		
	}
	
	//Activity中调用api.handleIntent(getIntent(), this);
	public boolean handleIntent(Intent intent,IWXAPIEventHandler handler){ 
		return api.handleIntent(intent, handler);
	}
	// 判断手机上的微信是否支持支付
	public boolean isCanPay(){
		// Compares the API level reported by the installed WeChat app with the minimum level the
		// SDK needs for payment.
		return api.getWXAppSupportAPI() >= com.tencent.mm.sdk.constants.Build.PAY_SUPPORTED_SDK_INT;
	}
		
	public boolean pay(String outTradeNo,String body,Double price){
		netRequestUtil.getWeixinPayReqData(outTradeNo, body, price); 
		return true;
		
	}
	
	public static PayReq getPayReq(NetResponseMode netResponseMode){
		PayReq result=null;
		// A null response or missing data yields null rather than an exception.
		if(netResponseMode==null||netResponseMode.data==null){
			return result;
		}
		result=new PayReq();
		JSONObject json = netResponseMode.data;
		// getString throws when any key is missing, so one absent field makes the whole result
		// null instead of a partly filled request.
		try {
			result.appId = json.getString("appid");
			result.partnerId = json.getString("partnerid");
			result.prepayId= json.getString("prepayid");
			result.nonceStr= json.getString("noncestr");
			result.timeStamp= json.getString("timestamp");
			result.packageValue= json.getString("package");
			result.sign= json.getString("sign"); 
			// extData gets a fixed non-empty value, so it always passes the extData check in
			// isPayReqComplate.
			result.extData= "app data"; // optional
		} catch (JSONException e) {
			LogUtil.e("WeixinUtil", "getPayReq", e);
			result=null;
		}
		return result;
		
	}
	
	public static boolean isPayReqComplate(PayReq payReq){
		if(payReq==null){
			return false;
		}
		// The request counts as complete only when all eight fields pass StringUtil.isSet.
		if(StringUtil.isSet(payReq.appId)&&StringUtil.isSet(payReq.partnerId)&&StringUtil.isSet(payReq.prepayId) 
				&&StringUtil.isSet(payReq.nonceStr)&&StringUtil.isSet(payReq.timeStamp)&&
				StringUtil.isSet(payReq.packageValue)&&StringUtil.isSet(payReq.sign)&&StringUtil.isSet(payReq.extData)){
			return true;
		}else{
			return false;
		}
	}

	public boolean payToWeixin(PayReq payReq) {
		// Returns true whatever sendReq reports.
		api.sendReq(payReq);
		return true;
		
	}
	
	public void onResp(BaseResp resp) { 
		if(resp==null){
			return;
		}
		LogUtil.d("WeixinUtil", "onResp", "resp.getType()="+resp.getType()+" resp.errCode="+resp.errCode+" resp.errStr="+resp.errStr); 
		if(weixinPayLisenner!=null){
			weixinPayLisenner.onResp(resp);
		}
	}

	public void setWeixinPayLisenner(WeixinPayLisenner weixinPayLisenner) {
		this.weixinPayLisenner = weixinPayLisenner;
	}
}
