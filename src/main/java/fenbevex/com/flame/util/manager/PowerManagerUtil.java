package fenbevex.com.flame.util.manager;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

public class PowerManagerUtil {
	Activity activity;
	PowerManager.WakeLock wakeLock;

	public PowerManagerUtil(Activity activity) {
		this.activity = activity;
		PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		// A partial lock keeps the CPU running while the screen may go off.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PowerManagerUtil");
		wakeLock.setReferenceCounted(false);
	}

	/**
	 * 电量锁
	 * */
	public void acquireWakeLock() {
		wakeLock.acquire();
	}

	/**
	 * 释放电量锁; a lock that is not held is left alone.
	 * */
	public void releaseWakeLock() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
