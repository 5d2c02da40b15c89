/*
 * Base activity that wires each screen into the shared app model before its layout exists, and
 * removes that wiring when the activity is destroyed. onCreate runs beforeSetRootView, then the
 * subclass's setRootView, then afterSetRootView. The first step takes the page name and context
 * from the subclass, forces portrait, and starts the push, network response and navigation
 * utilities. It also registers the context on the event bus so the onEvent methods receive store
 * change events. The class adds page statistics on resume and pause, view lookup, logging, toast
 * helpers and a forward method that replaces this activity with another.
 */
package fenbevex.com.flame.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import fenbevex.com.flame.actions.ActionsCreator;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.stores.NavStore;
import fenbevex.com.flame.stores.NetResponseStore;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StatisticsUtil;
import fenbevex.com.flame.util.nav.NavUtil;
import fenbevex.com.flame.util.push.PushUtil;
import fenbevex.com.flame.util.volley.NetRequestUtil;
import fenbevex.com.flame.util.volley.NetResponseUtil;

public abstract class BaseUi extends AppCompatActivity implements View.OnClickListener {

    protected StatisticsUtil statisticsUtil; // 统计管理
    protected String mPageName = null;

    protected LoadingUtil loadingUtil; // 加载管理器
    protected ActionsCreator actionsCreator; // 动作创造器
    protected AppModel appModel = null;
    public PushUtil pushUtil;
    public BaseUi activityContext;
    public NetResponseUtil netResponseUtil;
    public NavUtil navUtil;
    NetRequestUtil netRequestUtil;

    // 跳转到其他Activity时置为true
    protected boolean isJumping = false;

    public boolean dontStartNavUtil = false;

    private final String TAG = "BaseUi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogS("BaseUi::create");
        // setRootView runs after beforeSetRootView, so subclass code there can use actionsCreator
        // and navUtil. However, loadingUtil stays null until afterSetRootView.
        beforeSetRootView(savedInstanceState);
        setRootView();
        afterSetRootView(savedInstanceState);
    }

    protected void beforeSetRootView(Bundle savedInstanceState) {
        this.mPageName = getPageName();

        // 强制使用竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // getActivityContext and getPageName are called before setRootView, so their
        // implementations must not depend on the layout.
        this.activityContext = getActivityContext();
        appModel = BaseApp.getAppModel();

        pushUtil = appModel.getPushUtil();
        pushUtil.init(this.activityContext);
        actionsCreator = appModel.getActionsCreator();
        // Registering activityContext routes EventBus events to whatever object the subclass
        // returns. onDestroy unregisters that same object.
        appModel.getEventBus().register(this.activityContext);

        // 网络响应管理器初始化
        netResponseUtil = appModel.getNetResponseUtil();
        netResponseUtil.start(this.activityContext);

        // 网络统计初始化
        netRequestUtil = appModel.getNetRequestUtil();
        statisticsUtil = new StatisticsUtil(netRequestUtil);

        // 页面转换管理器初始化
        navUtil = appModel.getNavUtil();
        navUtil.start(this.activityContext);
    }

    protected abstract BaseUi getActivityContext();

    protected abstract String getPageName();

    protected abstract void setRootView();

    /**
     * 设置本地监听
     */
    public void onEvent(NavStore.ChangeEvent changeEvent) {
        // Both onEvent overloads only forward to hooks that are empty here. A screen reacts to
        // store changes by overriding handleNavStoreUpdate or handleNetResponseStoreUpdate.
        handleNavStoreUpdate();
    }

    /**
     * 设置网络监听
     */
    public void onEvent(NetResponseStore.ChangeEvent changeEvent) {
        handleNetResponseStoreUpdate();
    }

    /**
     * 处理网络响应
     */
    protected void handleNetResponseStoreUpdate() {
    }


    /**
     * 处理页面转换
     */
    protected void handleNavStoreUpdate() {
    }

    protected void afterSetRootView(Bundle savedInstanceState) {
        loadingUtil = new LoadingUtil(activityContext, "加载中...");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        LogS("destroy");
        super.onDestroy();
        // Unregistering stops the bus from holding and notifying a destroyed activity.
        BaseApp.getAppModel().getEventBus().unregister(activityContext);
    }


    @Override
    public void onStart() {
        super.onStart();
        LogS("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogS("onResume");
        record("onResume", "onResume", null, "恢复", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogS("onPause");
        record("onPause", "onPause", null, "暂停", null);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogS("onStop");
    }

    /**
     * 页面统计方法（附带当前页面名）
     */
    public boolean record(String actionKey, String funName, Long toUid, String name, String other) {
        // Returns false without recording when the statistics util or the page name is missing,
        // for example when getPageName returned null.
        if (statisticsUtil != null && mPageName != null) {
            return statisticsUtil.record(actionKey, mPageName, funName, toUid, name, other);
        }
        return false;
    }

    /**
     * 获得加载管理器
     * @return
     * @throws Exception
     */
    public LoadingUtil getLoadingUtil() throws Exception {
        // Throws until afterSetRootView has created the loading util, so calls made during
        // beforeSetRootView or setRootView get an exception.
        if (loadingUtil != null) {
            return loadingUtil;
        } else {
            throw new Exception();
        }
    }

    public <T extends View> T bindView(int id) {
        T view;
        // Looks the id up in the activity's content view; a missing view is logged and returned as
        // null.
        if (findViewById(id) == null) {
            LogUtil.e(TAG, "没找到ID" + id);
            view = null;
        } else {
            view = (T) findViewById(id);
        }
        return view;
    }

    public <T extends View> T bindView(int id, boolean click) {
        T view;
        view = bindView(id);
        if (view != null && click) {
            view.setOnClickListener(this);
        }
        return view;
    }

    public void LogD(String logContent) {
        LogUtil.d(getSimpleName(), logContent);
    }

    public void LogS(String stateContent) {
        // Tags log lines with the runtime subclass name, so each screen logs under its own class.
        LogUtil.s(getSimpleName(), stateContent);
    }

    private String getSimpleName() {
        return this.getClass().getSimpleName();
    }

    public void toast(String content) {
        Toast.makeText(BaseUi.this, content, Toast.LENGTH_SHORT).show();
    }

    public void toast(int contentId) {
        Toast.makeText(BaseUi.this, contentId, Toast.LENGTH_SHORT).show();
    }

    public void toastLong(String content) {
        Toast.makeText(BaseUi.this, content, Toast.LENGTH_LONG).show();
    }

    public void toastLong(int contentId) {
        Toast.makeText(BaseUi.this, contentId, Toast.LENGTH_LONG).show();
    }

    public void forward(Class<?> activity) {
        // Forwarding to the current activity's own class does nothing. Otherwise isJumping is set,
        // and FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of the
        // target. This activity then finishes, so it leaves the back stack.
        if (!(activityContext.getClass() == activity)) {
            this.isJumping = true;
            Intent intent = new Intent();
            intent.setClass(BaseUi.this, activity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

}
