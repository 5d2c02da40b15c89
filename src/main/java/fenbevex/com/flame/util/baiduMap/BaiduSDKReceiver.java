/*
 * Singleton broadcast receiver that logs the three Baidu SDK status broadcasts: key check passed,
 * key check failed and network error. get stores the given activity in a static field on every
 * call, and registerReceiver, unregisterReceiver and the log messages all use that latest
 * activity.
 */
package fenbevex.com.flame.util.baiduMap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import fenbevex.com.flame.util.common.LogUtil;

public class BaiduSDKReceiver extends BroadcastReceiver {
	static BaiduSDKReceiver instanse;
	private static final String  TAG= BaiduSDKReceiver.class.getSimpleName();
	/**
	 * 定义广播接收的类，记录百度地图 SDK 广播的 intent.getAction() 并打印日志
	 */
	private String s_action;
	static Activity mActivity;

	private BaiduSDKReceiver(){}
	static public BaiduSDKReceiver get(Activity activity)
	{
		// Overwritten on every call, even when the instance already exists, so a later caller
		// replaces the activity used for registration.
		mActivity = activity;
		if(instanse==null)
		{
			instanse = new BaiduSDKReceiver();
		}
		return instanse;
	}
	public  void registerReceiver()
	{
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check ok");
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mActivity.registerReceiver(this,iFilter);
	}
	public  void unregisterReceiver()
	{
		mActivity.unregisterReceiver(this);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Each case keeps the action in s_action and logs it prefixed with the current activity's
		// class name; the failure and network cases log as errors.
		switch (action) {
			case "permission check error":
				s_action = action;
				String msg_error=mActivity.getClass().getSimpleName()+":"+"百度地图key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置";
				LogUtil.e(TAG,"onReceive",msg_error );
				break;
			case "permission check ok":
				s_action = action;
				String   msg_ok=mActivity.getClass().getSimpleName()+":"+"百度地图key 验证成功! 功能可以正常使用";
				LogUtil.d(TAG,"onReceive",msg_ok );
				break;
			case "network error":
				s_action = action;
				String msg_network=mActivity.getClass().getSimpleName()+":"+"网络出错";
				LogUtil.e(TAG, "onReceive", msg_network);
				break;
		}
		}
	}
