/*
 * Holds one Wi-Fi lock and one multicast lock made from the activity's WifiManager; the
 * constructor only creates them, lockWifi() acquires them and releaseLock() lets them go.
 */
package fenbevex.com.flame.util.manager;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

public class WifiManagerUtil {
	Activity activity;
	WifiManager wifiManager;
	WifiManager.WifiLock wifiLock;
	
	//对组播数据包进行接收，MulticastLock能够允许WIFI设备去收集广播消息
	WifiManager.MulticastLock multicastLock;
	
	public WifiManagerUtil(Activity activity) {
		this.activity = activity;
		wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// From API 12 upward the high-performance full mode is requested; older versions get the
		// default lock type.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
			//android 3.1及以上版本
			wifiLock = createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "WifiManagerUtil");
		}else{
			wifiLock = createWifiLock("WifiManagerUtil");
		}
		
		
		multicastLock = wifiManager.createMulticastLock("WifiManagerUtil");
	}
	/**
	 * @param lockName wifi锁的tag
	 * 不考虑锁的概念
	 * */
	public WifiManager.WifiLock createWifiLock(String lockName){
		// Besides returning it, the new lock replaces the wifiLock field, so any lock created
		// earlier is no longer the one lockWifi() and releaseLock() use.
		wifiLock = wifiManager.createWifiLock(lockName);
		return wifiLock;
	}
	/**
	 * 仅Android 3.1（包括）版本以上使用
	 * @param lockType wifi锁的类型
	 * @param lockName wifi锁的名称
	 * 不考虑锁的概念
	 * */
	public WifiManager.WifiLock createWifiLock(int lockType,String lockName){
		wifiLock = wifiManager.createWifiLock(lockType, lockName);
		return wifiLock;
	}
	/**
	 * 锁住wifi
	 * */
	public void lockWifi(){
		if(wifiLock != null){
			wifiLock.acquire();
		}
		if(multicastLock != null){
			// With reference counting off, one release() frees the multicast lock however many
			// times lockWifi() ran.
			multicastLock.setReferenceCounted(false);
			multicastLock.acquire();
		}
	}
	/**
	 * 释放wifi锁
	 * */
	public void releaseLock(){
		// The isHeld() check keeps release() from running on a lock that was never acquired, which
		// throws for a reference-counted WifiLock.
		if(wifiLock.isHeld()){
			wifiLock.release();
		}
		if(multicastLock != null){
			multicastLock.release();
		}
	}
}
