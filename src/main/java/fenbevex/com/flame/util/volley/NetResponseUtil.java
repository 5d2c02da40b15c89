/*
 * Listens on the app EventBus for NetResponseStore changes and handles the latest stored response
 * by its key. KEY_ERRO hides the loading indicator for the activity set by start.
 * KEY_GET_USER_INFO_BY_OPEN_ID moves the navigation login stage forward. The constructor registers
 * on the bus, so events arrive as soon as get creates the object. start must be called first for
 * the error path to have an activity. unregister stops delivery, and finalize calls it too.
 */
package fenbevex.com.flame.util.volley;

import de.greenrobot.event.EventBus;

import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.stores.NetResponseStore;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.nav.NavUtil;

public class NetResponseUtil {

    private static NetResponseUtil instance;

    public AppModel appModel;
    public NavUtil navUtil;
    public EventBus eventBus;
    public NetResponseStore netResponseStore;
    public Boolean bBusRegisted = false;
    public BaseUi mActivityContext;

    public NetResponseMode netResponseMode;



    protected NetResponseUtil(AppModel appModel) {

        this.appModel = appModel;
        navUtil = appModel.getNavUtil();
        eventBus = appModel.getEventBus();

        eventBus.register(this);
        bBusRegisted = true;

        netResponseStore = appModel.getNetResponseStore();
    }

    /**
     * When bInTest is true, every call builds a new instance. The replaced one stays registered
     * until it is unregistered or finalized.
     */
    public static NetResponseUtil get(AppModel appModel, Boolean bInTest) {
        if (instance == null || bInTest) {
            instance = new NetResponseUtil(appModel);
        }

        return instance;
    }

    public void start(BaseUi activityContext) {
        mActivityContext = activityContext;
    }

    protected void handleNetResponseStoreUpdate() {

        netResponseMode = netResponseStore.getMode();

        switch (netResponseMode.key) {
            case "KEY_ERRO":
                netResponseError();
                break;
            case "KEY_GET_USER_INFO_BY_OPEN_ID": // 服务器有此用户则保存到本地, 否则去QQ获取资料
                navUtil.netResponseMode = netResponseMode;
                // A status of 1 selects the stage that saves the server's user info; any other
                // status selects the other stage.
                navUtil.navModel.loginStage = netResponseMode.status == 1 ? "LOGIN_STAGE_SAVE_SERVER_UER_INFO_TO_DB" : "LOGIN_STAGE_GET_QQ_INFO";
                navUtil.navActions.doActionChange(navUtil.navModel);
                break;

        }
    }

    private void netResponseError() {
        LogUtil.e("NetResponseUtil:::volleyUtil.addJsonObjectRequest 错误2");
        LoadingUtil.hideLoading(mActivityContext);
    }

    /**
     * EventBus calls this by its onEvent name for each NetResponseStore.ChangeEvent posted while
     * this object is registered.
     */
    public void onEvent(NetResponseStore.ChangeEvent event) {
        handleNetResponseStoreUpdate();
    }

    @Override
    protected void finalize() {
        this.unregister();
    }

    public void unregister() {
        eventBus.unregister(this);
        bBusRegisted = false;
    }
}
