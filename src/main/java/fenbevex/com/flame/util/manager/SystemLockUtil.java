/*
 * Acquires a wake lock and Wi-Fi and multicast locks as soon as an instance is built, and releases
 * them all in release(), which the owner must call when the locks are no longer needed.
 */
package fenbevex.com.flame.util.manager;

import android.app.Activity;

public class SystemLockUtil {
	
	Activity activity;
	/**
	 * 电量锁
	 * */
	PowerManagerUtil powerManagerUtil;
	/**
	 * wifi锁
	 * */
	WifiManagerUtil wifiManagerUtil;
	
	public SystemLockUtil(Activity activity) {
		this.activity = activity;
		powerManagerUtil = new PowerManagerUtil(activity);
		powerManagerUtil.acquireWakeLock();
		wifiManagerUtil = new WifiManagerUtil(activity);
		wifiManagerUtil.lockWifi();
	}

	public void release() {
		if(powerManagerUtil != null){
			powerManagerUtil.releaseWakeLock();
		}
		if(wifiManagerUtil != null){
			wifiManagerUtil.releaseLock();
		}
	}
}
