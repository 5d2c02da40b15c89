/*
 * Turns screen on/off and connectivity broadcasts into callbacks on two listener interfaces. One
 * inner BroadcastReceiver serves both kinds. requestScreenStateUpdate and requestNetStateUpdate
 * each store their listener and register that receiver with a filter for their actions. The screen
 * request also reports the current screen state at once, through a reflected
 * PowerManager.isScreenOn. unregister removes the receiver from the stored Context, which ends
 * both kinds of updates together.
 */
package fenbevex.com.flame.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 外部交互类。
 * <br/>监听网络状态变化。
 * <br/>监听屏幕开关变化。
 * 
 */
public class ReceiverUtil {
	private static String TAG = "ScreenObserver";
	private Context mContext;
	private ScreenStateListener screenStateListener;
	private NetStateListener netStateListener;

	/**
	 * Static and resolved by reflection in each constructor; it stays null when the method is not
	 * found, and isScreenOn then reports the screen as off.
	 */
	private static Method mReflectScreenState;
	private MyBroadcastReceiver myBroadcastReceiver;

	/**
	 * 监听屏幕变化
	 */
	public interface ScreenStateListener {
		public void onScreenOn();

		public void onScreenOff();
	}

	/**
	 * 监听网络
	 */
	public interface NetStateListener {
		public void onNetOn(String netName);

		public void onNetOff();
	}

	/**
	 * screen与网络状态广播接收者
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Holds only the action of the latest broadcast; every onReceive overwrites it.
		 */
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			// Actions other than the three listed cases are ignored.
			switch (action) {
				case Intent.ACTION_SCREEN_ON:
					if (screenStateListener != null) {
						screenStateListener.onScreenOn();
					}
					break;
				case Intent.ACTION_SCREEN_OFF:
					if (screenStateListener != null) {
						screenStateListener.onScreenOff();
					}
					break;

				case ConnectivityManager.CONNECTIVITY_ACTION:
					Log.d("mark", "网络状态已经改变");
					ConnectivityManager connectivityManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					// getActiveNetworkInfo gives null when no network is active; that case is
					// handled like an unavailable network and leads to onNetOff.
					NetworkInfo info = connectivityManager.getActiveNetworkInfo();

					if (info != null && info.isAvailable()) {
						// This type name, such as WIFI or MOBILE, is the value onNetOn receives.
						String name = info.getTypeName();
						Log.d("mark", "当前网络名称：" + name);
						if (netStateListener != null) {
							netStateListener.onNetOn(name);
						}
					} else {
						Log.d("mark", "没有可用网络");
						if (netStateListener != null) {
							netStateListener.onNetOff();
						}
					}
					break;
			}
		}
	}

	public ReceiverUtil(Context context) {
		mContext = context;
		myBroadcastReceiver = new MyBroadcastReceiver();

		try {
			// The catch logs a missing method instead of letting the constructor fail.
			mReflectScreenState = PowerManager.class.getMethod("isScreenOn");
		} catch (NoSuchMethodException nsme) {
			Log.d(TAG, "API < 7," + nsme);
		}
	}

	/**
	 * 请求screen状态更新
	 * 
	 * @param l
	 */
	public void requestScreenStateUpdate(ScreenStateListener l) {
		// The listener is set first, then the receiver is registered, then the current state is
		// pushed once, because the screen broadcasts report only changes.
		screenStateListener = l;
		startScreenBroadcastReceiver();
		firstGetScreenState();
	}

	/**
	 * 请求net状态更新
	 * 
	 * @param l
	 */
	public void requestNetStateUpdate(NetStateListener l) {
		netStateListener = l;
		startNetBroadcastReceiver();
	}

	/**
	 * 第一次请求screen状态
	 */
	private void firstGetScreenState() {
		PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);// 得到电源管理器对象
		// With no reflected method, isScreenOn returns false, so the listener gets onScreenOff.
		if (isScreenOn(manager)) {
			if (screenStateListener != null) {
				screenStateListener.onScreenOn();
			}
		} else {
			if (screenStateListener != null) {
				screenStateListener.onScreenOff();
			}
		}
	}

	/**
	 * 启动screen状态广播接收器
	 */
	private void startScreenBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// The same receiver object is registered for both requests, each time with its own filter.
		mContext.registerReceiver(myBroadcastReceiver, filter);
	}

	/**
	 * 启动net状态广播接收器
	 */
	private void startNetBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(myBroadcastReceiver, filter);
	}

	/**
	 * 停止screen与net状态广播接收器
	 */
	public void unregister() {
		// Unregistering the shared receiver stops screen and network callbacks together; Android
		// throws IllegalArgumentException if the receiver was never registered.
		mContext.unregisterReceiver(myBroadcastReceiver);
	}

	/**
	 * 取得screen当前的运行状况
	 * @param pm
	 * @return
	 */
	private static boolean isScreenOn(PowerManager pm) {
		boolean screenState = false;
		try {
			// Invoking a null Method throws NullPointerException; the empty catch turns that, like
			// any other failure, into false.
			screenState = (Boolean) mReflectScreenState.invoke(pm);
		} catch (Exception e) {
		}
		return screenState;
	}


}
