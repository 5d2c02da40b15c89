/*
 * Shares the app's download page to WeChat through a singleton around the SDK. The public
 * sendWebPage picks a random title from a string array, uses the app name as description and the
 * app icon as thumbnail, and sends a web-page request to the timeline. WeChat's reply comes back
 * through handleIntent and onResp and goes to the single registered listener. getShareResultText
 * maps a reply's error code to a string resource for display.
 */
package fenbevex.com.flame.util.pay.weixin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Random;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.image.ImageUtil;
import fenbevex.com.flame.util.volley.NetRequestUtil;

/**
 * 微信分享的方法，封装成单例
 */
public class WeixinSendUtil {
	public static interface WeixinLisenner{
		public void onResp(BaseResp data); 
	}
	NetRequestUtil netRequestUtil;
	Context context;
	public IWXAPI api;
	private WeixinLisenner weixinLisenner;
	protected static WeixinSendUtil instanse;
	
	
	protected WeixinSendUtil(Context context){
		netRequestUtil=BaseApp.getAppModel().getNetRequestUtil();
		this.context=context;
		api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
	}
	
	/**
	 * Not synchronized; the first caller's context is kept and later contexts are ignored.
	 */
	public static WeixinSendUtil get(Context context){
		if(instanse==null){
			instanse=new WeixinSendUtil(context);
		}
		return instanse;
		
	}
	
	//Activity中调用api.handleIntent(getIntent(), this);
	public boolean handleIntent(Intent intent,IWXAPIEventHandler handler){ 
		return api.handleIntent(intent, handler);
	}
	
	public void onResp(BaseResp resp) { 
		if(resp==null){
			return;
		}
		LogUtil.d("WeixinSendUtil", "onResp", "resp.getType()="+resp.getType()+" resp.errCode="+resp.errCode+" resp.errStr="+resp.errStr); 
		if(weixinLisenner!=null){
			weixinLisenner.onResp(resp);
		}
	}

	public void setWeixinLisenner(WeixinLisenner weixinLisenner) {
		this.weixinLisenner = weixinLisenner;
	}
	
	public static int  getShareResultText(BaseResp resp){
		int result;
		// Only success, user cancel and auth denied get their own text; every other code maps to
		// the unknown-result string.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result=R.string.weixin_share_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result=R.string.weixin_share_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result=R.string.weixin_share_deny;
			break;
		default:
			result=R.string.weixin_share_unknown;
			break;
		}
		return result;
	}
	
	public void sendWebPage(Context context) {
		String [] titles=context.getResources().getStringArray(R.array.share_titles);
		Random rand = new Random();
		// nextInt gives an index in [0, length), so for three titles it is 0, 1 or 2; an empty
		// array would make nextInt throw IllegalArgumentException.
		int randNum = rand.nextInt(titles.length);
		String title = titles [randNum];
		String discription = context.getResources().getString(R.string.app_name);
		// true picks the timeline scene rather than a chat session.
		sendWebPage(context, "http://a.app.qq.com/o/simple.jsp?pkgname=fenbevex.com.flame", title, discription, true);
	}
	
    private void sendWebPage(Context context, String webPageUrl, String title, String description, boolean isTimelineCb) {  
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webPageUrl;  
        WXMediaMessage msg = new WXMediaMessage(webpage);  
        msg.title = title;  
        msg.description = description;  
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.flame_icon);  
        msg.thumbData = ImageUtil.bitmapToBytes(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();  
        // The transaction id is the type followed by the current milliseconds, so at millis 1234
        // it is "webpage1234", which keeps ids distinct between sends.
        req.transaction = buildTransaction("webpage");  
        req.message = msg;  
        // isTimelineCb chooses between WXSceneTimeline and WXSceneSession.
        req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;  
        api.sendReq(req);
    }  
    private String buildTransaction(final String type) {  
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
    } 

}
