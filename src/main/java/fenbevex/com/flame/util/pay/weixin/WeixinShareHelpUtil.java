/*
 * Binds a share button to WeChat sharing and a share reward. Tapping the button shows a loading
 * dialog, sends the web page and disables the button; tapping it while disabled shows a dialog
 * with the time left. A listener set on the shared WeixinSendUtil handles replies by showing a
 * toast. Unless the context is the left menu, a successful share requests a 1.0 credit when the
 * share interval had passed, then records the share, which refreshes the button; a failed share
 * hides the loading and re-enables the button. WeixinSendUtil keeps one listener, so the helper
 * made last receives all share replies.
 */
package fenbevex.com.flame.util.pay.weixin;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.json.JSONObject;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.model.UserProfileModel;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.menu.LeftMenuUtil;
import fenbevex.com.flame.util.pay.PayUtil;
import fenbevex.com.flame.util.volley.NetRequestUtil;
import fenbevex.com.flame.views.animateButtons.BaseAnimateButton;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class WeixinShareHelpUtil {
	private String contextTag;
	private WeixinSendUtil weixinSendUtil;
	private BaseUi activity;
	private BaseAnimateButton btn_share;
	private NetRequestUtil netRequestUtil;
	private UserStore userStore;
	public WeixinShareHelpUtil(BaseUi activity,final BaseAnimateButton btn_share,final String contextTag){
		init( activity, btn_share, contextTag);
	}
	public void init(BaseUi activity,final BaseAnimateButton btn_share,final String contextTag){
		this.contextTag=contextTag;
		this.activity=activity;
		netRequestUtil=BaseApp.getAppModel().getNetRequestUtil();
		userStore=BaseApp.getAppModel().getUserStore();
		this.btn_share=btn_share;
		weixinSendUtil=BaseApp.getAppModel().getWeixinSendUtil();
		weixinSendUtil.setWeixinLisenner(new WeixinSendUtil.WeixinLisenner() {
			@Override
			public void onResp(BaseResp resp) {
				// Only send-message replies are handled; other reply types from the same entry
				// point are ignored.
				if(resp!=null&&resp.getType()==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
					int result=WeixinSendUtil.getShareResultText(resp);
					if(getActivity()!=null){
						getActivity().toastLong(result);
					}
					
					// In the left-menu context only the toast is shown, and button state and
					// rewards are left alone.
					if(!contextTag.equals(LeftMenuUtil.TAG)&&btn_share!=null){
						if(resp.errCode==0&&netRequestUtil!=null&&userStore!=null&&userStore.getUser()!=null){
							boolean isShareTimePassed=false;
							// Read before updateLastShareTime records this share; null, meaning no
							// user profile, counts as not passed.
							if(isShareTimePassed()!=null&&isShareTimePassed()){
								isShareTimePassed=true;
							}
							if(isShareTimePassed){
								// The credit uses a fresh trade number from PayUtil and the tag
								// "share".
								netRequestUtil.addMoney(userStore.getUser().getUid(),1.0, PayUtil.getOutTradeNo(),"share");
							}
							// Runs after every successful share, rewarded or not, so the next
							// allowed share is measured from this one; it also refreshes the
							// button through updateShareButton.
							updateLastShareTime();
						}else{
							hideLoading();
							btn_share.setEnabled(true);
						} 
						
					}
					
					
				} 
				
			}
			
		});
	
		if(btn_share!=null){
			btn_share.setLisenner(new BaseLinnerLayoutView.Lisenner() {
				
				@Override
				public void onClick() {
					showLoading();
					sendWebPage();
					// The button stays disabled until a failed reply re-enables it or
					// updateShareButton finds the interval has passed.
					btn_share.setEnabled(false);
					
				}
			});
			btn_share.setDisEnabledLisenner(new BaseLinnerLayoutView.DisEnabledLisenner() {
				
				@Override
				public void onClick() {
					showNotifyDialog();
				}
			});
			
			
		}
	}
	
	public void sendWebPage() {
		weixinSendUtil.sendWebPage(getActivity()) ;
		
	}
	
	public void updateShareButton(){
		// With no user profile the result is null and the button is left as it is.
		if(isShareTimePassed()!=null){
			if(isShareTimePassed()){
				btn_share.setTextSize(24);
				btn_share.setEnabled(true);
			}else{
				LogUtil.d("WeixinShareHelpUtil", "updateShareButton", "contextTag="+contextTag);
				// A disabled button shows the countdown tip at size 14 in PayMainView and at size
				// 18 elsewhere; an enabled one uses size 24.
				if(contextTag.equals("PayMainView")){
					btn_share.setTextSize(14);
				}else{
					btn_share.setTextSize(18);
				} 
				btn_share.setEnabled(false);
				btn_share.setText(getTip());
			}
		}
		
	}
	
	
	/**
	 * Three-valued result: null when there is no user or profile, otherwise the profile's own
	 * answer.
	 */
	private Boolean isShareTimePassed(){
		Boolean result=null;
		if(userStore!=null&&userStore.getUser()!=null&&userStore.getUser().getUserProfileModel()!=null){
			UserProfileModel userProfileModel=userStore.getUser().getUserProfileModel();
			result=userProfileModel.isShareTimePassed(); 
		}
		return result;
	}
	private BaseUi getActivity() {
		return activity;
	}
	
	private void updateLastShareTime() {
		if(userStore!=null&&userStore.getUser()!=null){
			// A profile is created from an empty JSONObject so the share count and time can be
			// recorded even for a user without one.
			if(userStore.getUser().getUserProfileModel()==null){
				userStore.getUser().setUserProfileModel(new UserProfileModel(new JSONObject()));
			}
			UserProfileModel userProfileModel=userStore.getUser().getUserProfileModel();
			userProfileModel.increaseShareTimes();
			userProfileModel.setLastShareTime();
			updateShareButton();
		}
	}
	private void showLoading() {
		if(activity!=null){
			String str=this.getActivity().getResources().getString(R.string.mad_ave_loading);
			LoadingUtil.showLoading(activity, str, true, false);
		}
	}
	public void hideLoading(){
		if(activity!=null){
			// Any exception from hiding the loading dialog is ignored.
			try {
				LoadingUtil.hideLoading(activity);
			} catch (Exception e) {
				
			}
			
		}
	}
	
	private void showNotifyDialog(){
		String title=getActivity().getString(R.string.share_tip);
		String tip=getTip();
		String cancel=getActivity().getString(R.string.ok);
		// The alert has only one button, labelled with the ok string, no extra items, and a click
		// handler that does nothing; it can be dismissed by cancelling.
		AlertView mAlertView  = new AlertView(title, tip, cancel,new String[]{},null,
                getActivity(), AlertView.Style.Alert, new OnItemClickListener(){
            @Override
            public void onItemClick(Object o,int position){
            }
        }); 
		mAlertView.setCancelable(true);
        mAlertView.show();
        
	}
	
	private String getTip() {
		// Without a user profile the tip is just this prefix; otherwise the profile's
		// getCanShareTime value is appended.
		String tip="离下次可分享还有:";
		if(userStore!=null&&userStore.getUser()!=null&&userStore.getUser().getUserProfileModel()!=null){
			tip=tip+userStore.getUser().getUserProfileModel().getCanShareTime();
		}
		return tip;
	}
}
