/*
 * Sets up a Baidu LocationClient for an activity and controls its lifecycle. The constructor
 * registers the shared SDK broadcast receiver and configures the client, so start can be called
 * right away. stop halts the client and unregisters the receiver, but only if the client was
 * running.
 */
package fenbevex.com.flame.util.baiduMap;

import android.app.Activity;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.VersionInfo;

import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.util.common.LogUtil;

public class BaiduMapLocationUtil {
	public BaseApp baseApp;
	private final String TAG="BaiduMapLocationUtil";
	private BDLocationListener bdLocationListener;
	public Activity activity;
	private BaiduSDKReceiver baiduSDKReceiver;
	public BaiduMapLocationUtil(Activity activity,BDLocationListener bdLocationListener) {
		super();
		this.activity=activity;
		this.bdLocationListener=bdLocationListener;
		LogUtil.d(TAG, "BaiduMapLocationUtil", "百度地图版本="+VersionInfo.getApiVersion());

		baiduSDKReceiver=BaiduSDKReceiver.get(activity);
		baiduSDKReceiver.registerReceiver();
		baseApp = (BaseApp) activity.getApplication();
		initLocation();
	}

	public void start(){
		LogUtil.d(TAG, "start", "百度导航启动");
		mLocClient.start();
	}
	public void stop(){
		if(this.isStarted()){
			mLocClient.stop();
			this.unregisterReceiver();
		}
	}
	public void unregisterReceiver(){
		// From this util's own activity: the shared receiver's last activity may be another one.
		activity.unregisterReceiver(baiduSDKReceiver);
	}
	LocationClient mLocClient;
	public boolean isStarted(){
		return mLocClient.isStarted();
	}
	 public void initLocation(){
		 // The client is created on the application context rather than the activity, and the
		 // listener is registered before options are set.
		 mLocClient = new LocationClient(baseApp);
		 mLocClient.registerLocationListener(bdLocationListener); //注册监听函数
		 LocationClientOption option = new LocationClientOption();
		 // Requests a fix every 1000 ms in bd09ll coordinates, including the street address and
		 // using GPS.
		 option.setCoorType("bd09ll");
		 option.setScanSpan(1000);
		 option.setIsNeedAddress(true);
		 option.setOpenGps(true);
		 option.setLocationNotify(true);
		 mLocClient.setLocOption(option);
	}
}
