/*
 * Keeps one process-wide PushUtil that starts the igexin PushManager only after the storage-write
 * and phone-state permissions are granted. get returns the shared instance, which holds the
 * Context from its first call. init checks both permissions through PackageManager. When either is
 * missing it asks the given Activity for them; when both are present it initializes the push
 * service. The haveInit flag stops repeat work after a successful start, so init can be called
 * again once the user has answered the permission dialog.
 */
package fenbevex.com.flame.util.push;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.igexin.sdk.PushManager;

public class PushUtil {
	Context context;
	protected static PushUtil instanse;

	/**
	 * 单例模式
	 * @param context
	 * @return
	 */
	public static PushUtil get(Context context){
		// Created lazily; the Context from the first call is kept and contexts passed on later
		// calls are not used.
		if (instanse == null) {
			instanse = new PushUtil(context);
		}
		return instanse;
	}

	/**
	 * 构造方法
	 * @param context
	 */
	protected PushUtil(Context context){
		this.context = context;
	}
	/**
	 * Becomes true only after PushManager.initialize runs; while it is false, each init call
	 * checks the permissions again.
	 */
	boolean haveInit = false;
	/**
	 * 初始化（个推初始化）
	 * @param activity
	 */
	public void init(Activity activity) {
		if (!haveInit) {
			PackageManager packageManager = context.getPackageManager();
			boolean writePermission=false;
			if(packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,context.getPackageName())== PackageManager.PERMISSION_GRANTED){
				writePermission=true;
			}
			boolean readAndCallPhonePermission=false;
			if(packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE,context.getPackageName())== PackageManager.PERMISSION_GRANTED){
				 readAndCallPhonePermission=true;
			}

			//判断是否拥有读写存储和读取设备信息的权限
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !writePermission) || !readAndCallPhonePermission) {
				// Request code 0 asks for both permissions together; the answer is not handled
				// here, so init must be called again to start the service.
				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE}, 0);
				haveInit = false;
			}else {
				//初始化个推推送服务
				PushManager.getInstance().initialize(context, null);
				haveInit = true;
			}
		}
	}
}
