/*
 * Application class that creates or accepts the app-wide model and publishes it, together with
 * itself, through static fields so other classes can reach them without a context. Startup runs in
 * a fixed order. MultiDex is installed when the base context attaches. Then onCreate logs the
 * version, and init sets up the model, the map SDK, the debug flag, the channel, the crash handler
 * and the exception service.
 */
package fenbevex.com.flame.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;

import fenbevex.com.flame.R;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.service.ExceptionService;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.PhoneUtil;
import fenbevex.com.flame.util.error.CrashHandler;

public class BaseApp extends MultiDexApplication {

    private static AppModel model = null;

    public AppModel appModel;

    public static BaseApp instanse;

    public static String versionName;

    private final String TAG = "BaseApp";

    /**
     * A null model falls back to AppModel.get(false). The chosen model is stored both on the
     * instance and in the static field that getAppModel returns.
     */
    public BaseApp(AppModel model) {
        if (model == null) {
            this.appModel = AppModel.get(false);
        } else {
            this.appModel = model;
        }
        this.model = this.appModel;
        this.instanse = this;
    }

    public BaseApp() {
        this(null);
    }

    /**
     * 加载MultiDex
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes from secondary dex files load
        // during init.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showLog();
        init();
    }

    public void init() {
        model.init(this);
        SDKInitializer.initialize(this); // 初始化百度地图
        C.DEBUG = getResources().getBoolean(R.bool.isDebug);
        C.FLAVOR = PhoneUtil.getChannel(BaseApp.this);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        Intent intent = new Intent(BaseApp.this, ExceptionService.class);
        startService(intent);
    }

    private void showLog() {
        LogUtil.s("=========================Flame app 创建======================");
        try {
            versionName = BaseApp.this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            LogUtil.s("版本=" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.toString());
        }
    }

    public static AppModel getAppModel() {
        return model;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // 内存过低时
        LogUtil.e(TAG, "内存过低");
        // Under memory pressure only the card store's record of received online uids is dropped.
        // Both null checks avoid a crash when the model or the store is missing.
        if (model != null && model.getCardStore() != null) {
            model.getCardStore().clearHaveReceivedOnlineUids();
        }
    }

    /**
     * Reads through the static instance, so it works only after the BaseApp constructor has run.
     */
    public static String getStringFromResouses(int resId) {
        return BaseApp.instanse.getResources().getString(resId);
    }

    public static String getStringFromResouses(int resId, Object... args) {
        return BaseApp.instanse.getResources().getString(resId, args);
    }

}
